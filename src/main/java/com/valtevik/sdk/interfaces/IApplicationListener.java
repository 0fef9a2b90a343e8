/*
 * Defines the hooks an Application proxy receives for attachBaseContext, configuration changes and
 * creation.
 */
package com.valtevik.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理监听，类名由 manifest 的 meta-data 配置
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();
}
