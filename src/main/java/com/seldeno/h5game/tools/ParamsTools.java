/*
 * Builds the query string for the H5 game address from the SDK's common parameters, adding the
 * token's three fields once a token exists.
 */
package com.seldeno.h5game.tools;

import android.content.Context;

import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsTools {

    /**
     * H5 游戏地址的参数：公共参数，登录后再加上 token 的字段，按 key 排序并做 URL 编码
     */
    public static String getParams(Context context, STSSUToken token) {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        if (token != null) {
            params.put("game_uid", token.getGame_uid());
            params.put("channel_uid", token.getChannel_uid());
            params.put("token", token.getToken());
        }
        StringBuilder query = new StringBuilder();
        try {
            // Entries follow sortMap order and are joined with &. For example, a=1 and b="x y"
            // give a=1&b=x+y, because URLEncoder writes a space as +.
            for (Map.Entry<String, String> entry : STSSAggJsonUtils.sortMap(params).entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                // URLEncoder.encode throws NullPointerException on a null value, so each value put
                // into the map above has to be non-null.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this wrapper is not expected to run.
            throw new RuntimeException(e);
        }
        return query.toString();
    }
}
