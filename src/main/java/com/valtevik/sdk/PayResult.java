/*
 * Carries a payment result to ISdkListener.onPayResult; it holds only a product name and has no
 * setter.
 */
package com.valtevik.sdk;

/**
 * 支付结果
 */
public class PayResult {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
