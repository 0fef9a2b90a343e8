/*
 * Payment adapter whose constructor points the inherited mChannelSdk at the G7723 channel
 * singleton.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.adapter.STSSAggPayAdapter;

public class G7723Pay extends STSSAggPayAdapter {
    public G7723Pay(Activity activity) {
        super(activity);
        mChannelSdk = G7723Sdk.getInstance();
    }
}
