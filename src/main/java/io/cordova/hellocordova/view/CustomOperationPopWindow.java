/*
 * Shows a vertical list of strings in a popup, 200 dp wide, with an up or down arrow chosen from
 * where the anchor view sits on screen. Each constructor stores the context and runs initView.
 * initView inflates the layout and wires the ListView adapter and its row click handler.
 * showPopupWindow then picks the placement. Both show overrides first add a full-screen
 * translucent mask window on the anchor's token, and dismiss removes it, so the mask lives exactly
 * as long as the popup is shown through this class. Tapping a row dismisses the popup and reports
 * the row's position and text to the OnItemListener.
 */
package io.cordova.hellocordova.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.util.Utily;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖着排放的自定义PopWindow
 */
public class CustomOperationPopWindow extends PopupWindow{
    private Context  context;
    private WindowManager windowManager;
    private int wid=0;
    private ListView listView;
    private OnItemListener onItemListener;
    private ArrayAdapter<String> selectAdapter;
    List<String> typeSelectlist = new ArrayList<String>();
    private View conentView;
    private View backgroundView;
    private Animation anim_backgroundView;
    int[] location=new int[2];
    ImageView arrow_up,arrow_down;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Starts with an empty list, so no rows appear until setDataSource supplies one.
     */
    public CustomOperationPopWindow(Context context1) {
        super();
        context = context1;
        initView();
    }
    /**
     * The given list backs the adapter built in initView.
     */
    public CustomOperationPopWindow(Context context1,List<String> typeSelectlist) {
        super();
        context = context1;
        this.typeSelectlist = typeSelectlist;
        initView();
    }
    /**
     * Set this before the popup is shown, because the row click handler calls the listener without
     * checking it.
     */
    public void setOnItemMyListener(OnItemListener listener){
        this.onItemListener = listener;
    }
    private void initView(){
        // The window manager is kept for adding and removing the mask view. The cast means the
        // context must be an Activity.
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // wid holds the screen width in pixels and is used only for the horizontal offset in
        // showPopupWindow.
        wid= Utily.getScreenW((Activity)context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = layoutInflater.inflate(R.layout.view_operation_popupwindow, null);
        setContentView(conentView);
        setWidth(Utily.dip2px(context,200));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the non-null background set below, let
        // outside taps and the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable());
        //listview 操作
        listView = (ListView)conentView.findViewById(R.id.lv_list);
        arrow_up = (ImageView)conentView.findViewById(R.id.arrow_up);
        arrow_down = (ImageView)conentView.findViewById(R.id.arrow_down);
        selectAdapter = new ArrayAdapter<String>(context, R.layout.item_main_pop,typeSelectlist);
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // popWindow消失
                if (isShowing()) {
                    // The popup is dismissed before the callback runs, which also removes the mask
                    // through the dismiss override.
                    dismiss();
                }
                // position indexes typeSelectlist, the same list the adapter is showing.
                onItemListener.OnItemListener(position,typeSelectlist.get(position));
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * 设置datasource
     * @param lists
     */
    public void setDataSource(List<String> lists){
        // A new adapter is built instead of notifying the old one, so the visible rows and the
        // click handler's lookup by position stay on the same list.
        this.typeSelectlist = lists;
        selectAdapter = new ArrayAdapter<String>(context, R.layout.item_main_pop,typeSelectlist);
        listView.setAdapter(selectAdapter);
    }
    /**
     * 显示popupwindow
     */
    public void showPopupWindow(View targetView) {
        // location[1] becomes the anchor's top edge in screen pixels.
        targetView.getLocationOnScreen(location);
        // measure(0,0) passes UNSPECIFIED specs, so getMeasuredHeight returns the content's
        // natural height before it is shown.
        conentView.measure(0,0);
        // With a screen width of 1080 and a popup width of 600 px, the offset is 1080 - 300 = 780.
        int poplx=-getWidth()/2+wid;
        // Anchors more than 100 px below mid-screen open the popup above them. With a screen
        // height of 1920 the threshold is 1060: an anchor at y=1200 opens upward, and one at y=900
        // drops down.
        if(location[1]>(Utily.getScreenH((Activity)context)/2+100)){//下箭头
            arrow_up.setVisibility(View.GONE);
            arrow_down.setVisibility(View.VISIBLE);
            // y is the anchor top minus the measured content height, so the popup's bottom edge
            // meets the anchor's top edge.
            showAtLocation(targetView, Gravity.NO_GRAVITY, poplx, location[1]-conentView.getMeasuredHeight()); //定位弹出框
        }else{//上箭头
            arrow_up.setVisibility(View.VISIBLE);
            arrow_down.setVisibility(View.GONE);
            // 以下拉方式显示popupwindow
            showAsDropDown(targetView,poplx,0);
        }
    }
    /**
     * 设置添加屏幕的背景透明度
     * @param context
     * @param bgAlpha
     */
    public void setBackgroundAlpha(Activity context,float bgAlpha) {
        // Changes the alpha of the whole activity window. Exactly 1.0 clears FLAG_DIM_BEHIND, and
        // any other value sets it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if(bgAlpha == 1.0f){
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        // The mask is added before the popup so that it sits beneath the popup window.
        addMask(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        addMask(anchor.getWindowToken());
        super.showAsDropDown(anchor, xoff, yoff);
    }
    private View maskView;
    private void addMask(IBinder token) {
        // The mask is a full-size sub-window tied to the anchor's window token. Its translucent
        // format lets its alpha show through.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        params.token = token;
        maskView = new View(context);
        // Semi-transparent black dims everything under the popup.
        maskView.setBackgroundColor(0x60000000);
        maskView.setFitsSystemWindows(false);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key removes only the mask and consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMask();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(maskView, params);
    }
    private void removeMask(){
        if (maskView != null) {
            // removeViewImmediate detaches the view synchronously. Nulling maskView afterwards
            // makes repeated calls do nothing.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }
    @Override
    public void dismiss() {
        // The mask goes first, then the popup window itself.
        removeMask();
        super.dismiss();
    }
    /**
     * Receives the tapped row's index and its text.
     */
    public interface OnItemListener{
         void OnItemListener(int which,String val);
    }
}
