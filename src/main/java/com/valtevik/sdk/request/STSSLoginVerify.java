/*
 * Verifies a channel login with the server. It merges the common parameters with the channel's
 * login data, signs the result and posts it to AuthURL or the default auth address.
 * STSSAggSdk.onAuthResult then receives a token built from the reply.
 */
package com.valtevik.sdk.request;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.HttpUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.Map;

import org.json.JSONObject;

/**
 * <P>名称：登录校验<br/ >
 * <p>含义：把渠道登录数据交给聚合服务器校验，换取游戏用户和 token</p><br/ >
 */
public class STSSLoginVerify {
    private static final String TAG = "STSSLoginVerify";

    public static void auth(Map<String, String> loginData) {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        // Login data is merged after the common parameters, so a login key with the same name
        // replaces the common value.
        params.putAll(loginData);
        params.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(params)));
        // 配置了 AuthURL 时优先使用，与 STSSAggSdk.isAuth 的判断一致
        String authURL = STSSConstants.sdkParams.getAuthURL();
        if (authURL == null) {
            authURL = STSSAggSdk.getInstance().getURL("qnAgg_url_auth");
        }
        HttpUtils.getInstance().post(authURL, params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                STSSAggLog.dLog(TAG, "登录校验：" + response);
                STSSUToken token;
                try {
                    JSONObject data = new JSONObject(response);
                    // getString throws when any of the three keys is missing, so a partial reply
                    // is handled the same as a malformed one.
                    token = new STSSUToken(data.getString("game_uid"), data.getString("channel_uid"), data.getString("token"));
                } catch (Exception e) {
                    STSSAggLog.eLog(TAG, "登录校验应答异常：" + response);
                    // The malformed-reply path and the network-failure path both pass an
                    // STSSUToken made with no arguments, never null.
                    token = new STSSUToken();
                }
                STSSAggSdk.getInstance().onAuthResult(token);
            }

            @Override
            public void onFailure(String error) {
                STSSAggLog.eLog(TAG, "登录校验失败：" + error);
                STSSAggSdk.getInstance().onAuthResult(new STSSUToken());
            }
        });
    }
}
