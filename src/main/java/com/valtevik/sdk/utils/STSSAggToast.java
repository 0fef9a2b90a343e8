/*
 * Shows a short toast from any thread by posting it through the STSSAggSdk singleton's
 * runOnMainThread, with the SDK's Application as context so no Activity is needed.
 */
package com.valtevik.sdk.utils;

import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;

public class STSSAggToast {

    /**
     * 在主线程弹出提示
     */
    public static void showToast(final String msg) {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(STSSAggSdk.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
