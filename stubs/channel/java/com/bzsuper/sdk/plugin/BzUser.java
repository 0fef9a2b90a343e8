/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.verify.UToken;

import java.util.UUID;

/**
 * login signs in one local player (the same user id for the whole run) with a new token each
 * time: onLoginResult, then onAuthResult. submitExtraData keeps the last data it was given.
 */
public class BzUser {
    private static BzUser instance;
    private final String userID = "bz" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private UserExtraData extraData;

    public static BzUser getInstance() {
        if (instance == null) {
            instance = new BzUser();
        }
        return instance;
    }

    public void login() {
        String token = UUID.randomUUID().toString();
        BzSDK.getInstance().getListener().onLoginResult("{\"userID\":\"" + userID + "\",\"appId\":"
                + BzSDK.getInstance().getAppId() + "}");
        BzSDK.getInstance().getListener().onAuthResult(new UToken(true, userID, token));
    }

    public void logout() {
        BzSDK.getInstance().getListener().onLogout();
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
        this.extraData = extraData;
    }

    public UserExtraData getExtraData() {
        return extraData;
    }
}
