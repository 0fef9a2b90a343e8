/*
 * Reads two JSON config files from assets into string maps. One is the plugin config that names
 * the pay plugin class; the other is the developer config, returned wrapped as SDKParams.
 * loadPluginInfo has to run before loadPlugin. loadPlugin creates the named pay plugin with the
 * game Activity and then sets up the channel that the plugin bound. The singleton keeps the plugin
 * map and the loaded plugin for getPayPlugin.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.valtevik.sdk.SDKParams;
import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.adapter.STSSAggPayAdapter;
import com.valtevik.sdk.constant.STSSConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * <P>名称：插件工厂<br/ >
 * <p>含义：读取 assets 中的插件配置和开发者配置，加载渠道的支付插件</p><br/ >
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_CONFIG = "stss_plugin_config.json";
    private static final String DEVELOPER_CONFIG = "stss_developer_config.json";

    private static PluginFactory instance;
    /**
     * Null until loadPluginInfo runs, and still null if the plugin config cannot be read.
     */
    private Map<String, String> mPluginInfo;
    /**
     * Stays null when loading fails, which leaves STSSAggGame.pay with no plugin.
     */
    private STSSAggPayAdapter mPayPlugin;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件配置：本包带的插件类名，如 pay = com.valtevik.sdk.G7723Pay
     */
    public void loadPluginInfo(Context context) {
        mPluginInfo = readAssetsConfig(context, PLUGIN_CONFIG);
    }

    /**
     * 读取开发者配置
     */
    public SDKParams getSDKParams(Context context) {
        // An unreadable file gives a null map, and SDKParams turns that into an empty one.
        return new SDKParams(readAssetsConfig(context, DEVELOPER_CONFIG));
    }

    public STSSAggPayAdapter getPayPlugin() {
        return mPayPlugin;
    }

    /**
     * 用游戏的Activity创建支付插件（其构造方法绑定渠道），再把Activity交给渠道、注册渠道监听并初始化渠道
     */
    public void loadPlugin() {
        Activity activity = STSSAggSdk.getInstance().getContext();
        // A missing map or a missing pay entry leaves payName null, and Class.forName(null) then
        // throws into the catch below.
        String payName = mPluginInfo == null ? null : mPluginInfo.get("pay");
        try {
            // Needs a public constructor that takes exactly an Activity. A missing class, the
            // wrong signature, or a class that is not an STSSAggPayAdapter all end in the catch.
            mPayPlugin = (STSSAggPayAdapter) Class.forName(payName)
                    .getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            STSSAggLog.eLog(TAG, "支付插件加载失败：" + payName + "，" + e);
            return;
        }
        // Read only after the plugin constructor has run, since the channel is bound there.
        STSSAggChannelSdk channelSdk = STSSAggChannelSdk.getInstance();
        // The order matters: the Activity and the listener are in place before initSDK runs.
        channelSdk.setActivity(activity);
        channelSdk.setSDKListener();
        channelSdk.initSDK(activity, STSSConstants.sdkParams);
    }

    /**
     * A missing or unreadable file gives null and is logged.
     */
    private Map<String, String> readAssetsConfig(Context context, String fileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON tolerates because newlines between
            // tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return STSSAggJsonUtils.jsonObjectToMap(new JSONObject(sb.toString()));
        } catch (Exception e) {
            STSSAggLog.eLog(TAG, "读取配置失败：" + fileName + "，" + e);
            return null;
        }
    }
}
