/*
 * Sends a signed report that the app is online to the qnAgg_url_online address. Nothing waits on
 * the result: the reply and any failure are only logged.
 */
package com.valtevik.sdk.request;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.HttpUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.Map;

/**
 * <P>名称：在线检查<br/ >
 * <p>含义：向聚合服务器报告在线，已登录时带上玩家的游戏用户 ID</p><br/ >
 */
public class STSSCheckOnline {
    private static final String TAG = "STSSCheckOnline";

    public static void checkOnline() {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        STSSUToken token = STSSAggSdk.getInstance().getUToken();
        // Before login no game_uid is sent, so the report carries only the common parameters.
        if (token != null) {
            params.put("game_uid", token.getGame_uid());
        }
        // sign covers every parameter already in the map, game_uid included, in sortMap order, so
        // it has to be added last.
        params.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(params)));
        HttpUtils.getInstance().post(STSSAggSdk.getInstance().getURL("qnAgg_url_online"), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                STSSAggLog.dLog(TAG, "在线检查：" + response);
            }

            @Override
            public void onFailure(String error) {
                STSSAggLog.eLog(TAG, "在线检查失败：" + error);
            }
        });
    }
}
