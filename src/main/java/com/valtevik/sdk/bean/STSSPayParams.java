/*
 * Holds the order details a game passes in for a purchase, checks them in one pass and turns them
 * into the parameter map for the order request. checkPayParams adds the message of every failed
 * rule to the inherited errorMsg, shows them together in a toast and returns false. When every
 * rule passes, it rewrites addTime through formatTime and returns true. Calling it before toMap
 * means add_time carries the formatted time. toMap renames the fields to the request's key names,
 * and toString prints every field as text.
 */
package com.valtevik.sdk.bean;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <P>名称：下单参数实体<br/ >
 * <p>含义：下单参数实体</p><br/ >
 */

public class STSSPayParams extends STSSAggBase implements Serializable {
    /**
     * cpOrderId is the caller's own order number; toMap sends it as out_trade_no.
     */
    private String cpOrderId;
    private String productId; //唯一标识
    private String productName;
    private String productDesc;
    private String price; //不可为空如果为0请传入0.00
    private String ratio; //货币兑换比例
    private String buyNum;
    private String coinNum;
    private String currencyName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    /**
     * orderID, union and payWay are neither checked nor copied into toMap; they appear only in
     * their accessors and toString.
     */
    private String orderID;
    private String union;
    private String payWay;
    private String addTime;
    private String callBack;
    private String payNotifyUrl;
    private String extension; //透传字段。
    /**
     * Every rule runs instead of stopping at the first failure, so one toast reports all problems;
     * errorMsg is reset first so that messages from an earlier call are not repeated.
     */
    public boolean checkPayParams(){
        errorMsg = "";
        if(isEmpty(cpOrderId)){
            errorMsg += "cpOrderId不能为空！\n";
        }
        if(isEmpty(productId)){
            errorMsg += "productId不能为空！\n";
        }
        if(isEmpty(productName)){
            errorMsg += "productName不能为空\n";
        }
        if(isEmpty(productDesc)){
            errorMsg += "productDesc不能为空\n";
        }
        // The pattern needs one or more digits, a dot and exactly two digits: "6.00" and "0.00"
        // pass, while "6", "6.5" and "6.000" fail.
        if(!isValidate(price,"^\\d+(\\.)\\d\\d$")){
            errorMsg += "price字段单位为元，必须保留两位小数，当前内容"+price+"\n";
        }
        if(!isNumber(buyNum)){
            errorMsg += "buyNum必须为纯数字的字符串，当前内容"+buyNum+"\n";
        }
        if(!isNumber(coinNum)){
            errorMsg += "coinNum字段必须为纯数字的字符串，当前内容"+coinNum+"\n";
        }
        if(!isNumber(serverId)){
            errorMsg += "serverId字段必须为纯数字的字符串，当前内容"+serverId+"\n";
        }
        if(isEmpty(roleId)){
            errorMsg += "roleId字段不能为空\n";
        }
        if(isEmpty(roleName)){
            errorMsg += "roleName字段不能为空\n";
        }
        if(!isNumber(roleLevel)){
            errorMsg += "roleLevel字段必须纯数字的字符串，当前内容"+roleLevel+"\n";
        }
        if(!isNumber(ratio)){
            errorMsg += "ratio字段必须为纯数字的字符串，当前内容"+ratio+"\n";
        }
        if(isEmpty(serverName)){
            errorMsg += "serverName字段不能为空\n";
        }
        if(!isNumber(vip)){
            errorMsg += "vip字段必须为纯数字的字符串，当前内容"+vip+"\n";
        }
        // payNotifyUrl is optional: an empty value passes, and a non-empty one must begin with
        // "http", which both http and https addresses do.
        if(!isEmpty(payNotifyUrl)&&!payNotifyUrl.startsWith("http")){
            errorMsg += "payNotifyUrl"+"字段不正确\n";
        }
        if(isEmpty(currencyName)){
            errorMsg += "currencyName不能为空\n";
        }
        if(!isTimeStamp(addTime)){
            errorMsg += "addTime必须为时间戳的字符串\n";
        }
        // callBack must be non-empty and must not begin with "http"; either case adds an error.
        if(isEmpty(callBack)||
                callBack.startsWith("http")){
            errorMsg += "callBack字段设置非法\n";
        }

        // Toast needs a thread with a Looper, so the message is posted to the main looper and this
        // check can run from any thread. The runnable reads errorMsg when it runs, not when it is
        // posted.
        if(!errorMsg.isEmpty()){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(STSSAggSdk.getInstance().getContext(),errorMsg+"请按文档接入！",Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        // addTime is reformatted only after every rule has passed, so a failed check leaves the
        // caller's value untouched. The timestamp check above ran on the unformatted value.
        addTime = formatTime(addTime);
        return true;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnion() {
        return union;
    }

    public String getVip() {
        return vip;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * <P>名称：转换成map<br/ >
     * <p>含义：提取字段，转换成map，用于进行下单的请求</p>
     * <p>使用场景：生成支付请求参数时使用</p><br/ >
     */
    public Map<String,String> toMap(){
        // Keys are the request's names, not the field names; coinNum goes out as role_balance and
        // price as product_price. Unset fields are stored as null values, which HashMap allows and
        // which STSSAggJsonUtils.map2string leaves out of its JSON.
        Map<String,String> map = new HashMap<>();
        map.put("out_trade_no",cpOrderId);
        map.put("product_id",productId);
        map.put("product_name",productName);
        map.put("product_desc",productDesc);
        map.put("product_price",price);
        map.put("product_count",buyNum);
        map.put("exchange_rate",ratio);
        map.put("currency_name",currencyName);
        map.put("server_id",serverId);
        map.put("server_name",serverName);
        map.put("role_id",roleId);
        map.put("role_name",roleName);
        map.put("role_level",roleLevel);
        map.put("role_vip",vip);
        map.put("role_balance",coinNum);
        // This is the formatTime result only when checkPayParams has succeeded first; otherwise it
        // is the raw value the caller set.
        map.put("add_time",addTime);
        map.put("call_back",callBack);
        map.put("extension",extension);
        map.put("notify_url",payNotifyUrl);
        return map;
    }

    @Override
    public String toString() {
        // Every field is listed, including the three that toMap leaves out, each in single quotes;
        // null fields print as null.
        return "STSSPayParams{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price='" + price + '\'' +
                ", ratio='" + ratio + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", coinNum='" + coinNum + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", union='" + union + '\'' +
                ", payWay='" + payWay + '\'' +
                ", addTime='" + addTime + '\'' +
                ", callBack='" + callBack + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
