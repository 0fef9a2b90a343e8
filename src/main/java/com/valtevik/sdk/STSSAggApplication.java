/*
 * Application subclass that builds its BzApplication parent with the argument 0 and, after each
 * parent callback, hands attach, configuration and create events to STSSAggSdk, so proxy listeners
 * load during attachBaseContext before onCreate.
 */
package com.valtevik.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.bzsuper.sdk.BzApplication;

public class STSSAggApplication extends BzApplication {

    public STSSAggApplication() {
        super(0);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        STSSAggSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        STSSAggSdk.getInstance().appCreate(this);
    }

}
