package com.valtevik.sdk;

/**
 * 初始化结果
 */
public class InitResult {
    /**
     * true when the channel shows its own exit box, so STSSAggGame.exit hands exit to the channel.
     */
    private final boolean sdkExit;
    /**
     * Optional; null until setExtension is called.
     */
    private String extension;

    /**
     * sdkExit is fixed at construction; only extension can change afterwards.
     */
    public InitResult(boolean sdkExit) {
        this.sdkExit = sdkExit;
    }

    public boolean isSDKExit() {
        return sdkExit;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
