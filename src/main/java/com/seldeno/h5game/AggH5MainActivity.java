/*
 * Hosts an HTML5 game in a WebView and connects it to the STSSAggGame SDK. onCreate sets up the
 * window and the WebView, initializes the SDK, builds the game URL from a template and loads it
 * once without a login token. The SDK listener drives the rest. An init result starts a delayed
 * login, and a successful auth stores the token and reloads the page with it. A logout clears the
 * token, reloads the page and logs in again, and an exit result ends the process. The lifecycle,
 * back-key, permission and activity-result events overridden here are forwarded to STSSAggGame.
 */
package com.seldeno.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.protocol.ZWResourceUtils;
import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdkListener;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.verify.STSSUToken;

public class AggH5MainActivity extends Activity {
    private final String TAG = "STSSAggSdk";
    private Activity mContext;
    /**
     * Default URL template; its two %s slots are filled once in onCreate with the game id and the
     * current channel.
     */
    private String h5game = "https://cdn.sdk-host.example/unite/h5sdk/%s/%s/sdk.html";
    private WebView webView;
    /**
     * Null until a successful auth result; login() does nothing while it is set.
     */
    private STSSUToken currToken = null;
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are applied before super.onCreate and
        // setContentView, because requestWindowFeature fails once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Keeps the display on while the game page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ZWResourceUtils.getIdByName(this, "layout", "activity_agg_main"));
        initView();
        initSDK();
        //如果配置了 stss_agg_h5game，则优先使用
        String h5game = SDKTools.getMetaData(mContext, "stss_agg_h5game");
        // A meta-data value replaces the template before formatting, so it must carry the same two
        // %s slots.
        if (!TextUtils.isEmpty(h5game)) this.h5game = h5game;
        this.h5game = String.format(this.h5game, STSSConstants.sdkParams.getGame_id(), STSSConstants.sdkParams.getCurrChannel());
        // First load, with currToken still null; the page is loaded again after login.
        loadH5Game();
    }

    private STSSAggSdkListener mSdkListener = new STSSAggSdkListener() {
        @Override
        public void onResult(final int code, final String msg) {
            super.onResult(code, msg);
            STSSAggLog.eLog(TAG, "onResult(); code=" + code + ", msg=" + msg);
            // Results are only logged here; the flow itself runs through onInitResult,
            // onAuthResult and onLogout.
            switch (code) {
                case 1: {
                    STSSAggLog.dLog(TAG, "onResult 初始化成功");
                }
                break;
                case 2: {
                    STSSAggLog.dLog(TAG, "onResult 初始化失败");
                }
                break;
                case 4: {
                    STSSAggLog.dLog(TAG, "onResult 登录成功");
                }
                break;
                case 5: {
                    STSSAggLog.dLog(TAG, "onResult 登录失败");
                }
                break;
                case 8: {
                    STSSAggLog.dLog(TAG, "onResult 注销成功");
                }
                break;
                case 33: {
                    STSSAggLog.dLog(TAG, "onResult 退出成功");
                }
                break;
                default:
                    break;
            }

        }

        @Override
        public void onPayResult(final PayResult result) {
            super.onPayResult(result);
            STSSAggLog.eLog(TAG, "onPayResult(); result.productName=" + result.getProductName());
        }

        @Override
        public void onInitResult(InitResult result) {
            super.onInitResult(result);
            STSSAggLog.eLog(TAG, "onInitResult(); result.extension=" + result.getExtension());
            if (result.isSDKExit()) {
                STSSAggLog.dLog(TAG, "onInitResult->有退出框显示");
            }
            // Logs in whether or not the SDK shows its own exit dialog; login() skips the call
            // when a token is already held.
            login();
        }

        @Override
        public void onAuthResult(final STSSUToken token) {
            super.onAuthResult(token);
            String info = "UserID=" + token.getGame_uid();
            STSSAggLog.eLog(TAG, "onAuthResult(); " + info);
            // Failed auth results are ignored, so the page keeps its current parameters.
            if (token.isSuc()) {
                currToken = token;
                // The reload is posted to the UI thread, where the WebView must be used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadH5Game();
                    }
                });
            }
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            // finish() alone would leave the process running; System.exit(0) ends it after the SDK
            // reports the exit.
            finish();
            System.exit(0);
        }

        @Override
        public void onLogout() {
            super.onLogout();
            // Cleared at once and again inside the posted runnable, so login() there sees null and
            // requests a fresh login after the page reloads without a token.
            currToken = null;
            STSSAggLog.eLog(TAG, "onLogout();");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currToken = null;
                    loadH5Game();
                    login();
                }
            });
        }

    };

    private void initSDK() {
        // The listener is set before init so that results from init reach it.
        STSSAggGame.setSDKListener(mSdkListener);
        STSSAggGame.init(mContext);
        STSSAggGame.onCreate();
    }


    private void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "game_webview"));
        // Pages reach the AggH5AndroidToJs methods through the JavaScript name AggH5Game.
        webView.addJavascriptInterface(new AggH5AndroidToJs(), "AggH5Game");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        // DOM storage enables localStorage for the game page.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }


    private void loadH5Game() {
        // The query string comes from ParamsTools with the current token, which is null before
        // login and after logout.
        String url = h5game + "?" + ParamsTools.getParams(mContext, currToken);
        STSSAggLog.dLog(TAG, url);
        webView.loadUrl(url);
    }

    private void login() {
        if (currToken != null) {
            return;
        }
        //延迟 1 秒后在 UI 线程发起登录
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        STSSAggGame.login();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets each result before the framework does.
        STSSAggGame.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        STSSAggLog.dLog(TAG, "OnBackPressed.");
        // super.onBackPressed is not called, so this method never closes the activity itself;
        // onExitResult does that.
        STSSAggGame.onBackPressed();
        STSSAggGame.exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggGame.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        STSSAggGame.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down event triggers an exit request; returning false reports every key
            // as unhandled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                STSSAggGame.exit();
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        STSSAggGame.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        STSSAggGame.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        STSSAggGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        STSSAggGame.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        STSSAggGame.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        STSSAggGame.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        STSSAggGame.onStop();
        super.onStop();
    }
}
