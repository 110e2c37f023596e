/*
 * Installs two input filters on an EditText and caps its line count. A custom filter drops any
 * typed or pasted character outside the accepted set, and a leading '0' when that is barred. The
 * standard length filter then trims what is left to maxLength.
 */
package com.brarolia.ttcj.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Limits what can be typed into an EditText.
 */
public class InputUtils {

    /**
     * At most maxLength characters, each one of accepted, on at most maxLines lines; without
     * allowLeadingZero a '0' can't stand first.
     */
    public static void setInputFilter(EditText editText, int maxLength, final char[] accepted, int maxLines,
                                      final boolean allowLeadingZero) {
        final String allowed = new String(accepted);
        InputFilter charFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // A character counts as first when the edit starts at position 0 and nothing
                    // of this input has been kept yet. For example, pasting "007" at the start
                    // with leading zeros barred keeps only "7", since both zeros are checked while
                    // kept is still empty.
                    boolean first = dstart + kept.length() == 0;
                    if (allowed.indexOf(c) >= 0 && (allowLeadingZero || !(first && c == '0'))) {
                        kept.append(c);
                    }
                }
                // null tells the EditText to take the input unchanged; a shorter string replaces
                // it with the kept characters only.
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        // Filters run in array order, so the length cap counts only the characters that passed the
        // character filter.
        editText.setFilters(new InputFilter[]{charFilter, new InputFilter.LengthFilter(maxLength)});
        editText.setMaxLines(maxLines);
    }
}
