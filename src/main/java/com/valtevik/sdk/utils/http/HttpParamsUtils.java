/*
 * Builds the parameter set sent with each aggregation server request: game and channel from the
 * loaded config, sub id from the SDK, the cached device id and a fixed os of 1. LoadDeviceId
 * copies the id from DeviceIdentifier into the static field; until it runs, device_id goes out as
 * an empty string.
 */
package com.valtevik.sdk.utils.http;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;

import java.util.HashMap;
import java.util.Map;

public class HttpParamsUtils {
    /**
     * 设备号，渠道初始化成功后读取（onResult code 1）
     */
    private static String deviceId = "";

    public static void LoadDeviceId() {
        String id = DeviceIdentifier.getDeviceId();
        // A null id, which DeviceIdentifier returns before register runs, is stored as empty so
        // the parameter is still a string.
        deviceId = id == null ? "" : id;
    }

    /**
     * 每次返回新的可修改的 Map
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", STSSConstants.sdkParams.getGame_id() + "");
        params.put("channel_id", STSSConstants.sdkParams.getCurrChannel());
        params.put("sub_id", STSSAggSdk.getInstance().getSubId() + "");
        params.put("device_id", deviceId);
        params.put("os", "1");
        return params;
    }
}
