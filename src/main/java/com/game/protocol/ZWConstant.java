/*
 * Holds the two protocol page addresses, set at runtime, and the preferences key that records
 * whether the user agreed.
 */
package com.game.protocol;

public class ZWConstant {
    /**
     * 协议地址，由 zw_protocol.json 赋值
     */
    public static String PRIVACY_AGREEMENT_URL = "";
    public static String USER_AGREEMENT_URL = "";

    /**
     * 用户是否已同意协议
     */
    public static final String AgreementSPKey = "zw_agreement_agreed";
}
