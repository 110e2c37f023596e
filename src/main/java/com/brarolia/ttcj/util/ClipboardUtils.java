/*
 * Writes plain text to the system clipboard and checks strings against two patterns compiled once.
 * Every check returns false for null and needs the whole string to match.
 */
package com.brarolia.ttcj.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Plain-text copy to the clipboard, and the formats of a mainland mobile number and a QQ number.
 */
public class ClipboardUtils {

    /**
     * matches() must cover the whole text, so spaces, a leading +86 or any extra character make
     * the check fail.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * For example, 10001 passes, while 01234 (leading zero) and 1234 (four digits) fail.
     */
    private static final Pattern QQ = Pattern.compile("[1-9]\\d{4,10}");

    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the clipboard; "text" is only the clip's label, not what is
        // pasted.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(Context context, String text) {
        copy(context, text);
    }

    /**
     * 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        return isMobile(text);
    }

    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    /**
     * 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQ(String text) {
        return text != null && QQ.matcher(text).matches();
    }
}
