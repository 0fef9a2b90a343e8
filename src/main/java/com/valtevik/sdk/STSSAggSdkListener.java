/*
 * Implements every ISdkListener callback as an empty method, so a game can subclass it and
 * override only the callbacks it needs; the rest silently do nothing.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * 空实现，游戏只需重写关心的回调
 */
public class STSSAggSdkListener implements ISdkListener {
    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onPayResult(PayResult result) {
    }

    @Override
    public void onInitResult(InitResult result) {
    }

    @Override
    public void onAuthResult(STSSUToken token) {
    }

    @Override
    public void onExitResult() {
    }

    @Override
    public void onLogout() {
    }
}
