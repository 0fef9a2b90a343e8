/*
 * Asks the server for a signature for a role-upload request and hands that value to the caller's
 * SignCallback. It gathers the game, channel, user and role fields plus a serialized extension
 * map, computes a local sign over them, and merges the result with the common parameters before
 * posting through HttpUtils. Because HttpUtils posts results through a main-looper Handler, both
 * callback methods run on the main thread. The reply must be JSON holding a "sign" key; anything
 * else is reported through onError.
 */
package com.valtevik.sdk.utils.http;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSignUtils {

    public interface SignCallback {
        void onSuccess(String sign);
        void onError(String msg);
    }

    public static void getSign(Map<String,String> extensionMap,String roleId, SignCallback callback) {
        String signUrl = STSSAggSdk.getInstance().getURL("qnAgg_url_role_up");
        Map<String, String> signMap = new HashMap<>();
        signMap.put("game_id", STSSConstants.sdkParams.getGame_id() + "");
        signMap.put("channel_id", STSSConstants.sdkParams.getCurrChannel());
        // Precondition: mTokenData must already be set, since calling getChannel_uid on a null
        // mTokenData throws before any request is made.
        signMap.put("channel_uid", STSSAggSdk.getInstance().mTokenData.getChannel_uid());
        signMap.put("role_id", roleId);
        signMap.put("os", "1");
        String extension = STSSAggJsonUtils.map2string(extensionMap);
        signMap.put("extension", extension);
        // The local sign is computed from the sorted signMap only, so it covers the six fields
        // above, extension included, and none of the common parameters added below.
        String sign = STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(signMap));

        Map<String, String> params = HttpParamsUtils.getCommonParams();
        params.put("extension", extension);
        params.put("sign", sign);
        // putAll runs last so that, if a common parameter shares a key with signMap, the signed
        // value overwrites it and the body matches what was signed.
        params.putAll(signMap);

        HttpUtils.getInstance().post(signUrl, params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                STSSAggLog.dLog("HttpUtils", "onSuccess: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // HttpUtils passes on either the "data" object as JSON text or a plain "msg"
                    // string. A bare msg usually fails to parse here and ends in the catch block.
                    if (object.has("sign")) {
                        String sign = object.getString("sign");
                        callback.onSuccess(sign);
                    } else {
                        callback.onError("数据异常："+response+"，sign不存在");
                    }
                } catch (JSONException e) {
                    callback.onError("数据异常："+response + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }
        });
    }
}
