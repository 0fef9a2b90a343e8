/*
 * First-launch consent dialog: it shows the permission statement with two tappable phrases and
 * reports the user's choice through AgreementCallBack. Tapping a phrase opens a new
 * ZWProtocolDetailDialog for the privacy policy (1001) or the user agreement (1002). Agreeing
 * stores ZWConstant.AgreementSPKey as true in ZWSPUtils before calling back, so later launches can
 * skip the dialog; disagreeing stores nothing. The callback field is assigned after the base
 * constructor has run initView(), which works because the listeners read it only when clicked.
 */
package com.game.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZWProtocolDialog extends ZWBaseDialog {

    private TextView mTvPermissionStatement;
    private final AgreementCallBack mAgreementCallBack;

    public ZWProtocolDialog(Context context, AgreementCallBack agreementCallBack) {
        super(context);
        mAgreementCallBack = agreementCallBack;
    }

    /**
     * setType must come before show(), since show() chooses the title and URL from the type.
     */
    private void showAgreementDialog(int type) {
        ZWProtocolDetailDialog zwProtocolDetailDialog = new ZWProtocolDetailDialog(mContext);
        zwProtocolDetailDialog.setType(type);
        zwProtocolDetailDialog.show();
    }

    @Override
    public void initData() {
        String permission_desc = ZWResourceUtils.getStringByName(mContext, "string", "zw_permission_desc");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(permission_desc);

        // 隐私政策 65 - 71
        ClickableSpan privacy_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreementDialog(1001);
            }
        };
        // 用户协议 72 - 78
        ClickableSpan user_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreementDialog(1002);
            }
        };

        // 设置 ClickableSpan
        spannableStringBuilder.setSpan(privacy_agreement, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(user_agreement, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 创建颜色对象
        int color = Color.parseColor("#fe9500");

        // 创建 UnderlineSpan 并设置颜色
        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // 设置文字颜色
                textPaint.setColor(color);
            }
        };

        UnderlineSpan userUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // 设置文字颜色
                textPaint.setColor(color);
            }
        };

        // 应用 UnderlineSpan 并设置颜色
        spannableStringBuilder.setSpan(privacyUnderlineSpan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(userUnderlineSpan, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 添加字体粗效果
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPermissionStatement.setText(spannableStringBuilder);
    }

    @Override
    public void initView() {
        mTvPermissionStatement = mContentView.findViewById(ZWResourceUtils.getIdByName(mContext, "id", "all_permission_desc"));
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. A highlight color
        // of 0 is transparent, so tapped links show no background.
        mTvPermissionStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPermissionStatement.setHighlightColor(0);
        // 不同意
        Button btn_disagree = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "btn_disagree"));
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAgreementCallBack.onDisAgree();
                dismiss();
            }
        });
        // 同意
        Button btn_agree = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "btn_agree"));
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before onAgree(), because the splash screen's onAgree() starts the game
                // and finishes the activity.
                ZWSPUtils.getInstance().setBoolean(ZWConstant.AgreementSPKey, true);
                mAgreementCallBack.onAgree();
                dismiss();
            }
        });
    }

    @Override
    public String layoutName() {
        return "zw_protocol_desc";
    }

    public interface AgreementCallBack {
        void onAgree();

        void onDisAgree();
    }
}
