/*
 * Bridges page JavaScript to the SDK. Each exposed method builds a bean from its JSON argument
 * where it needs one, and it drops the call when that parse fails. It then posts the real SDK call
 * to the main thread with STSSAggSdk.runOnMainThread. The page can reach only the methods marked
 * @JavascriptInterface.
 */
package com.seldeno.h5game;

import android.webkit.JavascriptInterface;

import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.utils.STSSAggLog;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 页面调用的接口 window.AggH5Game；JSON 的 key 即实体的字段名。
 * 页面的调用在 WebView 的线程上，转到主线程交给 STSSAggGame
 */
public class AggH5AndroidToJs {
    private static final String TAG = "AggH5AndroidToJs";

    @JavascriptInterface
    public void pay(final String json) {
        // A new bean is made for each call, so values from an earlier payment never carry over,
        // and keys the JSON leaves out stay null.
        final STSSPayParams params = fromJson(json, new STSSPayParams());
        if (params == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                STSSAggGame.pay(params);
            }
        });
    }

    @JavascriptInterface
    public void submitExtraData(final String json) {
        final STSSUserExtraData extraData = fromJson(json, new STSSUserExtraData());
        if (extraData == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                STSSAggGame.submitExtraData(extraData);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                STSSAggGame.logout();
            }
        });
    }

    /**
     * Fills the bean's String fields from the keys of the same name; bad JSON is logged and
     * gives null.
     */
    private static <T> T fromJson(String json, T bean) {
        // For example, {"roleID":"7","level":3} on STSSUserExtraData sets roleID to "7", and level
        // is ignored because no declared field has that name.
        try {
            JSONObject object = new JSONObject(json);
            for (Field field : bean.getClass().getDeclaredFields()) {
                // Fields that are not String are skipped even when their key exists, and getString
                // turns a JSON number such as 3 into the text "3".
                if (field.getType() == String.class && object.has(field.getName())) {
                    // The bean fields are private, so access has to be opened before set can write
                    // them.
                    field.setAccessible(true);
                    field.set(bean, object.getString(field.getName()));
                }
            }
            return bean;
        } catch (Exception e) {
            STSSAggLog.eLog(TAG, "参数异常：" + json + "，" + e);
            return null;
        }
    }
}
