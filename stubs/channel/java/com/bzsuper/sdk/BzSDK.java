/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

/**
 * init answers the listener at once: code 1, or 2 when the AppKey is missing. The lifecycle calls
 * are accepted and do nothing.
 */
public class BzSDK {
    private static BzSDK instance;
    private IBzSDKListener listener;
    private int appId;

    public static BzSDK getInstance() {
        if (instance == null) {
            instance = new BzSDK();
        }
        return instance;
    }

    public void setSDKListener(IBzSDKListener listener) {
        this.listener = listener;
    }

    public IBzSDKListener getListener() {
        return listener;
    }

    public int getAppId() {
        return appId;
    }

    public void init(Activity activity, int appId, String appKey) {
        this.appId = appId;
        if (TextUtils.isEmpty(appKey)) {
            listener.onResult(2, "AppKey is empty");
            return;
        }
        listener.onResult(1, "init success");
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfiguration) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
