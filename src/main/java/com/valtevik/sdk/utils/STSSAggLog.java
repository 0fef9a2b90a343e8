/*
 * Wraps android.util.Log so the whole SDK shares one switch. The logcat flag of the STSSAggSdk
 * singleton is read on every d or w call, so changing it takes effect at once.
 */
package com.valtevik.sdk.utils;

import android.util.Log;

import com.valtevik.sdk.STSSAggSdk;

/**
 * 日志：d 和 w 级别只在 STSSAggSdk.logcat 打开时输出，e 级别总是输出
 */
public class STSSAggLog {
    private static final String TAG = "STSSAggSdk";

    public static void dLog(String tag, String msg) {
        if (STSSAggSdk.getInstance().logcat) {
            Log.d(tag, msg);
        }
    }

    public static void wLog(String tag, String msg) {
        if (STSSAggSdk.getInstance().logcat) {
            Log.w(tag, msg);
        }
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Uses the fixed tag STSSAggSdk for callers that pass none.
     */
    public static void eLog(String msg) {
        eLog(TAG, msg);
    }
}
