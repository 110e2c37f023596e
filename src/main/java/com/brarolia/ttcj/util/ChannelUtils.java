/*
 * Reads the channel from a string resource through the application instance, so callers need no
 * context.
 */
package com.brarolia.ttcj.util;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;

/**
 * The store channel this build is for (string app_channel), such as "oppo", "vivo" or "huawei".
 */
public class ChannelUtils {

    public static String getChannel() {
        return AMTApplication.getInstance().getString(R.string.app_channel);
    }
}
