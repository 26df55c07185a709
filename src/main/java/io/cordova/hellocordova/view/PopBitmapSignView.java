/*
 * Shows a full-screen popup holding a signature pad. Save converts the drawn signature's bitmap to
 * a Base64 string and passes it to the OnGetData callback. Clear wipes the pad, and tapping
 * lay_signview closes the popup. The constructor builds and wires everything. setOnData must be
 * called before Save is pressed, and isShowing(View) displays the popup.
 */
package io.cordova.hellocordova.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;

public class PopBitmapSignView {
    private PopupWindow popWindow;
    private Activity context;
    private View layout;
    private LinePathView pathView;
    private TextView mClear;
    private TextView mSave;
    private Dialog dialog;
    private LinearLayout lay,laySign;
    OnGetData mOnGetData;
    private int sh=0;

    public PopBitmapSignView(Activity context) {
        this.context = context;
        layout = context.getLayoutInflater().inflate(R.layout.activity_sign_view, null);
        mClear = (TextView) layout.findViewById(R.id.clear1);
        mSave = (TextView) layout.findViewById(R.id.save1);
        pathView = (LinePathView) layout.findViewById(R.id.view);
        lay = (LinearLayout) layout.findViewById(R.id.lay_signview);
        laySign = (LinearLayout) layout.findViewById(R.id.lay_sign);
        // The drawing area gets a third of the screen height; for example, 1920 px gives 640.
        sh = Utily.getScreenH(context)/3;
        laySign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sh));
        // Focusable and full-screen. With outside touch and a background set, outside taps and the
        // back key dismiss it.
        popWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.PopupSalesAnimation);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched pad shows a toast and produces no data.
                if(pathView.getTouched()){
                    Bitmap mBitmap = pathView.getSignBitMap();
                    // A null bitmap is ignored, so the callback only ever receives an encoded
                    // image. Saving does not close the popup; call hidden for that.
                    if(mBitmap!=null){
                        //可在此保存图片
                        String convertStr = ImageUtil.bitmapToBase64(mBitmap);
                        mOnGetData.onDataCallBack(convertStr);
                    }
                }else{
                    ToastUtil.alertToast(context,"您还没有签名~");
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathView.clear();
            }
        });
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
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
    public interface OnGetData{
        public void onDataCallBack(String str);
    }
    public void setOnData(OnGetData onGetData){
        this.mOnGetData=onGetData;
    }
}
