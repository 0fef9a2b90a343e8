/*
 * Launch screen that gates the game behind protocol consent. onCreate sets up a full-screen
 * window; then initData prepares the preferences and agreement URLs, and initView starts a
 * 3-second fade-out of the splash image. When the fade ends, checkStatement either shows
 * ZWProtocolDialog or goes straight to the game. The activity to launch is named by the
 * GAME_ACTIVITY meta-data on this activity's manifest entry, and the splash finishes once it has
 * tried to start it.
 */
package com.game.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.json.JSONObject;

public class ZWSplashActivity extends Activity {
    private Context mContext;
    private ImageView mIvSplash;
    private Animation mAnimation;

    private void checkStatement() {
        // The consent flag defaults to false, so a fresh install shows the dialog.
        if (!ZWSPUtils.getInstance().getBoolean(ZWConstant.AgreementSPKey, false)) {
            // 展示自定义的协议同意弹窗
            ZWProtocolDialog zwProtocolDialog = new ZWProtocolDialog(this, new ZWProtocolDialog.AgreementCallBack() {
                @Override
                public void onAgree() {
                    toGameActivity();
                }

                @Override
                public void onDisAgree() {
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, and then System.exit ends the process.
                    finishAffinity();//关闭父容器以及本身
                    System.exit(0);
                }
            });
            zwProtocolDialog.show();
        } else {
            toGameActivity();
        }
    }

    private void initData() {
        // Must run before any getBoolean or setBoolean call on ZWSPUtils, including the one just
        // below and the one in checkStatement.
        ZWSPUtils.getInstance().init(mContext);
        // 如果没有协议配置文件，则默认为已经同意
        if (ZWUtils.isAssetFileExists(mContext, "zw_protocol.json")) {
            JSONObject jsonObject = ZWUtils.loadJsonFromAssets(mContext, "zw_protocol.json");
            // getValue throws a RuntimeException if either key is missing from the file. These
            // static URLs are what ZWProtocolDetailDialog loads.
            ZWConstant.PRIVACY_AGREEMENT_URL = ZWUtils.getValue(jsonObject, "zw_privacy_agreement");
            ZWConstant.USER_AGREEMENT_URL = ZWUtils.getValue(jsonObject, "zw_user_agreement");
        } else {
            ZWSPUtils.getInstance().setBoolean(ZWConstant.AgreementSPKey, true);
        }
    }

    private void initView() {
        mIvSplash = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "iv_game_splash"));
        int splashResId = ZWResourceUtils.getIdByName(mContext, "drawable", "zw_game_splash");
        // getIdentifier returns 0 for a missing drawable, so the default splash image is used when
        // the game supplies none.
        mIvSplash.setImageResource(splashResId != 0 ? splashResId : ZWResourceUtils.getIdByName(mContext, "drawable", "zw_game_splash_default"));
        mAnimation = new AlphaAnimation(1.0f, 0.0f);//透明度动画
        mAnimation.setDuration(3000);  //设置持续时间
        // Keeps the image fully transparent after the fade, so it does not reappear behind the
        // dialog.
        mAnimation.setFillAfter(true);  //动画结束后保持在结束位置
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkStatement();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvSplash.startAnimation(mAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏设置，隐藏窗口所有装饰
        // Must come before setContentView below.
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
        mContext = this;
        setContentView(ZWResourceUtils.getIdByName(mContext, "layout", "zw_activity_game_splash"));
        initData();
        initView();
    }

    public void toGameActivity() {
        // The name is read from meta-data on this splash activity, not on the application, and it
        // must be a fully qualified class name for Class.forName.
        String gameActivityName = ZWUtils.getActivityMetaData(mContext, ZWSplashActivity.class, "GAME_ACTIVITY");
        try {
            Class<?> gameActClass = Class.forName(gameActivityName);
            Intent intent = new Intent(mContext, gameActClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the splash closes even when the game class is not found.
        finish();
    }
}
