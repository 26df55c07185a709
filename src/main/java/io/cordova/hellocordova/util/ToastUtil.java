/*
 * Shows short messages to the user. Three methods pop a TSnackbar from the given view, one shows a
 * plain Android Toast, and one shows a standard Snackbar only when an input field is empty.
 */
package io.cordova.hellocordova.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

public class ToastUtil
{

    /**
     * 功    能：显示TSnackbar
     * 说    明：使用警告样式，有其他需求可用showTopToast方法
     */
    public static void showToast(View view, String msg)
    {
        // Null or empty messages return before anything is built, which also keeps the
        // msg.length() call below from failing.
        if (TextUtils.isEmpty(msg)) return;
        SpannableString str = new SpannableString(msg);
        // The span runs from 0 to msg.length(), so the whole text is white over the warning
        // background.
        str.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TSnackbar mTSnackbar = TSnackbar.make(view, str, Snackbar.LENGTH_LONG, 1);
        mTSnackbar.setPromptThemBackground(Prompt.WARNING);
        mTSnackbar.show();
    }

    /**
     * 功    能：显示TSnackbar，可指定显示时长
     */
    public static void showToast(View view, String msg, int duration)
    {
        if (TextUtils.isEmpty(msg)) return;
        SpannableString str = new SpannableString(msg);
        str.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the two-argument version, except the caller's duration is passed through in
        // place of LENGTH_LONG.
        TSnackbar mTSnackbar = TSnackbar.make(view, str, duration, 1);
        mTSnackbar.setPromptThemBackground(Prompt.WARNING);
        mTSnackbar.show();
    }

    /**
     * 功    能：弹出指定样式的TSnackbar
     */
    public static void showTopToast(View view, String msg, Prompt mode)
    {
        if (TextUtils.isEmpty(msg)) return;
        // Unlike showToast, the text carries no colour span, so the TSnackbar's own text colour
        // applies.
        TSnackbar mTSnackbar = TSnackbar.make(view, msg, 0,
                0);
        mTSnackbar.setPromptThemBackground(mode);
        mTSnackbar.show();
    }

    /**
     * 功    能：弹出Toast
     */
    public static void alertToast(Context context, String log){
        // There is no empty check here, so an empty string still shows a blank Toast.
        Toast.makeText(context, log, Toast.LENGTH_LONG).show();
    }
    /**
     * 功   能：输入框为空时弹出警告提示框
     * 参   数：EditText
     */
    public static void showNotNullToast(EditText EditTexts, String msg) {
        String null_or_empty_tips = EditTexts.getEditableText().toString();
        // The Snackbar appears only when the field is empty; msg must be non-null, because
        // SpannableString and msg.length() both use it.
        if (TextUtils.isEmpty(null_or_empty_tips)) {
            SpannableString str = new SpannableString(msg);
            str.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Snackbar.make(EditTexts, str, Snackbar.LENGTH_LONG).show();
        }
    }
}
