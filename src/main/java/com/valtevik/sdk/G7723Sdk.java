/*
 * Bridges the aggregation layer to the BzSDK channel library: initSDK hands AppId and AppKey to
 * BzSDK, while login, logout, exit, pay and submitExtraData turn aggregation beans into BzSDK
 * calls and refuse requests when the network is down. setSDKListener registers one BzSDK listener
 * and one activity callback. The listener turns BzSDK result codes and auth tokens into STSSAggSdk
 * callbacks, and the activity callback relays each lifecycle event to BzSDK. One lazily created
 * instance, held in the inherited instance field, is shared by all callers. Results arrive
 * asynchronously: login success is reported only when BzSDK delivers a successful token to
 * onAuthResult.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.interfaces.IActivityCallback;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************
 *
 * 渠道SDK
 *
 ************************************************/
public class G7723Sdk extends STSSAggChannelSdk {

    //打印TAG
    private static final String TAG = "G7723 Sdk";

    /**
     * 单例
     */
    public static STSSAggChannelSdk getInstance() {
        // Created on the first call and reused afterwards; the return type is the base channel
        // class, so callers need no G7723 type.
        if (instance == null) {
            instance = new G7723Sdk();
        }
        return instance;
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        BzUser.getInstance().exit();
    }

    /**
     * SDK必须实现：初始化方法实现
     *
     * @param activity 上下文
     * @param distributionSdkParams 参数
     */
    @Override
    public void initSDK(Activity activity, SDKParams distributionSdkParams) {
        STSSAggLog.dLog(TAG, "initSDK();");
        // AppId is read as an int and AppKey as a string from the channel parameters, and BzSDK is
        // initialised with the inherited mActivity.
        int iAppId = distributionSdkParams.getInt("AppId");
        String sAppKey = distributionSdkParams.getString("AppKey");
        BzSDK.getInstance().init(mActivity, iAppId, sAppKey);
        // onCreate runs right after init, which is why the activity callback's onCreate below
        // stays empty.
        BzSDK.getInstance().onCreate();
    }

    /**
     * SDK不必须实现：登录实现
     */
    @Override
    public void login() {
        STSSAggLog.dLog(TAG, "login start");
        // Without a network the request ends here with code 0, so BzUser.login is never reached
        // and no later login callback follows.
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            Log.e(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        // Success is not returned here; it arrives later through the listener's onAuthResult.
        BzUser.getInstance().login();
    }

    /**
     * 登出实现
     */
    @Override
    public void logout() {
        // The listener's onLogout then reports code 8 and clears the aggregation token.
        BzUser.getInstance().logout();
    }

    /**
     * SDK必须实现：支付接口实现
     *
     * @param distributionPayParams 支付参数
     */
    @Override
    public void pay(STSSPayParams distributionPayParams) {
        STSSAggLog.dLog(TAG, "原始参数：" + distributionPayParams.toString());
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            STSSAggLog.eLog(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        // The price string is parsed as a double and later cast to int, which truncates: "6.99"
        // gives 6.
        double price = Double.valueOf(distributionPayParams.getPrice());
        PayParams payParams = new PayParams();
        //支付件数
        payParams.setBuyNum(1);
        //购买游戏币的数量
        payParams.setCoinNum(Integer.parseInt(distributionPayParams.getCoinNum()));
        // The extension must be a JSON object string; when it holds orderID, that value is sent as
        // both the order ID and the extension, and when it does not, both stay unset.
        try {
            final JSONObject extension = new JSONObject(distributionPayParams.getExtension());
            if (extension.has("orderID")) {
                //订单ID
                payParams.setOrderID(extension.getString("orderID"));
                payParams.setExtension(extension.getString("orderID"));
            }
        } catch (JSONException exception) {
            // A malformed extension aborts the payment with an unchecked exception before
            // BzPay.pay is reached.
            throw new RuntimeException(exception);
        }
        //商品价格
        payParams.setPrice((int)price);
        payParams.setProductId(distributionPayParams.getProductId());
        payParams.setProductName(distributionPayParams.getProductName());
        payParams.setProductDesc(distributionPayParams.getProductDesc());
        payParams.setRoleId(distributionPayParams.getRoleId());
        // Role level must be a decimal integer string; anything else throws NumberFormatException,
        // as does a non-numeric coin count above.
        payParams.setRoleLevel(Integer.parseInt(distributionPayParams.getRoleLevel()));
        payParams.setRoleName(distributionPayParams.getRoleName());
        payParams.setServerId(distributionPayParams.getServerId());
        payParams.setServerName(distributionPayParams.getServerName());
        payParams.setVip(distributionPayParams.getVip());
        // The outcome is not returned; BzSDK reports it through listener codes 10, 11, 33 and 34,
        // which only show toasts.
        BzPay.getInstance().pay(payParams);
    }

    /**
     * Must be called for BzSDK results to reach STSSAggSdk and for lifecycle events to reach
     * BzSDK; nothing in this class calls it itself.
     */
    @Override
    public void setSDKListener() {
        BzSDK.getInstance().setSDKListener(new IBzSDKListener() {
            @Override
            public void onResult(int iRet, String sMsg) {
                // Codes 1, 2 and 5 go to STSSAggSdk.onResult under the same number; the payment
                // codes and any other code only show a toast.
                switch (iRet) {
                    case 1:
                        STSSAggSdk.getInstance().onResult(1,"G7723 SDK init success");
                        // STSSAggSdk.onInitResult only stores its first result and notifies
                        // listeners on a later call.
                        InitResult initResult = new InitResult(false);
                        STSSAggSdk.getInstance().onInitResult(initResult);
                        break;
                    case 2:
                        STSSAggSdk.getInstance().onResult(2,"G7723 SDK init fail "+sMsg);
                        break;
                    case 5:
                        STSSAggSdk.getInstance().onResult(5,"G7723 SDK login fail "+sMsg);
                        break;
                    case 10:
                        Toast.makeText(mActivity,"支付成功",Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        Toast.makeText(mActivity,"支付失败",Toast.LENGTH_LONG).show();
                        break;
                    case 33:
                        Toast.makeText(mActivity,"支付取消",Toast.LENGTH_LONG).show();
                        break;
                    case 34:
                        Toast.makeText(mActivity,"未知错误",Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(mActivity,sMsg,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            // BzSDK's own init result is ignored; init is reported through onResult code 1
            // instead.
            @Override
            public void onInitResult(com.bzsuper.sdk.InitResult result) {
            }

            // Only logs and toasts the raw login data; the game learns of the login through
            // onAuthResult.
            @Override
            public void onLoginResult(String loginCPData) {
                Log.d("BzSDK","The sdk login result is "+ loginCPData);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,"SDK 登录成功",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Both calls run on the UI thread; STSSAggSdk.onLogout clears the stored token and
            // sets isSwitch, so isLogin later shows the restart dialog.
            @Override
            public void onLogout() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        STSSAggSdk.getInstance().onResult(8,"G7723 SDK logout success");
                        STSSAggSdk.getInstance().onLogout();
                    }
                });
            }

            // Account switch callbacks are empty, so a switch is not reported to STSSAggSdk.
            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String s) {

            }

            @Override
            public void onPayResult(com.bzsuper.sdk.PayResult result) {
            }

            // The only path that reports login success: a successful token gives code 4 and a map
            // whose uid and userID both carry the BzSDK user ID, plus the token; a failed token
            // gives code 5.
            @Override
            public void onAuthResult(UToken token) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (token.isSuc()) {
                            STSSAggSdk.getInstance().onResult(4,"G7723 SDK login success");
                            HashMap data = new HashMap<String, String>() {
                                {
                                    put("uid", token.getUserID());
                                    put("userID", token.getUserID());
                                    put("token", token.getToken());
                                }
                            };
                            // STSSAggSdk.onLoginResult sends this map to server verification only
                            // when an auth URL is configured.
                            STSSAggSdk.getInstance().onLoginResult(data);
                        } else {
                            STSSAggSdk.getInstance().onResult(5,"G7723 SDK login fail");
                        }
                    }
                });

            }
        });
        // Each Activity lifecycle event routed through ActivityCallBack is passed straight to the
        // matching BzSDK method.
        ActivityCallBack.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onConfigurationChanged(Configuration newConfiguration) {
                BzSDK.getInstance().onConfigurationChanged(newConfiguration);
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onDestroy() {
                BzSDK.getInstance().onDestroy();
            }

            @Override
            public void onPause() {
                BzSDK.getInstance().onPause();
            }

            @Override
            public void onResume() {
                BzSDK.getInstance().onResume();
            }

            @Override
            public void onRestart() {
                BzSDK.getInstance().onRestart();
            }

            @Override
            public void onStart() {
                BzSDK.getInstance().onStart();
            }

            @Override
            public void onStop() {
                BzSDK.getInstance().onStop();
            }

            @Override
            public void onNewIntent(Intent intent) {
                BzSDK.getInstance().onNewIntent(intent);
            }

            @Override
            public void onBackPressed() {
                BzSDK.getInstance().onBackPressed();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                BzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                BzSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }

        });
    }

    /**
     * SDK不必须实现：角色信息实现
     *
     * @param distributionUserExtraData 角色信息
     */
    @Override
    public boolean submitExtraData(STSSUserExtraData distributionUserExtraData) {
        STSSAggLog.dLog("submitExtraData()", distributionUserExtraData.toString());
        // With no network the data is dropped after reporting code 0, yet the method still returns
        // true, as it does after a submit.
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            STSSAggLog.eLog(TAG, "请检查当前网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return true;
        }

        // Data type, balance and server ID must be integer strings, and the create and update
        // times long strings; a bad value throws NumberFormatException before anything is
        // submitted. Role level is passed through as given.
        UserExtraData userExtraData = new UserExtraData();
        //用户操作的类型标记
        userExtraData.setDataType(Integer.parseInt(distributionUserExtraData.getDataType()));
        //玩家的游戏币信息
        userExtraData.setMoneyNum(Integer.parseInt(distributionUserExtraData.getBalance()));
        //角色创建时间
        userExtraData.setRoleCreateTime(Long.parseLong(distributionUserExtraData.getCreateTime()));
        //角色ID
        userExtraData.setRoleID(distributionUserExtraData.getRoleID());
        //角色昵称
        userExtraData.setRoleName(distributionUserExtraData.getRoleName());
        //角色等级
        userExtraData.setRoleLevel(distributionUserExtraData.getRoleLevel());
        //角色等级提升时间
        userExtraData.setRoleLevelUpTime(Long.parseLong(distributionUserExtraData.getUpdateTime()));
        //玩家当前服的id
        userExtraData.setServerID(Integer.parseInt(distributionUserExtraData.getServerID()));
        //玩家当前服的名称
        userExtraData.setServerName(distributionUserExtraData.getServerName());
        // The true result only means no parse failed; BzUser's own outcome is not reflected.
        BzUser.getInstance().submitExtraData(userExtraData);
        return true;
    }
}
