/*
 * Holds the developer parameters as shared static state that other SDK classes read.
 */
package com.valtevik.sdk.constant;

import com.valtevik.sdk.SDKParams;

public class STSSConstants {
    /**
     * 插件配置的开发者参数，由 STSSAggSdk.onAppAttachBaseContext 赋值
     */
    public static SDKParams sdkParams;
}
