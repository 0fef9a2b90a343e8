/*
 * Forwards each lifecycle event of the game Activity to one IActivityCallback, held by a lazily
 * created singleton. STSSAggGame's lifecycle methods call in here. Until setActivityCallback
 * stores a callback, every method does nothing. A later registration replaces the earlier callback
 * and is not added beside it.
 */
package com.valtevik.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.valtevik.sdk.interfaces.IActivityCallback;

/**
 * 把游戏Activity的生命周期转发给渠道注册的回调；渠道注册前的调用被忽略
 */
public class ActivityCallBack {
    private static ActivityCallBack instance;
    /**
     * The single registered callback; while it is null, events are dropped.
     */
    private IActivityCallback mCallback;

    public static ActivityCallBack getInstance() {
        if (instance == null) {
            instance = new ActivityCallBack();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback, and passing null turns forwarding off again.
     */
    public void setActivityCallback(IActivityCallback callback) {
        mCallback = callback;
    }

    /**
     * Events are not buffered, so a callback registered after onCreate never receives that
     * onCreate.
     */
    public void onCreate() {
        if (mCallback != null) {
            mCallback.onCreate();
        }
    }

    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    public void onResume() {
        if (mCallback != null) {
            mCallback.onResume();
        }
    }

    public void onPause() {
        if (mCallback != null) {
            mCallback.onPause();
        }
    }

    public void onStop() {
        if (mCallback != null) {
            mCallback.onStop();
        }
    }

    public void onRestart() {
        if (mCallback != null) {
            mCallback.onRestart();
        }
    }

    public void onDestroy() {
        if (mCallback != null) {
            mCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCallback != null) {
            mCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback != null) {
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mCallback != null) {
            mCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        if (mCallback != null) {
            mCallback.onBackPressed();
        }
    }

    /**
     * STSSAggGame calls this after it has handed the same result to PermissionHelper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCallback != null) {
            mCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
