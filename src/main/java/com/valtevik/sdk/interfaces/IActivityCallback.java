/*
 * Lists the Activity events a channel SDK receives; ActivityCallBack forwards each one with the
 * game's own arguments, named after the matching Activity override.
 */
package com.valtevik.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏 Activity 生命周期回调，由渠道 SDK 实现
 */
public interface IActivityCallback {
    void onConfigurationChanged(Configuration newConfiguration);

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onRestart();

    void onStart();

    void onStop();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
