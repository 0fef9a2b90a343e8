package com.valtevik.sdk.bean;

import java.io.Serializable;

/**
 * <P>名称：参数实体基类<br/ >
 * <p>含义：参数校验方法，校验不通过的说明写入 errorMsg</p><br/ >
 */
public class STSSAggBase implements Serializable {
    protected String errorMsg = "";

    protected boolean isEmpty(String value) {
        // Whitespace-only counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * 纯数字的字符串
     */
    protected boolean isNumber(String value) {
        // Whole string of ASCII digits: "123" passes, "-1" and "1.5" fail.
        return isValidate(value, "^\\d+$");
    }

    protected boolean isValidate(String value, String regex) {
        return value != null && value.matches(regex);
    }

    /**
     * 秒（10位）或毫秒（13位）时间戳
     */
    protected boolean isTimeStamp(String value) {
        return isValidate(value, "^(\\d{10}|\\d{13})$");
    }

    /**
     * 转成10位的秒时间戳
     */
    protected String formatTime(String value) {
        // Only for values that passed isTimeStamp, e.g. 1700000000123 becomes 1700000000.
        // Milliseconds are cut off, not rounded.
        return value.length() == 13 ? value.substring(0, 10) : value;
    }
}
