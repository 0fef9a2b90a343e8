/*
 * Runs payment for the channel plugins. pay builds a signed order map, posts it to the
 * qnAgg_url_order address, and on success stores the reply and the order ID in the params. The
 * same params are then passed to the channel's pay.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.STSSAggToast;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.HttpUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付插件基类：校验登录和参数，向聚合服务器下单，再调起渠道支付。子类在构造方法中绑定渠道
 */
public class STSSAggPayAdapter {
    private static final String TAG = "STSSAggPayAdapter";

    protected STSSAggChannelSdk mChannelSdk;

    /**
     * PluginFactory.loadPlugin finds subclasses by reflection through this public (Activity)
     * constructor, so every subclass has to declare one.
     */
    public STSSAggPayAdapter(Activity activity) {
    }

    public void pay(final STSSPayParams params) {
        // When either check fails, pay returns without notifying any listener.
        if (!STSSAggSdk.getInstance().isLogin() || !params.checkPayParams()) {
            return;
        }
        Map<String, String> orderMap = params.toMap();
        // 未填写的可选字段不参与下单
        Iterator<Map.Entry<String, String>> it = orderMap.entrySet().iterator();
        // Entries are removed through the iterator, because removing from the map during iteration
        // would typically throw ConcurrentModificationException.
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }
        // Common parameters are added after the null sweep, and putAll overwrites any order field
        // that has the same name.
        orderMap.putAll(HttpParamsUtils.getCommonParams());
        // The signature is computed over the sorted map before sign itself is added, so sign is
        // not part of what it signs.
        orderMap.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(orderMap)));
        HttpUtils.getInstance().post(STSSAggSdk.getInstance().getURL("qnAgg_url_order"), orderMap, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                STSSAggLog.dLog(TAG, "下单成功：" + response);
                // 下单应答作为透传字段交给渠道，其中的 orderID 即聚合订单号
                params.setExtension(response);
                // A reply that is not a JSON object stops here, so the channel is never asked to
                // pay. A missing orderID gives an empty string from optString, and payment goes
                // on.
                try {
                    params.setOrderID(new JSONObject(response).optString("orderID"));
                } catch (Exception e) {
                    STSSAggLog.eLog(TAG, "下单应答异常：" + response);
                    return;
                }
                mChannelSdk.pay(params);
            }

            @Override
            public void onFailure(String error) {
                STSSAggToast.showToast("下单失败：" + error);
            }
        });
    }
}
