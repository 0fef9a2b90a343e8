/*
 * Shows either the privacy policy or the user agreement in a WebView. The caller picks a type with
 * setType(), and show() maps that type to a title and to a URL held in ZWConstant before loading
 * the page. Closing destroys the WebView, so each instance is good for one showing only.
 */
package com.game.protocol;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ZWProtocolDetailDialog extends ZWBaseDialog {
    private TextView mTvTitle;
    private WebView mWebView;
    private int mType = 1002;// 1001 隐私政策 1002 用户协议
    private String mUrl = "";

    public ZWProtocolDetailDialog(Context context) {
        super(context);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTvTitle = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "tv_title"));
        ImageView iv_close = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 每次点击链接都会新建弹窗，关闭时释放WebView
                mWebView.destroy();
            }
        });
        mWebView = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "webview"));
        mWebView.setVerticalScrollBarEnabled(false); // 去除纵向滚动条
        // 设置横向滚动条不可见
        mWebView.setHorizontalScrollBarEnabled(false); // 去除横向滚动条
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        // Fixes the page text scale at 100 percent whatever the system font size setting is.
        mWebView.getSettings().setTextZoom(100);
        // Returning true consumes long presses, so the page gets no text selection or context menu
        // from them.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public String layoutName() {
        return "zw_protocol_detail";
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void show() {
        super.show();
        // A type other than 1001 or 1002 leaves mUrl at its previous value (initially empty) and
        // leaves the title as set in the layout. The URLs are the static fields that the splash
        // screen fills from zw_protocol.json.
        switch (mType) {
            case 1001:
                mUrl = ZWConstant.PRIVACY_AGREEMENT_URL;
                mTvTitle.setText("隐私政策");
                break;
            case 1002:
                mUrl = ZWConstant.USER_AGREEMENT_URL;
                mTvTitle.setText("用户协议");
                break;
        }
        // 设置要加载的网页URL
        mWebView.loadUrl(mUrl);
    }
}
