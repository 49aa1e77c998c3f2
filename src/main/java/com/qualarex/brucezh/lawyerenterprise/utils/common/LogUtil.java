/*
 * Thin wrappers over android.util.Log; the one-argument i always logs under the fixed app tag, and
 * the others use the caller's tag.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "LawyerEnterprise";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
