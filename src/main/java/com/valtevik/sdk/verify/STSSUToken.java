/*
 * Holds one login check outcome. The no-argument constructor marks failure and leaves all three
 * ids null, and the three-argument one marks success. suc is final and there are no setters, so a
 * token does not change after it is built.
 */
package com.valtevik.sdk.verify;

/**
 * 登录校验结果，由聚合服务器的 auth 应答填充
 */
public class STSSUToken {
    private final boolean suc;
    private String game_uid;
    private String channel_uid;
    private String token;

    /**
     * 校验失败
     */
    public STSSUToken() {
        this.suc = false;
    }

    /**
     * 校验成功
     */
    public STSSUToken(String game_uid, String channel_uid, String token) {
        this.suc = true;
        this.game_uid = game_uid;
        this.channel_uid = channel_uid;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getGame_uid() {
        return game_uid;
    }

    public String getChannel_uid() {
        return channel_uid;
    }

    public String getToken() {
        return token;
    }
}
