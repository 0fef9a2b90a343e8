/*
 * Holds the aggregation layer's shared state and routes events between the Application, the
 * channel SDK and the game. At attach time it loads plugin parameters into STSSConstants.sdkParams
 * and builds proxy Application listeners from manifest meta-data; appCreate then notifies them and
 * may schedule an online check. init stores the game Activity, optionally requests manifest
 * permissions, then loads plugins and URLs. Channel code reports back through onResult,
 * onInitResult, onLoginResult, onAuthResult, onLogout and onPayResult, which update the stored
 * token and flags and fan out to the registered ISdkListeners. The token and isSwitch flag decide
 * what isLogin returns.
 */
package com.valtevik.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.request.STSSCheckOnline;
import com.valtevik.sdk.request.STSSLoginVerify;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.STSSAggToast;
import com.valtevik.sdk.utils.STSSAggUrlUtils;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.utils.permission.PermissionCallback;
import com.valtevik.sdk.utils.permission.PermissionHelper;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class STSSAggSdk {
    /**
     * Meta-data keys: the first holds a comma-separated list of proxy Application listener
     * classes, the second a single game Application listener class.
     */
    private static final String
            APP_PROXY_NAME = "stss_APPLICATION_PROXY_NAME",
            APP_GAME_NAME = "stss_Game_Application";

    /**
     * Prefix given to class names in that meta-data that start with a dot.
     */
    private static final String DEFAULT_PKG_NAME = "com.valtevik.sdk";

    /**
     * Created on the first call; the private constructor keeps this the only instance.
     */
    public static STSSAggSdk getInstance() {
        if (instance == null) {
            instance = new STSSAggSdk();
        }
        return instance;
    }

    private static STSSAggSdk instance;
    private Activity mActivity;
    private Application mApplication;

    /**
     * 保存游戏提供的一些服务器地址到内存，优先权大于配置文件配置
     *
     */
    private Map<String, String> mAddressMap;

    /**
     * Replaces the whole map with the caller's own object, so the caller's later changes to it are
     * seen by getURL.
     */
    public void setAddressMap(final Map<String, String> addressMap) {
        mAddressMap = addressMap;
    }
    public InitResult initResult;
    /**
     * Looks a key up in order: the game-supplied address map, then the plugin parameters, then the
     * application's manifest meta-data, so an entry set through setAddressMap wins over both.
     */
    public String getURL(String key) {
        if (mAddressMap.containsKey(key)){
            return mAddressMap.get(key);
        }else if((STSSConstants.sdkParams !=  null) && (STSSConstants.sdkParams.contains(key))){
            return STSSConstants.sdkParams.getString(key);
        }else{
            return SDKTools.getMetaData(mApplication, key);
        }
    }
    /**
     * Only the first application is kept; later calls, including the one from onAppCreate, leave
     * it unchanged.
     */
    public void setApplication(Application application) {
        if (mApplication == null) {
            mApplication = application;
        }
    }
    public Application getApplication() {
        return mApplication;
    }
    public STSSUToken getUToken() {
        return mTokenData;
    }
    /**
     * Set by a successful onAuthResult and cleared by onLogout; isLogin treats a null or empty
     * token as not logged in.
     */
    public STSSUToken mTokenData = null;
    /**
     * True from onLogout until the next successful auth; while true, isLogin shows the restart
     * dialog.
     */
    public boolean isSwitch = false;
    /**
     * A missing or empty SubId gives 0; a non-numeric value throws NumberFormatException.
     */
    public int getSubId(){
        String subId = SDKTools.getMetaData(getInstance().getApplication(), "SubId");
        return TextUtils.isEmpty(subId) ? 0 : Integer.parseInt(subId);
    }

    /**
     * Auth counts as enabled when the plugin parameters carry an auth URL or getURL finds one
     * under qnAgg_url_auth; onLoginResult skips verification otherwise.
     */
    public boolean isAuth() {
        if (STSSConstants.sdkParams.getAuthURL() != null) {
            return true;
        }
        String authURL = getURL("qnAgg_url_auth");
        return authURL != null;
    }

    public Activity getContext() {
        return mActivity;
    }

    private final List<ISdkListener> listeners = new ArrayList<>();
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();

    /**
     * SDK公共方法和初始化方法
     */
    private STSSAggSdk() {
        mAddressMap = new HashMap<>();
    }

    /**
     * Built on the main looper when the singleton is created, so posted work runs on the UI
     * thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * post queues the runnable even when called from the main thread, so it runs after the current
     * message finishes.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Listeners must register before init finishes; later registrations and duplicates are
     * ignored, and callbacks follow registration order.
     */
    public void setSDKListener(ISdkListener listener) {
        if (isInitFinish) {
            // 初始化结束后不再添加监听
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The dialog cannot be cancelled; its only button finishes the task's activities and ends the
     * process.
     */
    private void showGameErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("游戏异常")
                .setMessage("游戏运行异常，请重新启动游戏")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finishAffinity();
                        System.exit(0);
                    }
                });
        AlertDialog alertDialog = builder.create();
        //显示
        alertDialog.show();
    }

    /**
     * The isSwitch check comes first, so after a logout the restart dialog appears; otherwise a
     * missing token shows a toast. Both paths return false.
     */
    public boolean isLogin() {

        STSSUToken token = getUToken();
        if (isSwitch) {
            showGameErrorDialog();
            return false;
        }
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * SDK初始化
     *
     * @param mContext 游戏的Activity
     */
    public void init(Activity mContext) {
        // 防止重复初始化
        if(isInitFinish){
            // Returns once onInitResult has set isInitFinish; until then a second call repeats the
            // whole setup.
            return;
        }
        mActivity = mContext;
        // Any InitOaid value other than 1 registers the device identifier helper with the
        // application saved at attach time.
        if(STSSConstants.sdkParams.getInitOaid() != 1){
            DeviceIdentifier.register(mApplication);
        }

        //启动游戏activity监测方法
        startCheckGameActivity();

        // Permission requests and plugin loading run on the main thread in a later message.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // ReqPermission 为 1 的时候走申请
                if ((STSSConstants.sdkParams.getReqPermission() == 1)
                        && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    Log.i("STSSAggSdk >>> ", "使用STSSAggSdk 的权限申请功能");
                    // Permissions declared in the manifest are requested, and initSDK runs once
                    // the request completes, whatever the user granted, or at once when the list
                    // is empty. This branch is skipped below API 23 or when ReqPermission is not
                    // 1.
                    List<String> manifestPermissions = Arrays.asList(PermissionHelper.getManifestPermissions(mContext));
                    if (manifestPermissions.isEmpty()) {
                        // 需要申请的权限为空进行初始化
                        initSDK();
                        return;
                    }
                    String[] targetPermissions = manifestPermissions.toArray(new String[]{});
                    PermissionHelper.requestPermission(mContext, targetPermissions, new PermissionCallback() {
                        @Override
                        public void onComplete(List<String> grantedList, List<String> deniedList, List<String> ungrantedList) {
                            initSDK();
                        }
                    });
                } else {
                    Log.i("STSSAggSdk >>> ", "渠道sdk 已有权限申请功能");
                    initSDK();
                }

            }
        });
    }


    public boolean isUpdate = true;
    public boolean isLogin = false;

    public boolean isInitFinish = false;

    /**
     * Plugins load before the URL configuration is fetched.
     */
    private void initSDK() {
        //加载插件
        PluginFactory.getInstance().loadPlugin();
        //加载配置信息
        new STSSAggUrlUtils().getAllUrls();
    }

    public boolean logcat = false;

    /**
     * Each class needs a public no-argument constructor and must implement IApplicationListener; a
     * missing class, failed construction or wrong type is printed and gives null, so the caller
     * skips it.
     */
    private IApplicationListener newApplicationInstance(Application app, String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // A name starting with "." is resolved inside com.valtevik.sdk, so ".Foo" becomes
        // com.valtevik.sdk.Foo.
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            Class<?> clz = Class.forName(className);
            return (IApplicationListener) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        setApplication(app);
        // Cleared first so repeated attach calls do not stack listeners.
        applicationListeners.clear();
        //初始化插件
        PluginFactory.getInstance().loadPluginInfo(base);
        //初始化插件中提供的参数
        STSSConstants.sdkParams = PluginFactory.getInstance().getSDKParams(base);

        Bundle metaData = SDKTools.getMetaDataBundle(base);
        STSSAggCheckUtils.getInstance().checkPermission();
        STSSAggCheckUtils.getInstance().checkActivitys();
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proname = metaData.getString(APP_PROXY_NAME);
            // Empty entries are skipped, so "a,,b" gives a and b; a value of only commas such as
            // ",," splits to an empty array and ends attach without creating any listener, the
            // game one included.
            String[] proxyNames = proname.split(",");
            if (proxyNames.length == 0) {
                // attach runs before any activity exists, so the toast uses the base context.
                Toast.makeText(base, "Application Proxy配置错误", Toast.LENGTH_SHORT).show();
                return;
            }
            for (String name : proxyNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                STSSAggLog.wLog("STSSAggSdk", "add a new application listener" + ":" + name);
                IApplicationListener listener = newApplicationInstance(app, name);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }

        // The game listener is added after all proxy listeners, so it receives every Application
        // callback last.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String name = metaData.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(app, name);
            if (listener != null) {
                STSSAggLog.wLog("STSSAggSdk", "add a game application listener" + ":" + name);
                applicationListeners.add(listener);
            }
        }

        // Listeners get attachBaseContext here, and later configuration changes and onProxyCreate,
        // in list order.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @SuppressLint("NewApi")
    public void appCreate(Application application) {
        // Checked before onAppCreate, so a null application throws instead of reaching
        // setApplication.
        if (application == null) {
            throw new NullPointerException("application can't be null!");
        }
        onAppCreate(application);
        //查询是否在线
        checkOnline();
        //兼容android9.0
        SDKTools.closeAndroidPDialog();
    }

    /**
     * 检查是否在线
     */
    private void checkOnline() {
        // An online check is scheduled only when the app is created in the first minute after
        // midnight, 00:00 to 00:00:59, after a random delay of 0 to 299999 ms, just under five
        // minutes; at any other time nothing is sent.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        if (hour == 0 && min < 1) {
            Random random = new Random();
            int delay = random.nextInt(300000);
            // This Handler binds to the calling thread's looper, the main thread when called from
            // Application.onCreate.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    STSSCheckOnline.checkOnline();
                }
            }, delay);
        }
    }

    private void onAppCreate(Application application) {
        setApplication(application);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    /**
     * Failures in the activity check are printed and swallowed so init continues.
     */
    private void startCheckGameActivity() {
        try {
            STSSAggCheckUtils.getInstance().setApiList("init");
            STSSAggCheckUtils.getInstance().checkGameActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK公共方法(post和事件分发)
     */

    //初始化之后的动作
    public void onInitResult(InitResult result) {
        // The first result is only stored; the second and each later call set isInitFinish and
        // notify listeners with the result passed to that call. So at least two calls are needed
        // before init counts as finished and setSDKListener stops accepting listeners.
        if (initResult == null) {
            initResult = result;
        } else {
            isInitFinish = true;
            STSSAggLog.wLog("初始化回调","初始化回调");
            for (ISdkListener listener : listeners) {
                listener.onInitResult(result);
            }
        }
    }

    public void onResult(int code, String msg) {
        // Code 1 loads the device ID and codes 2 and 5 show msg as a toast; every code, these
        // included, then goes to all listeners.
        switch (code) {
            case 1:
                HttpParamsUtils.LoadDeviceId();
                break;
            case 2:
                STSSAggToast.showToast(msg);
                break;
            case 5:
                STSSAggToast.showToast(msg);
            default:
        }
        for (ISdkListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    //登录后的Post
    public void onLoginResult(final Map<String, String> msg) {
        // Without an auth URL the login map is dropped here and no token is set, so isLogin stays
        // false.
        if (isAuth()) {
            STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STSSLoginVerify.auth(msg);
                }
            });
        }
    }

    //登出后的Post
    public void onLogout() {
        // The token is cleared and a switch marked before listeners run, so a listener that calls
        // isLogin sees the logged-out state.
        mTokenData = null;
        isSwitch = true;
        for (ISdkListener listener : listeners) {
            listener.onLogout();
        }
    }

    //退出游戏后的动作
    public void onExitResult() {
        for (ISdkListener listener : listeners) {
            listener.onExitResult();
        }
    }

    //校验后的Post
    public void onAuthResult(STSSUToken result) {
        // A failed result leaves the stored token and isSwitch as they were but still goes to
        // listeners.
        if (result.isSuc()) {
            mTokenData = result;
            isSwitch = false;
        }
        for (ISdkListener listener : listeners) {
            listener.onAuthResult(result);
        }
    }

    //支付后的Post
    public void onPayResult(PayResult result) {
        for (ISdkListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

}
