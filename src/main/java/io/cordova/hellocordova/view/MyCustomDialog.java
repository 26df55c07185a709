/*
 * Builds the app's dialogs from inflated layouts. Most factories return an unshown Dialog and
 * leave show() to the caller; scrollTextDialog and createDateChoiceDialog show their own, and
 * getDateChoiceDialog returns a CustomDatePicker. Built-in cancel buttons dismiss the dialog,
 * while confirm buttons and list taps go to caller-supplied listeners, which must dismiss the
 * dialog themselves. The two error dialogs parse a JSON error payload to pick a title, suggestion
 * text, trace fields, an assistant link and a menu jump button. They read login state from
 * WslApplication, store the user code in the static userCode, and hand clicks to getJumpMenu,
 * actionJumpToActivity, questionToWzdH5 and scrollTextDialog.
 */
package io.cordova.hellocordova.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.adapter.ChoiceDialogListAdapter;
import io.cordova.hellocordova.adapter.LoginTypeListAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MProtocolInfo;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomDialog {
    /**
     * Shared across all callers: createErrorPointDialog and appErrorPointDialog overwrite it on
     * every call when login info is present, and their assistant listeners read it only when
     * tapped. So it holds whatever the most recent error dialog stored. With no login it keeps its
     * previous value.
     */
    public static String userCode = "";
    /**
     * 获取进度条dialog
     * @param context
     * @param message
     * @return
     */
    public static Dialog createProgressDialog(Context context, String message) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_my_loading, null);

        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        TextView mTextView = (TextView) v.findViewById(R.id.tipTextView);
        AVLoadingIndicatorView avLoadingIndicatorView = (AVLoadingIndicatorView) v.findViewById(R.id.loading_view);
        // An empty or null message hides the text view entirely, so the dialog shows only the
        // loading indicator instead of a blank text line.
        if(!TextUtils.isEmpty(message)){
            mTextView.setText(message);
        }else{
            mTextView.setVisibility(View.GONE);
        }
        Dialog dialog = new Dialog(context, R.style.dialog);
        // Not cancelable, so neither the back key nor an outside tap closes it; the code that
        // shows it must call dismiss() when the work finishes.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        return dialog;
    }


    /**
     * @param context
     * @param title
     * @param conetnt
     * @param onclickListener
     * @return
     */
    public static Dialog createNoticeDialog(Context context, String title, String conetnt, final View.OnClickListener onclickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        // Lets long content scroll inside the TextView itself. Without it, text past the view's
        // height would be cut off.
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        dialog_title.setText(title);
        dialog_content.setText(conetnt);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        // This only blocks outside taps. setCancelable is never called, so the back key still
        // cancels through the Dialog default.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        // The anonymous listener below can only capture a final local, hence this final alias of
        // the dialog.
        final Dialog finalLoadingDialog = loadingDialog;
        dialog_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finalLoadingDialog.dismiss();
            }
        });

        // The confirm button goes straight to the caller's listener; nothing here dismisses the
        // dialog on confirm, so that listener must do it.
        dialog_sure.setOnClickListener(onclickListener);
        return loadingDialog;
    }

    /**
     * dialog，自定义确定按钮
     * @param context
     * @param v1
     * @param conetnt
     * @return
     */
    public static Dialog createNoticeDialog2(final Context context, String v1, String conetnt, final View.OnClickListener onclickListener, final boolean isCloseActivity){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        // Unlike createNoticeDialog, the title is fixed and the first String argument becomes the
        // confirm button's label instead.
        dialog_title.setText("提示");
        dialog_sure.setText(v1);
        dialog_content.setText(conetnt);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        final Dialog finalLoadingDialog = loadingDialog;
        dialog_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // When isCloseActivity is true, context must be an Activity, or this cast throws
                // ClassCastException. finish() runs before dismiss(), so cancelling both closes
                // the dialog and leaves the screen.
                if(isCloseActivity){
                    ((Activity) context).finish();
                }
                finalLoadingDialog.dismiss();
            }
        });

        dialog_sure.setOnClickListener(onclickListener);
        return loadingDialog;
    }

    /**
     * dialog，自定义确定、取消按钮文字
     * @param context
     * @param v1
     * @param conetnt
     * @return
     */
    public static Dialog createNoticeDialog3(Context context, String v1, String cancel, String conetnt, final View.OnClickListener onclickListener, View.OnClickListener cancelListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        dialog_title.setText("提示");
        dialog_sure.setText(v1);
        // A null or empty cancel label falls back to the default text: passing "" gives "取消",
        // while passing "返回" uses that label.
        dialog_cancel.setText(TextUtils.isEmpty(cancel) ? "取消" : cancel);
        dialog_content.setText(conetnt);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        // Both buttons are caller-owned here, and neither is wired to dismiss(). A null
        // cancelListener leaves the cancel button doing nothing, and the dialog is still closable
        // with the back key.
        dialog_cancel.setOnClickListener(cancelListener);
        dialog_sure.setOnClickListener(onclickListener);
        return loadingDialog;
    }
    /**
     * @param context
     * @param title
     * @param conetnt
     * @param onclickListener
     * @return
     */
    public static Dialog createSureNoticeDialog(Context context, String title, String conetnt, final View.OnClickListener onclickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_sure_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        dialog_title.setText(title);
        dialog_content.setText(conetnt);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        // Back key and outside taps are both blocked, and this layout has a single button, so the
        // dialog closes only if onclickListener dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog_sure.setOnClickListener(onclickListener);
        return loadingDialog;
    }
    /**
     * @param context
     * @param title
     * @param conetnt
     * @param onclickListener
     * @return
     */
    public static Dialog createSureNoticeTitleDialog(Context context, String title, String msgTitle, String conetnt, final View.OnClickListener onclickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_sure_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        TextView dialog_msg_title = (TextView)v.findViewById(R.id.dialog_msg_title);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        // The extra message-title view is turned visible here. createSureNoticeDialog shares the
        // same layout and leaves that view at whatever visibility the layout defines.
        dialog_msg_title.setVisibility(View.VISIBLE);
        dialog_title.setText(title);
        dialog_content.setText(conetnt);
        dialog_msg_title.setText(msgTitle);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog_sure.setOnClickListener(onclickListener);
        return loadingDialog;
    }

    /**
     * 蓝牙选择dialog
     * @param context
     * @return
     */
    public static Dialog createListDialog(Context context, ArrayList<String> datas, AdapterView.OnItemClickListener onItemClickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_list_single_select, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ListView list = (ListView)v.findViewById(R.id.dialog_list);

        // Each string in datas becomes one row rendered with item_bluetooth_name. The adapter
        // holds the caller's list, so later changes to it need notifyDataSetChanged to appear.
        final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(context, R.layout.item_bluetooth_name, datas);
        list.setAdapter(mAdapter);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        // Cancelable with the back key; picking a row does not dismiss by itself, so the item
        // listener must close the dialog if needed.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));


        list.setOnItemClickListener(onItemClickListener);
        return loadingDialog;
    }
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 日历dialog
     * @param context
     * @return
     */
    public void createDateChoiceDialog(Activity context, Calendar cal, TextView tv){
        // This is an instance method, unlike the factories around it, so callers need a
        // MyCustomDialog object. It builds and shows the dialog immediately instead of returning
        // it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.common_datetime, null );
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datepicker);
        datePicker.setCalendarViewShown(false);
        // Calendar.MONTH is zero-based, matching DatePicker.init, so the month passes through
        // unchanged. The null listener means picker changes are read only when the button is
        // pressed.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get( Calendar.DATE ), null);
        // 设置日期简单的弹出框
        alertDialog.setView(view);
        alertDialog.setTitle("选择日期");
        // The negative-slot button carries the confirm label and writes the chosen date into tv.
        // The positive-slot button below only cancels.
        alertDialog.setNegativeButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The month is shifted back to one-based and padded to two digits, so month index
                // 0 and day 7 render as "01" and "07" in the yyyy-MM-dd style text.
                tv.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
                        (datePicker.getMonth() + 1),datePicker.getDayOfMonth()));
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消时，取消dialog
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }

    /**
     * @param context
     * @param resultHandler
     * @return
     */
    public static CustomDatePicker getDateChoiceDialog(boolean showTime, Activity context, CustomDatePicker.ResultHandler resultHandler){
        //获取当前时间，条件选择器，默认显示当前日期
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // 初始化自定义日期选择器
        CustomDatePicker customDatePicker = new CustomDatePicker(context, resultHandler, "1979-01-01 00:00", nowTime);
        // The selectable range runs from the fixed start string to the current minute, formatted
        // with the same "yyyy-MM-dd HH:mm" pattern. showTime is forwarded to decide how the picker
        // presents time. The picker is returned unshown.
        customDatePicker.showSpecificTime(false, showTime);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        return customDatePicker;
    }
    /**
     * @param context
     * @param title
     * @param onclickListener
     * @return
     */
    public static Dialog inputContentDialog(Context context, String title, final View.OnClickListener onclickListener, TextWatcher textWatcher){
        // Reuses the notice layout but swaps the read-only content for an editable field. The
        // caller gets the typed text only through the TextWatcher, since the EditText is not
        // returned.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_content);
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        EditText edit_content = (EditText) layout.findViewById(R.id.dialog_edit_content);
        dialog_title.setText(title);
        // Hiding the content TextView and showing the EditText turns the same layout into an input
        // prompt without a separate layout file.
        dialog_content.setVisibility(View.GONE);
        edit_content.setVisibility(View.VISIBLE);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        final Dialog finalLoadingDialog = loadingDialog;
        dialog_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finalLoadingDialog.dismiss();
            }
        });

        dialog_sure.setOnClickListener(onclickListener);
        // The watcher is attached after the field is set up, so it fires only for user edits, not
        // for any initial setup.
        edit_content.addTextChangedListener(textWatcher);
        return loadingDialog;
    }

    /**
     * @param context
     * @return
     */
    public static Dialog submitPayDialog(Context context, TextWatcher textWatcher){
        View v = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.pop_pay);
        EditText edit_pass = (EditText) layout.findViewById(R.id.edt_pay_password);
        LinearLayout lay_progress = (LinearLayout) layout.findViewById(R.id.lay_progress);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        // Shows the password field and hides the progress section. The returned dialog has no
        // dismiss wiring, so the caller closes it, or the user does with the back key.
        edit_pass.setVisibility(View.VISIBLE);
        lay_progress.setVisibility(View.GONE);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));


        // The TextWatcher is the only way the caller sees the typed password; the EditText
        // reference stays local to this method.
        edit_pass.addTextChangedListener(textWatcher);
        return loadingDialog;
    }

    /**
     * 返回接口提示信息时，带有跳转功能的dialog
     * @param context
     * @param errorTip
     * @param onclickListener
     * @return
     */
    public static Dialog createErrorPointDialog(final Context context, String errorTip, final View.OnClickListener onclickListener){
        // These defaults are what the dialog shows when errorTip is not JSON. The title falls back
        // to the raw errorTip string, and trace fields, suggestion, assistant link and jump button
        // stay empty or off.
        String errorContent = "";
        String system= "";
        String transId= "";
        // The title lives in a one-element array. It is copied into the final titleDesc before the
        // listeners capture it.
        final String[] title = {errorTip};
        boolean canWzd = false;
        String rightCode = "";
        try {
            //解析接口错误返回信息
            JSONObject object = new JSONObject(errorTip);
            // Title priority: a non-empty errorTip field wins, else a non-empty orgErrorInfo, else
            // the whole raw string. Example: {"errorTip":"","orgErrorInfo":"X"} gives the title
            // "X".
            if (object.has("errorTip")&&!TextUtils.isEmpty(object.getString("errorTip"))) {
                title[0] = TextUtils.isEmpty(object.getString("errorTip")) ? "" : object.getString("errorTip") ;
            }else if(object.has("orgErrorInfo")&&!TextUtils.isEmpty(object.getString("orgErrorInfo"))){
                title[0] = object.getString("orgErrorInfo");
            }
            errorContent = "";
            system = "";
            if (object.has("suggestion")&&!TextUtils.isEmpty(object.getString("suggestion"))) {
                errorContent = object.getString("suggestion");
            }
            if (object.has("system")&&!TextUtils.isEmpty(object.getString("system"))) {
                system = object.getString("system");
            }
            if (object.has("transId")&&!TextUtils.isEmpty(object.getString("transId"))) {
                transId =object.getString("transId");
            }
            // suggestionKind picks one outcome. Missing, empty or "0" means nothing. "1" with a
            // non-empty wzdToken may enable the assistant if woKnowSwitch is "1" and system and
            // transId are present. "2" means nothing.
            if (Utily.jasonValueIsEmpty(object, "suggestionKind") || "0".equals(object.getString("suggestionKind"))) {
                canWzd = false;
            }else if ("1".equals(object.getString("suggestionKind")) && !TextUtils.isEmpty(WslApplication.wzdToken)) {
                //如果可以跳转小助手
                if (!Utily.jasonValueIsEmpty(object, "woKnowSwitch") &&
                        "1".equals(object.getString("woKnowSwitch"))&& //小助手开关
                        !Utily.jasonValueIsEmpty(object, "system")&&
                        !Utily.jasonValueIsEmpty(object, "transId")) {
                    canWzd = true;
                }
            }else if(!"2".equals(object.getString("suggestionKind")) && !TextUtils.isEmpty(object.getString("suggestionKind"))){
                // Reached for any other non-empty kind, which is then used as a menu right code.
                // This includes "1" when wzdToken is empty. Example: kind "M7" makes getJumpMenu
                // look for a menu whose right code is "M7".
                rightCode = object.getString("suggestionKind");
            }
        } catch (JSONException e) {
            // A non-JSON errorTip lands here on the first parse, leaving the defaults above. A
            // JSONException thrown partway through keeps whatever fields were already read.
            e.printStackTrace();
        }

//        对小助手的跳转进行判定
        WslApplication mApplication = WslApplication.getInstance();
        MLoginInfo loginInfo = mApplication.getLoginInfo();
        final MLoginInfo.MUserInfo loginUser = mApplication.getLoginUser();
        // Both login objects must exist. The operator id is taken first and is replaced by the
        // user code for every operator type other than "04" and "03".
        if (loginInfo != null && loginUser != null) {
            userCode = loginUser.getOperatorId();
            if (!"04".equals(loginInfo.getOperatorType()) && !"03".equals(loginInfo.getOperatorType())) {
                // 普通用户登录
                userCode = loginUser.getUserCode();
            }
        } else {
            // Without login data the assistant link is forced off even if the payload enabled it.
            // userCode is left as it was.
            canWzd = false;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_error_point, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        LinearLayout lay_errorTitle = (LinearLayout)v.findViewById(R.id.dialog_error_layout);
        LinearLayout lay_errorContent = (LinearLayout)v.findViewById(R.id.lay_error_content);
        LinearLayout lay_errorCode = (LinearLayout)v.findViewById(R.id.lay_error_code);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_error_title);
        TextView dialog_conetnt = (TextView)v.findViewById(R.id.dialog_error_content);
        TextView dialog_code = (TextView)v.findViewById(R.id.dialog_error_code);
        TextView dialog_sys = (TextView)v.findViewById(R.id.dialog_error_sys);
        TextView dialog_describe = (TextView)v.findViewById(R.id.dialog_error_desc);
        //小助手相关内容
        LinearLayout lay_wzd = (LinearLayout) v.findViewById(R.id.lay_error_help);
        TextView tv_wzd = (TextView)v.findViewById(R.id.dialog_wzd_question);
        final TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_action);
        final ImageView img_zan = (ImageView) v.findViewById(R.id.dialog_img_zan);
        final ImageView img_low = (ImageView) v.findViewById(R.id.dialog_img_low);
        TextView close_sure = (TextView)v.findViewById(R.id.dialog_sure);

        // The title row shows title[0]: the parsed errorTip or orgErrorInfo, or the raw input when
        // parsing failed.
        dialog_title.setText(title[0]);
        // The suggestion row is hidden when no suggestion text was parsed, so the dialog does not
        // show an empty labelled section.
        if (TextUtils.isEmpty(errorContent)) {
            lay_errorContent.setVisibility(View.GONE);
        } else {
            lay_errorContent.setVisibility(View.VISIBLE);
        }
        //显示小助手按钮
        if (canWzd) {
            lay_wzd.setVisibility(View.VISIBLE);
        } else {
            lay_wzd.setVisibility(View.GONE);
        }
        //显示跳转处理按钮
        dialog_sure.setVisibility(View.GONE);
        // Assigned on every path so it can be final. It stays null when there is no right code, or
        // when no menu matches, in which case the jump button remains hidden.
        final MLoginInfo.MenuListEntity menuInfo;
        if (!TextUtils.isEmpty(rightCode)) {
            menuInfo = getJumpMenu(rightCode);
            if (menuInfo != null) {
                dialog_sure.setVisibility(View.VISIBLE);
                // The button label comes from the matched menu's name, so its text depends on the
                // logged-in user's menu list.
                dialog_sure.setText(menuInfo.getRightName());
            }
        } else {
            menuInfo = null;
        }
        dialog_conetnt.setText(errorContent);
        // Transaction id and system are written without hiding their row, so an empty transId here
        // leaves that row visible with blank values.
        dialog_code.setText(transId);
        dialog_sys.setText(system);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        //点赞
        img_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the thumbs-up state, "1" for selected. A view that has never been
                // tapped has a null tag, which counts as unselected. Selecting up also resets
                // thumbs-down, so at most one is selected; tapping a selected icon clears it.
                if (!"1".equals(img_zan.getTag())) {
                    img_zan.setTag("1");
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.dialog_point_zan_select);
                    img_zan.setImageDrawable(drawable);
                    img_low.setTag("0");
                    Drawable dramp = context.getResources().getDrawable(R.mipmap.dialog_point_low);
                    img_low.setImageDrawable(dramp);
                } else {
                    img_zan.setTag("0");
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.dialog_point_zan);
                    img_zan.setImageDrawable(drawable);
                }
            }
        });
        //点差
        img_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the thumbs-up handler: selecting down clears up, and a second tap on
                // down clears it.
                if (!"1".equals(img_low.getTag())) {
                    img_zan.setTag("0");
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.dialog_point_zan);
                    img_zan.setImageDrawable(drawable);
                    img_low.setTag("1");
                    Drawable dramp = context.getResources().getDrawable(R.mipmap.dialog_point_low_select);
                    img_low.setImageDrawable(dramp);
                } else {
                    img_low.setTag("0");
                    Drawable dramp = context.getResources().getDrawable(R.mipmap.dialog_point_low);
                    img_low.setImageDrawable(dramp);
                }
            }
        });

        final Dialog finalLoadingDialog = loadingDialog;
        // Blocks back key and outside taps, so the dialog closes only through the close, assistant
        // or jump buttons.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        // In this variant the close button dismisses the dialog itself; appErrorPointDialog hands
        // that button to the caller instead.
        close_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finalLoadingDialog.dismiss();
            }
        });

        // 查看错误
        final String titleDesc = title[0];
        // Tapping the title opens a separate scrollable dialog with the full title text and a copy
        // button, on top of this one.
        lay_errorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTextDialog(context, titleDesc);
            }
        });

        // 询问小助手
        final String content = titleDesc + "\n系统:" + system + "\n订单流水:" + transId;
        // The question body joins title, system and transaction id with newlines. For example,
        // title "T", system "S" and transId "9" give "T\n系统:S\n订单流水:9". questionToWzdH5 later
        // trims and encodes it.
        tv_wzd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userCode is the static field, read when tapped rather than when the dialog was
                // built.
                questionToWzdH5(context, userCode, titleDesc, content );
                // 关闭本地的dialog
                finalLoadingDialog.dismiss();
            }
        });

        // 根据配置的菜单跳转对应模块
        final MLoginInfo.MenuListEntity finalMenuInfo = menuInfo;
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only when menuInfo was found, so this call receives a
                // non-null menu and jumps instead of showing the no-permission toast.
                actionJumpToActivity(context, finalMenuInfo, "");
                // 关闭本地的dialog
                finalLoadingDialog.dismiss();
            }
        });

        return loadingDialog;
    }


    //  错误提示dialog，确定按钮使用传入的监听
    public static Dialog appErrorPointDialog(final Context context, String errorTip, final View.OnClickListener onclickListener){
        // Same parsing and login logic as createErrorPointDialog. It differs in three ways: it
        // hides the trace row when transId is empty, it has no rating icons, and its close button
        // runs the caller's listener.
        String errorContent = "";
        String system= "";
        String transId= "";
        final String[] title = {errorTip};
        boolean canWzd = false;
        String rightCode = "";
        try {
            //解析接口错误返回信息
            JSONObject object = new JSONObject(errorTip);
            if (object.has("errorTip")&&!TextUtils.isEmpty(object.getString("errorTip"))) {
                title[0] = TextUtils.isEmpty(object.getString("errorTip")) ? "" : object.getString("errorTip") ;
            }else if(object.has("orgErrorInfo")&&!TextUtils.isEmpty(object.getString("orgErrorInfo"))){
                title[0] = object.getString("orgErrorInfo");
            }
            errorContent = "";
            system = "";
            if (object.has("suggestion")&&!TextUtils.isEmpty(object.getString("suggestion"))) {
                errorContent = object.getString("suggestion");
            }
            if (object.has("system")&&!TextUtils.isEmpty(object.getString("system"))) {
                system = object.getString("system");
            }
            if (object.has("transId")&&!TextUtils.isEmpty(object.getString("transId"))) {
                transId =object.getString("transId");
            }
            if (Utily.jasonValueIsEmpty(object, "suggestionKind") || "0".equals(object.getString("suggestionKind"))) {
                canWzd = false;
            }else if ("1".equals(object.getString("suggestionKind")) && !TextUtils.isEmpty(WslApplication.wzdToken)) {
                //如果可以跳转小助手
                if (!Utily.jasonValueIsEmpty(object, "woKnowSwitch") &&
                        "1".equals(object.getString("woKnowSwitch"))&& //小助手开关
                        !Utily.jasonValueIsEmpty(object, "system")&&
                        !Utily.jasonValueIsEmpty(object, "transId")) {
                    canWzd = true;
                }
            }else if(!"2".equals(object.getString("suggestionKind")) && !TextUtils.isEmpty(object.getString("suggestionKind"))) {
                rightCode = object.getString("suggestionKind");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

//        对小助手的跳转进行判定
        WslApplication mApplication = WslApplication.getInstance();
        MLoginInfo loginInfo = mApplication.getLoginInfo();
        final MLoginInfo.MUserInfo loginUser = mApplication.getLoginUser();
        if (loginInfo != null && loginUser != null) {
            // Same operator-type rule as the other error dialog. The operator id is read again
            // from the application here instead of from the local loginUser.
            userCode = mApplication.getLoginUser().getOperatorId();
            if (!"04".equals(loginInfo.getOperatorType()) && !"03".equals(loginInfo.getOperatorType())) {
                // 普通用户登录
                userCode = loginUser.getUserCode();
            }
        } else {
            canWzd = false;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_error_point, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        LinearLayout lay_errorTitle = (LinearLayout) v.findViewById(R.id.dialog_error_layout);
        LinearLayout lay_errorContent = (LinearLayout) v.findViewById(R.id.lay_error_content);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_error_title);
        TextView dialog_content = (TextView)v.findViewById(R.id.dialog_error_content);
        TextView tx_errorCode = (TextView) v.findViewById(R.id.dialog_error_code);
        TextView tx_errorSys = (TextView) v.findViewById(R.id.dialog_error_sys);
        LinearLayout lay_errorCode = (LinearLayout) v.findViewById(R.id.lay_error_code);
        TextView dialog_describe = (TextView)v.findViewById(R.id.dialog_error_desc);
        //小助手相关内容
        LinearLayout lay_wzd = (LinearLayout) v.findViewById(R.id.lay_error_help);
        TextView tv_wzd = (TextView)v.findViewById(R.id.dialog_wzd_question);
        final TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_action);
        TextView close_sure = (TextView)v.findViewById(R.id.dialog_sure);

        dialog_title.setText(title[0]);
        if (TextUtils.isEmpty(errorContent)) {
            lay_errorContent.setVisibility(View.GONE);
        } else {
            lay_errorContent.setVisibility(View.VISIBLE);
        }

        dialog_content.setText(errorContent);
        // The trace row appears only when a transaction id was parsed, and system text is written
        // only in that case.
        if (TextUtils.isEmpty(transId)) {
            lay_errorCode.setVisibility(View.GONE);
        }else {
            lay_errorCode.setVisibility(View.VISIBLE);
            tx_errorCode.setText(transId);
            tx_errorSys.setText(system);
        }
        //显示小助手按钮
        if (canWzd) {
            lay_wzd.setVisibility(View.VISIBLE);
        } else {
            lay_wzd.setVisibility(View.GONE);
        }
        //显示跳转处理按钮
        dialog_sure.setVisibility(View.GONE);
        final MLoginInfo.MenuListEntity menuInfo;
        if (!TextUtils.isEmpty(rightCode)) {
            menuInfo = getJumpMenu(rightCode);
            if (menuInfo != null) {
                dialog_sure.setVisibility(View.VISIBLE);
                dialog_sure.setText(menuInfo.getRightName());
            }
        } else {
            menuInfo = null;
        }

        // Built from title[0] after parsing, in the same title, system, transaction-id order as
        // the other error dialog's question body.
        final String content = title[0] + "\n系统:" + system + "\n订单流水:" + transId;
        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        // The caller's listener owns the close button. The dialog is not cancelable, so that
        // listener must call dismiss(), or the dialog stays up until the assistant or jump button
        // is used.
        close_sure.setOnClickListener(onclickListener);

        // 错误信息
        final String titleDesc = title[0];
        lay_errorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTextDialog(context, titleDesc);
            }
        });


        // 询问小助手
        final Dialog finalLoadingDialog = loadingDialog;
        tv_wzd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionToWzdH5(context, userCode, titleDesc, content );
                // 关闭本地的dialog
                finalLoadingDialog.dismiss();
            }
        });

        // 根据配置的菜单跳转对应模块
        final MLoginInfo.MenuListEntity finalMenuInfo = menuInfo;
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionJumpToActivity(context, finalMenuInfo, "");
                // 关闭本地的dialog
                finalLoadingDialog.dismiss();
            }
        });
        return loadingDialog;
    }

    /**
     * 错误提示dialog
     * @param errorInfo
     */
    private static void scrollTextDialog(final Context context, final String errorInfo) {
        // Shows itself immediately. It is used from the error dialogs' title rows to display the
        // full title in a scrollable, cancelable dialog that can copy it.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_text_scoll, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                (int) (0.6*Utily.getVirtualBarHeight(context)));
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_content = (TextView)v.findViewById(R.id.txt_content);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dialog_cpy = (TextView)v.findViewById(R.id.dialog_copy);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        dialog_content.setText(errorInfo);

        // Final so the copy and close listeners can capture it. Cancelable, so the back key also
        // closes it.
        final Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog_cpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the text-package ClipboardManager from the system clipboard service;
                // setText replaces the clipboard contents with the error text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(errorInfo); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                ToastUtil.alertToast(context, "内容已复制。");
                loadingDialog.dismiss();
            }
        });
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        // Unlike most factories here, this one is shown right away and returns nothing, so callers
        // cannot keep a reference to dismiss it.
        loadingDialog.show();
    }

    /**
     * 保存分享选择dialog
     * @param context
     * @param onclickListener
     * @param shareListener
     * @return
     */
    public static Dialog createSaveShareDialog(Context context, final View.OnClickListener onclickListener, final View.OnClickListener shareListener){
        // Three-button sheet: cancel dismisses it, while save and share are handed to the caller's
        // listeners, which must dismiss it themselves.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_save_share, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_save = (TextView)v.findViewById(R.id.dialog_save);
        TextView dialog_share = (TextView)v.findViewById(R.id.dialog_share);
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        // Both dimensions are MATCH_PARENT, so the window fills the screen and the layout
        // positions the buttons inside it.
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog finalLoadingDialog = loadingDialog;
        dialog_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finalLoadingDialog.dismiss();
            }
        });

        dialog_save.setOnClickListener(onclickListener);
        dialog_share.setOnClickListener(shareListener);
        return loadingDialog;
    }

    /**
     * Same layout as createSaveShareDialog, but both actions are wired here to save the given
     * bitmap. The share flag passed to Utily.saveImageToGallery is the only difference between
     * them.
     */
    public static Dialog createSaveShareImgDialog(final Activity context, final Bitmap bitmap){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_save_share, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_save = (TextView)v.findViewById(R.id.dialog_save);
        TextView dialog_share = (TextView)v.findViewById(R.id.dialog_share);
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog finalLoadingDialog = loadingDialog;
        dialog_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finalLoadingDialog.dismiss();
            }
        });

        dialog_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before saving closes the sheet even if the save is slow or throws.
                finalLoadingDialog.dismiss();
                long currentTimeMillis = System.currentTimeMillis();
                // The name comes from the current time, for example "/wsl_" followed by
                // 1700000000000. Two saves in the same millisecond would get the same name.
                Utily.saveImageToGallery(context, bitmap, "/wsl_"+currentTimeMillis, false);
            }
        });
        dialog_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalLoadingDialog.dismiss();
                long currentTimeMillis = System.currentTimeMillis();
                Utily.saveImageToGallery(context, bitmap, "/wsl_"+currentTimeMillis, true);
            }
        });
        return loadingDialog;
    }

    /**
     * 用户角色界面
     * @param context
     * @param datas
     * @param onItemClickListener
     * @return
     */
    public static Dialog createLoginListDialog(Context context, List<MLoginInfo.MUserInfo> datas, AdapterView.OnItemClickListener onItemClickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_list_single_select, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ListView list = (ListView)v.findViewById(R.id.dialog_list);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        View line = v.findViewById(R.id.dialog_line);
        // The title and divider are turned visible here. createListDialog uses the same layout and
        // leaves them as the layout defines.
        dialog_title.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        dialog_title.setText("请选择登录角色");

        // LoginTypeListAdapter renders the role list. The row position passed to
        // onItemClickListener indexes into datas.
        final LoginTypeListAdapter mAdapter = new LoginTypeListAdapter(context, datas);
        list.setAdapter(mAdapter);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        list.setOnItemClickListener(onItemClickListener);
        return loadingDialog;
    }

    /**
     * 协议多选dialog
     * @param context
     * @param datas
     * @return
     */
    public static Dialog createListChoiceDialog(Context context, List<MProtocolInfo> datas, SparseBooleanArray checkedItems, AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener sureClickListener){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_list_checkbox_select, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ListView list = (ListView)v.findViewById(R.id.dialog_list);
        TextView dialog_title = (TextView)v.findViewById(R.id.dialog_title);
        TextView dialog_sure = (TextView)v.findViewById(R.id.dialog_sure);
        dialog_title.setText("选择要展示的协议");

        // The caller's SparseBooleanArray is passed to the adapter as-is, not copied. The item
        // listener and sureClickListener are both caller-owned, so the caller tracks toggles and
        // the final choice.
        final ChoiceDialogListAdapter mAdapter = new ChoiceDialogListAdapter(context, datas, checkedItems);
        list.setAdapter(mAdapter);

        Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        list.setOnItemClickListener(onItemClickListener);
        dialog_sure.setOnClickListener(sureClickListener);
        return loadingDialog;
    }

    /**
     * 拍照、相册选择dialog
     * @param context
     * @param onclickListener
     * @param shareListener
     * @return
     */
    public static Dialog createSureNoticeDialog(final Activity context, final View.OnClickListener onclickListener, final View.OnClickListener shareListener){
        // Overload of createSureNoticeDialog by parameter types. It reuses the save/share layout
        // and relabels the two actions as take photo and pick from album.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_save_share, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        TextView dialog_save = (TextView)v.findViewById(R.id.dialog_save);
        TextView dialog_share = (TextView)v.findViewById(R.id.dialog_share);
        TextView dialog_cancel = (TextView)v.findViewById(R.id.dialog_cancel);
        dialog_save.setText("拍照");
        dialog_share.setText("从相册选取");

        final Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        // Not cancelable, so only the three buttons can close it. The photo and album listeners
        // must dismiss it themselves.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        // The window animation is set on the dialog's window before it is shown, so the
        // DateDialogAnimation style applies when the caller shows it.
        loadingDialog.getWindow().setWindowAnimations(R.style.DateDialogAnimation);
        dialog_save.setOnClickListener(onclickListener);
        dialog_share.setOnClickListener(shareListener);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        });
        return loadingDialog;
    }

    /**
     * 获取菜单栏跳转的信息
     * @param menuCode
     * @return
     */
    public static MLoginInfo.MenuListEntity getJumpMenu(String menuCode) {
        MLoginInfo.MenuListEntity info = null;
        MLoginInfo loginInfo = WslApplication.getInstance().getLoginInfo();
        // Returns null when there is no login, no menu list, or an empty list, and callers treat
        // that null as "no jump available".
        if (loginInfo != null && loginInfo.getMenus() != null && loginInfo.getMenus().size() > 0) {
            for (MLoginInfo.MenuListEntity menuInfo : loginInfo.getMenus()) {
                // The loop never breaks, so with duplicate codes the last match wins. For menus
                // coded A, B, A, a lookup of A returns the third entry.
                if (menuInfo.getRightCode().equals(menuCode)) {
                    info = menuInfo;
                }
            }
        }
        return info;
    }
    /**
     * 根据操作跳转对应模块
     * @param context
     * @param menuInfo
     * @param hasTransId
     */
    public static void actionJumpToActivity(Context context, MLoginInfo.MenuListEntity menuInfo, String hasTransId) {
        // A null menu means the user lacks that menu right, so a toast is shown instead of
        // navigating. hasTransId is not read here.
        if (menuInfo == null) {
            ToastUtil.alertToast(context, "无法跳转，您可能没有该菜单权限，请联系管理员。");
        } else {
            // For a non-null menu, context must be an Activity or this cast throws
            // ClassCastException.
            Utily.jumpOldMenuActivity((Activity) context, menuInfo);
        }
    }

    /**
     * 打开小助手相关h5界面
     * @param context
     * @param userCode
     * @param title
     * @param content
     */
    public static void questionToWzdH5(Context context, String userCode, String title, String content) {
        // Truncation happens before URL encoding and counts chars, so a 120-char title keeps its
        // first 100 chars. Encoding may then make the query value longer.
        if(!TextUtils.isEmpty(title) && title.length() > 100) {
            title = title.substring(0, 100);
        }
        if(!TextUtils.isEmpty(content) && content.length() > 150) {
            content = content.substring(0, 150);
        }
        try {
            // An empty or null title is sent as an empty value rather than being encoded.
            if(!TextUtils.isEmpty(title)) {
                title = URLEncoder.encode(title, "utf-8");
            } else {
                title = "";
            }
            // Content is encoded unconditionally. UTF-8 is a charset every Java platform must
            // support, so the catch below is not expected to run.
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, WslHtmlActivity.class);
        // Only title and content are URL-encoded; userCode and wzdToken are appended as they are.
        // Any character with query meaning in them, such as & or =, would change how the URL is
        // parsed.
        intent.putExtra("url", WslApplication.wzdIPProt +"/access/toPage.do?source=wo001&token=" + WslApplication.wzdToken + "&flag=1&account=" + userCode + "&sourceType=2&title=" + title + "&content=" + content);
        // These extras travel with the URL to WslHtmlActivity, which reads them by these keys.
        intent.putExtra("code", "pzlsb");
        intent.putExtra("menuId", "9999");
        context.startActivity(intent);
    }
}
