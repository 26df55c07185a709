/*
 * Shows an alert with an optional title, content and up to two buttons. The nested Builder writes
 * their text, colors, bold style and outside-touch behavior into fields, and onCreate then applies
 * those fields to the views. Values changed after onCreate has run do not reach the screen.
 * Tapping either button runs its listener, if one was given, and then dismisses the dialog.
 * Builder.create returns the instance it has been filling, so each Builder yields one dialog.
 */
package com.huawei.nis.android.gridbee.web.webview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;

public class BGAlertDialog extends SafeDialog {
    public Button btnLeft;
    public Button btnRight;
    public boolean isBold;
    public TextView tvContent;
    public TextView tvTitle;
    public View viewDivider;
    public String mTitle;
    public String mContent;
    public String mLeftText;
    public String mRightText;
    /**
     * Defaults to false, so unless setCanOutsideTouch(true) is called, a tap outside the dialog
     * does not cancel it.
     */
    public boolean canTouchOutside = false;
    public DialogInterface.OnDismissListener mDismissListener;
    /**
     * -1 means keep the layout's own color; any other value is taken as a color resource ID in
     * onCreate, and the left and right fields below work the same way.
     */
    public int mContentColorRes = -1;
    public int mLeftColorRes = -1;
    public int mRightColorRes = -1;
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;

    public BGAlertDialog(@NonNull Context context) {
        super(context);
    }

    public BGAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view fields are bound only here, so they stay null until the dialog is created.
        setContentView(R.layout.dialog_alert);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnLeft = (Button) findViewById(R.id.btn_left);
        viewDivider = (View) findViewById(R.id.view_divider);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(onClickListener);
        btnRight.setOnClickListener(onClickListener);

        // A null or empty title hides the title view rather than leaving a blank row; the content,
        // left and right views follow the same rule.
        tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        tvTitle.setText(mTitle);
        tvContent.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        tvContent.setText(mContent);
        // isBold affects the content and both buttons, never the title.
        if (isBold) {
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mContentColorRes != -1) {
            tvContent.setTextColor(getContext().getResources().getColor(mContentColorRes));
        }
        // A button without text is hidden, so setting only one side gives a single-button dialog.
        btnLeft.setVisibility(TextUtils.isEmpty(mLeftText) ? View.GONE : View.VISIBLE);
        btnLeft.setText(mLeftText);
        if (isBold) {
            btnLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mLeftColorRes != -1) {
            btnLeft.setTextColor(getContext().getResources().getColor(mLeftColorRes));
        }
        btnRight.setVisibility(TextUtils.isEmpty(mRightText) ? View.GONE : View.VISIBLE);
        btnRight.setText(mRightText);
        if (isBold) {
            btnRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mRightColorRes != -1) {
            btnRight.setTextColor(getContext().getResources().getColor(mRightColorRes));
        }

        // The divider separates the two buttons, so it stays visible only when both have text.
        if (TextUtils.isEmpty(mRightText) || TextUtils.isEmpty(mLeftText)) {
            viewDivider.setVisibility(View.GONE);
        }

        // Applied only when the Builder supplied one; otherwise any listener set directly on the
        // dialog is left in place.
        if (mDismissListener != null) {
            setOnDismissListener(mDismissListener);
        }

        setCanceledOnTouchOutside(canTouchOutside);
    }

    /**
     * Shared by both buttons; the listener runs before dismiss, so it sees the dialog still
     * showing, and the dialog closes even when no listener was set.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_left) {
                if (cancelListener != null)
                    cancelListener.onCancel(BGAlertDialog.this);
            } else if (v.getId() == R.id.btn_right) {
                if (confirmListener != null)
                    confirmListener.onConfirm(BGAlertDialog.this);
            }
            dismiss();
        }
    };

    /**
     * Each Builder creates one dialog with the BGAlertDialog style up front; every setter writes
     * straight into that dialog and returns the Builder for chaining.
     */
    public static class Builder {
        public BGAlertDialog dialog;

        public Builder(Context context) {
            dialog = new BGAlertDialog(context, R.style.BGAlertDialog);
        }

        public Builder setCanOutsideTouch(boolean canTouch) {
            dialog.canTouchOutside = canTouch;
            return this;
        }

        /**
         *  弹窗标题
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            dialog.mTitle = title;
            return this;
        }

        /**
         * 弹窗文本内容
         * @param content
         * @return
         */
        public Builder setContent(String content) {
            dialog.mContent = content;
            return this;
        }

        /**
         * 弹窗文本内容
         * @param content
         * @param colorRes
         * @return
         */
        public Builder setContent(String content, int colorRes) {
            dialog.mContent = content;
            dialog.mContentColorRes = colorRes;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            dialog.mDismissListener = dismissListener;
            return this;
        }

        /**
         * 设置文字显示粗体
         * @param isBold
         * @return
         */
        public Builder setTextStyle(boolean isBold) {
            dialog.isBold = isBold;
            return this;
        }

        /**
         * A null listener keeps the button visible but makes a tap only dismiss the dialog.
         */
        public Builder setLeftText(String leftText, OnCancelListener cancelListener) {
            dialog.mLeftText = leftText;
            dialog.cancelListener = cancelListener;
            return this;
        }

        public Builder setLeftText(String leftText, int colorRes, OnCancelListener cancelListener) {
            dialog.mLeftText = leftText;
            dialog.mLeftColorRes = colorRes;
            dialog.cancelListener = cancelListener;
            return this;
        }

        public Builder setRightText(String rightText, OnConfirmListener confirmListener) {
            dialog.mRightText = rightText;
            dialog.confirmListener = confirmListener;
            return  this;
        }

        public Builder setRightText(String rightText, int colorRes, OnConfirmListener confirmListener) {
            dialog.mRightText = rightText;
            dialog.mRightColorRes = colorRes;
            dialog.confirmListener = confirmListener;
            return  this;
        }

        /**
         * Returns the same instance every time, so setters called after create still change that
         * dialog, as long as its onCreate has not run yet.
         */
        public BGAlertDialog create() {
            return dialog;
        }
    }

    public interface OnCancelListener {
        public void onCancel(BGAlertDialog dialog);
    }

    public interface OnConfirmListener {
        public void onConfirm(BGAlertDialog dialog);
    }

}
