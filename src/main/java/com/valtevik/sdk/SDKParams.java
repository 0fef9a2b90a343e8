/*
 * Wraps the developer key/value config and reads typed values under fixed key names. A null map is
 * replaced by an empty one, so a lookup never meets a null map.
 */
package com.valtevik.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者配置参数（assets 中的配置文件），以 key/value 形式保存
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // With no config, contains gives false and getString gives null for every key.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * A missing key gives null.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * The value must parse as an int; a missing key throws NumberFormatException.
     */
    public int getInt(String key) {
        // For example, "12" gives 12. A missing key passes null to parseInt and throws
        // NumberFormatException, and text such as "12a" throws the same way.
        return Integer.parseInt(getString(key));
    }

    public int getGame_id() {
        return getInt("Game_id");
    }

    public String getCurrChannel() {
        return getString("CurrChannel");
    }

    public String getAuthURL() {
        return getString("AuthURL");
    }

    /**
     * Throws like getInt when InitOaid is absent, so an optional key needs a contains check first.
     */
    public int getInitOaid() {
        return getInt("InitOaid");
    }

    public int getReqPermission() {
        return getInt("ReqPermission");
    }

    public String getAppKey() {
        return getString("AppKey");
    }
}
