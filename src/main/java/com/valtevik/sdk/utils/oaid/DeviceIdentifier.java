/*
 * Caches the device's ANDROID_ID in a static field: register reads it once through the
 * Application's content resolver, and getDeviceId returns that cached value without reading
 * settings again.
 */
package com.valtevik.sdk.utils.oaid;

import android.app.Application;
import android.provider.Settings;

/**
 * 设备标识：这里取 ANDROID_ID
 */
public class DeviceIdentifier {
    private static String sDeviceId;

    public static void register(Application application) {
        sDeviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null until register has run.
     */
    public static String getDeviceId() {
        return sDeviceId;
    }
}
