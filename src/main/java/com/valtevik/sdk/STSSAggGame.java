/*
 * Exposes the static API the game calls. Setup and the exit dialog go through the STSSAggSdk
 * singleton. Login, logout and extra data go straight to the bound channel. Payment goes through
 * PluginFactory's pay plugin, and each Activity lifecycle event is relayed to ActivityCallBack.
 * The channel and pay calls reach those objects without null checks, so they need the pay plugin
 * to have loaded first.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.permission.PermissionHelper;

/**
 * 游戏调用的聚合SDK接口
 */
public class STSSAggGame {

    public static void setSDKListener(ISdkListener listener) {
        STSSAggSdk.getInstance().setSDKListener(listener);
    }

    public static void init(Activity activity) {
        STSSAggSdk.getInstance().init(activity);
    }

    public static void login() {
        STSSAggChannelSdk.getInstance().login();
    }

    public static void logout() {
        STSSAggChannelSdk.getInstance().logout();
    }

    /**
     * 支付走支付插件：先下单，再调起渠道支付
     */
    public static void pay(STSSPayParams params) {
        // getPayPlugin is null until PluginFactory.loadPlugin succeeds, and the adapter itself
        // checks login and parameters before ordering.
        PluginFactory.getInstance().getPayPlugin().pay(params);
    }

    public static void submitExtraData(STSSUserExtraData extraData) {
        STSSAggChannelSdk.getInstance().submitExtraData(extraData);
    }

    /**
     * 渠道有自己的退出框时交给渠道，否则由SDK询问是否退出
     */
    public static void exit() {
        // A null initResult is handled like isSDKExit false, so the SDK's own dialog is shown.
        InitResult initResult = STSSAggSdk.getInstance().initResult;
        if (initResult != null && initResult.isSDKExit()) {
            STSSAggChannelSdk.getInstance().exit();
            return;
        }
        // The dialog is built on the Activity returned by getContext. Cancel has a null listener
        // and only closes the dialog; only Exit reaches STSSAggSdk.onExitResult.
        new AlertDialog.Builder(STSSAggSdk.getInstance().getContext())
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        STSSAggSdk.getInstance().onExitResult();
                    }
                })
                .show();
    }

    /**
     * The game's Activity has to call each relay from its matching override, or the channel
     * callback never sees that event.
     */
    public static void onCreate() {
        ActivityCallBack.getInstance().onCreate();
    }

    public static void onStart() {
        ActivityCallBack.getInstance().onStart();
    }

    public static void onResume() {
        ActivityCallBack.getInstance().onResume();
    }

    public static void onPause() {
        ActivityCallBack.getInstance().onPause();
    }

    public static void onStop() {
        ActivityCallBack.getInstance().onStop();
    }

    public static void onRestart() {
        ActivityCallBack.getInstance().onRestart();
    }

    public static void onDestroy() {
        ActivityCallBack.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        ActivityCallBack.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityCallBack.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        ActivityCallBack.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
        ActivityCallBack.getInstance().onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the result first, whether or not a channel callback is registered,
        // and the channel then gets the same arguments.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityCallBack.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
