/*
 * Fetches the game configuration from the aggregation server. getAllUrls builds the common
 * parameters, signs them, and posts them to the address the SDK resolves for the init key. A
 * successful body is wrapped in an InitResult and passed to STSSAggSdk.onInitResult; a failure
 * goes to onResult with code 2.
 */
package com.valtevik.sdk.utils;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * <P>名称：初始化配置<br/ >
 * <p>含义：向聚合服务器拉取游戏配置，是 SDK 初始化的一半，另一半是渠道初始化</p><br/ >
 */
public class STSSAggUrlUtils {
    private static final String TAG = "STSSAggUrlUtils";

    public void getAllUrls() {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        // The sign is computed over the sorted parameters before it is added, so it does not cover
        // itself.
        params.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(params)));
        HttpUtils.getInstance().post(STSSAggSdk.getInstance().getURL("qnAgg_url_init"), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                STSSAggLog.dLog(TAG, "初始化配置：" + response);
                InitResult initResult = new InitResult(false);
                initResult.setExtension(response);
                STSSAggSdk.getInstance().onInitResult(initResult);
            }

            @Override
            public void onFailure(String error) {
                STSSAggSdk.getInstance().onResult(2, "初始化失败：" + error);
            }
        });
    }
}
