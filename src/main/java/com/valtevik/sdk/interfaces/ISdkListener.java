/*
 * Defines the callbacks through which the SDK reports generic results, payment, initialization,
 * authentication, exit and logout to the game.
 */
package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * 游戏接收 SDK 回调的监听
 */
public interface ISdkListener {
    void onResult(int code, String msg);

    void onPayResult(PayResult result);

    void onInitResult(InitResult result);

    void onAuthResult(STSSUToken token);

    void onExitResult();

    void onLogout();
}
