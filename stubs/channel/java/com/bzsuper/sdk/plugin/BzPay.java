/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;

/**
 * Billing stand-in: answers unpaid, onResult(33) (cancelled). Only a test's own call to
 * setAnswerPaid(true) makes it answer paid, onResult(10). Keeps the last params it was given.
 */
public class BzPay {
    private static BzPay instance;
    private boolean answerPaid = false;
    private PayParams lastParams;

    public static BzPay getInstance() {
        if (instance == null) {
            instance = new BzPay();
        }
        return instance;
    }

    /**
     * For tests only.
     */
    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public void pay(PayParams params) {
        lastParams = params;
        if (answerPaid) {
            BzSDK.getInstance().getListener().onResult(10, "paid");
        } else {
            BzSDK.getInstance().getListener().onResult(33, "cancelled");
        }
    }

    public PayParams getLastParams() {
        return lastParams;
    }
}
