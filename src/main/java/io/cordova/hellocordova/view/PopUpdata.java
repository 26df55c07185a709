/*
 * Shows a full-screen update prompt with the given text. The caller's listener handles the confirm
 * button, and the close icon dismisses the popup. Once a download starts, startDownload swaps the
 * button for a progress area, and setProgress updates its percentage text. exit pops every
 * activity held by ActivitysManager and finishes this one.
 */
package io.cordova.hellocordova.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.util.UpdateManager;

/**
 * 升级弹窗
 */
public class PopUpdata {
    private PopupWindow popWindow;
    private Activity context;
    private View layout;
    private TextView txtContent,txtSure ,tipTextView;
    private UpdateManager updateManager;
    private ImageView imgDis;
    private LinearLayout layLoading;
    public int progress = 0;

    /**
     * contentText is the message shown. onClickListener receives only taps on the confirm button.
     */
    public PopUpdata(Activity context,String contentText,View.OnClickListener onClickListener) {
        this.context = context;
        layout = context.getLayoutInflater().inflate(R.layout.pop_updata, null);
        txtContent = (TextView) layout.findViewById(R.id.txt_updata_content);
        txtSure = (TextView) layout.findViewById(R.id.txt_updata_sure);
        tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        imgDis = (ImageView) layout.findViewById(R.id.img_updata_dimiss);
        layLoading = (LinearLayout) layout.findViewById(R.id.update_dialog_view);
        txtContent.setText(contentText);
        // Initial state: the confirm button is visible and the progress area is hidden.
        layLoading.setVisibility(View.GONE);
        txtSure.setVisibility(View.VISIBLE);

        popWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        txtSure.setOnClickListener(onClickListener);
        imgDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }
    public void setContent(String contentText){
        txtContent.setText(contentText);
    }

    public void setDismissLis(PopupWindow.OnDismissListener dismissLis){
        popWindow.setOnDismissListener(dismissLis);
    }
    /*隐藏pop窗口*/
    public void hidden() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
    /**
     * 显示pop窗口
     */
    public void isShowing(View view) {
        if (popWindow != null) {
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
    /**
     * 显示进度条，隐藏按钮
     */
    public void startDownload(){
        // Hiding the button keeps it from being tapped again while the download runs.
        txtSure.setVisibility(View.GONE);
        layLoading.setVisibility(View.VISIBLE);
    }
    /**
     * progress is a percentage. For example, 42 makes the label end in "42%". This writes to a
     * TextView, so call it on the UI thread.
     */
    public void setProgress(int progress){
        this.progress = progress;
        Log.d("Progress--","当前进度 ===>  "+progress+"%");
        tipTextView.setText("下载中... "+ progress +"%");
    }
    @SuppressLint("HandlerLeak")
    private  Handler mHandler   =   new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d("Progress--mHandler","Handler 进度 ===>  "+ msg.what +"%");
            tipTextView.setText("下载中... "+ msg.what +"%");
        }
    };
    /**
     * 关闭
     */
    public void exit() {
        // Clears every activity tracked by ActivitysManager, then finishes the hosting activity.
        ActivitysManager.getInstance().popAllActivity();
        context.finish();
    }
    Runnable runnable = new Runnable(){
        @Override
        public void run() {

        }
    };
}
