/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk;

import com.bzsuper.sdk.verify.UToken;

public interface IBzSDKListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(String loginCPData);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(String data);

    void onPayResult(PayResult result);

    void onAuthResult(UToken token);
}
