/*
 * Wraps one private SharedPreferences file in a lazily created singleton. init must run before
 * getBoolean or setBoolean, because both read the field that init sets.
 */
package com.game.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，使用前先 init
 */
public class ZWSPUtils {
    private static final String SP_NAME = "zw_protocol";
    private static ZWSPUtils instance;
    private SharedPreferences mSharedPreferences;

    public static ZWSPUtils getInstance() {
        if (instance == null) {
            instance = new ZWSPUtils();
        }
        return instance;
    }

    public void init(Context context) {
        // Taking the application context means the singleton does not keep a passed-in Activity
        // alive.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply makes the new value readable from memory at once and writes it to disk in the
        // background.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
