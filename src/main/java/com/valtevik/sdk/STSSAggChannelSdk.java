/*
 * Declares what every channel subclass supplies and keeps the bound subclass in a shared static
 * field. After PluginFactory.loadPlugin constructs the pay plugin, it reads this field and calls
 * setActivity, setSDKListener and initSDK, in that order.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * 渠道SDK基类，每个渠道实现一个子类，由支付插件的构造方法绑定
 */
public abstract class STSSAggChannelSdk {

    /**
     * 当前绑定的渠道，由子类的 getInstance 创建
     */
    protected static STSSAggChannelSdk instance;

    /**
     * 游戏的Activity，由 PluginFactory.loadPlugin 设置
     */
    protected Activity mActivity;

    /**
     * The bound channel, or null before the pay plugin has been loaded.
     */
    public static STSSAggChannelSdk getInstance() {
        // STSSAggGame.login, logout and submitExtraData call methods on this result without a null
        // check.
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public abstract void initSDK(Activity activity, SDKParams distributionSdkParams);

    public abstract void setSDKListener();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(STSSPayParams distributionPayParams);

    /**
     * Reports whether the channel accepted the data, though STSSAggGame.submitExtraData does not
     * use the value.
     */
    public abstract boolean submitExtraData(STSSUserExtraData distributionUserExtraData);

    public abstract void exit();
}
