/*
 * Shows a full-screen loading overlay with an indicator and an optional tip line, displayed over
 * the activity's decor view or a given view and closed by hidden. Outside touches do not close it,
 * because setOutsideTouchable is false.
 */
package io.cordova.hellocordova.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

public class PopProgressView {
    private Activity context;
    private View layout;
    public PopupWindow popWindow;
    public PopProgressView(Activity context, String tip) {
        this.context = context;
        layout = context.getLayoutInflater().inflate(R.layout.dialog_my_loading, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);// 提示文字
        AVLoadingIndicatorView loadingview=(AVLoadingIndicatorView) layout.findViewById(R.id.loading_view);
        // A null or empty tip hides the text view rather than leaving a blank line.
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setText(tip);// 设置加载信息
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        popWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    /*隐藏pop窗口*/
    public void hidden() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
    /**
     * 判断是否显示
     */
    public boolean isShowing(){
        // Relies on popWindow being non-null, which the constructor ensures.
        return popWindow.isShowing();
    }
    /**
     * 显示
     */
    public void show() {
        if (popWindow != null) {
            // The decor view serves as the parent, so no anchor view is needed. The activity's
            // window must already be attached for showAtLocation to succeed.
            View view = context.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
    /**
     * 显示
     */
    public void show(View view) {
        if (popWindow != null) {
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
}
