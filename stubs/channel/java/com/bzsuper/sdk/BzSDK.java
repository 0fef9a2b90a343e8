/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * init answers the listener at once: code 1, or 2 when the AppKey is missing. The lifecycle calls
 * are accepted; their names are kept in order, so a test can see what reached the channel.
 */
public class BzSDK {
    private static BzSDK instance;
    private IBzSDKListener listener;
    private int appId;
    private final List<String> lifecycleCalls = new ArrayList<>();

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

    public List<String> getLifecycleCalls() {
        return lifecycleCalls;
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
        lifecycleCalls.add("onCreate");
    }

    public void onStart() {
        lifecycleCalls.add("onStart");
    }

    public void onResume() {
        lifecycleCalls.add("onResume");
    }

    public void onPause() {
        lifecycleCalls.add("onPause");
    }

    public void onStop() {
        lifecycleCalls.add("onStop");
    }

    public void onRestart() {
        lifecycleCalls.add("onRestart");
    }

    public void onDestroy() {
        lifecycleCalls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        lifecycleCalls.add("onNewIntent");
    }

    public void onBackPressed() {
        lifecycleCalls.add("onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfiguration) {
        lifecycleCalls.add("onConfigurationChanged");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleCalls.add("onActivityResult");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycleCalls.add("onRequestPermissionResult");
    }
}
