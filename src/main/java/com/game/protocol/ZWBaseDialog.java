/*
 * Base for the full-screen protocol dialogs. The constructor sets up a borderless window, inflates
 * the layout named by the subclass's layoutName(), sizes it to 300 by 300 dp, and then calls
 * initView() followed by initData(). These hooks run inside this constructor, so they run before a
 * subclass's field initializers and constructor body; views set in initView() must go in fields
 * that have no initializer.
 */
package com.game.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class ZWBaseDialog extends Dialog {

    protected Context mContext;
    protected View mContentView;

    public ZWBaseDialog(Context context) {
        super(context, ZWResourceUtils.getStyleId(context, "ZW_DialogStyle"));
        mContext = context;
        initDialog();
        // Inflating with a null root drops the layout root's own width and height, so the 300 dp
        // params below decide the size.
        mContentView = LayoutInflater.from(mContext).inflate(ZWResourceUtils.getIdByName(mContext, "layout", layoutName()), null);
        int width = ZWUtils.dpToPx(mContext, 300);
        int height = ZWUtils.dpToPx(mContext, 300);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        setContentView(mContentView, params);
        initView();
        initData();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initDialog() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏设置，隐藏窗口所有装饰
        // Must come before setContentView, which is why initDialog runs first in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public abstract void initView();

    public abstract void initData();

    public abstract String layoutName();
}
