/*
 * Static Android helpers: checking whether a network connection is up, reading the application's
 * manifest meta-data, and turning off the hidden-API warning dialog through reflection.
 */
package com.valtevik.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of an active network both report the
        // network as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Application 的 meta-data；读取失败时为空 Bundle
     */
    public static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and that case also returns an
            // empty Bundle.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * A missing key gives null; numbers and booleans are returned as text.
     */
    public static String getMetaData(Context context, String key) {
        // Bundle.get returns the stored object, so an integer value of 10 becomes "10" and a
        // boolean true becomes "true".
        Object value = getMetaDataBundle(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 关闭 Android 9 上使用隐藏 API 时弹出的警告框，失败时静默
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the receiver and returns
            // the process's ActivityThread.
            Object thread = currentActivityThread.invoke(null);
            // On platform versions without this field, getDeclaredField throws, and the Throwable
            // catch absorbs it.
            Field warningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            // Marking the warning as already shown is what keeps the dialog from appearing.
            warningShown.setBoolean(thread, true);
        } catch (Throwable e) {
            // 静默
        }
    }
}
