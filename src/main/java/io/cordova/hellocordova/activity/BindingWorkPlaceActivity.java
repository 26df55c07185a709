/*
 * Lets the logged-in user pick one of the job numbers passed in by the launching intent and bind
 * it to their account on the server. A list tap records the position and opens a confirmation
 * dialog whose listener is this activity. Confirming posts the chosen user code together with the
 * current login user's developer, department and area fields. The dialog_notice field serves both
 * the confirm prompt and the success prompt, and index carries the tapped position from
 * onItemClick to onClick. After a successful bind, ActivitysManager pops its activities and,
 * unless either of two stored preference flags is set, the login screen is opened.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.adapter.ChoiceWorkPlaceListAdapter;
import io.cordova.hellocordova.bean.MLoginInfo.MUserInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingWorkPlaceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /*** 页面TITLE控件 */
    private TextView txtTitle;
    private LinearLayout layTitleBack;
    private LinearLayout layTitleRight;

    private ListView listView;
    private ChoiceWorkPlaceListAdapter adapter;
    /**
     * Replaced in onCreate by the intent's "list" extra, which may be null; the list view only
     * gets an adapter when that extra is non-empty, so item clicks can only reach entries that
     * exist.
     */
    private ArrayList<MUserInfo> list = new ArrayList<>();
    private WslApplication app;
    /**
     * Progress dialog shown while the bind request runs; both network callbacks dismiss it, each
     * behind a null check.
     */
    private Dialog dialog;
    public static final String BIZECODE_SEARCH_DEVELOP = "B20016";
    /**
     * Position of the last tapped row, kept from onItemClick until the confirm button submits
     * list.get(index).
     */
    private int index = 0;
    /**
     * Holds whichever notice is current: first the bind confirmation, then the completion prompt
     * after a success reply.
     */
    private Dialog dialog_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_binding_workplace);
        list = (ArrayList<MUserInfo>) getIntent().getSerializableExtra("list");
        initView();

        if(list != null && list.size() > 0){
            initConsultData();
        }

    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("绑定工号");

        layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
        layTitleBack.setOnClickListener(this);

        layTitleRight = (LinearLayout) findViewById(R.id.lay_title_right);
        layTitleRight.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_search);
        listView.setOnItemClickListener(this);
    }

    /**
     * 可选工号列表显示
     */
    private void initConsultData() {
        adapter = new ChoiceWorkPlaceListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * 提交工号绑定
     * @param userInfo 要绑定的工号信息
     */
    private void requestSubmitData(MUserInfo userInfo) {
        dialog = MyCustomDialog.createProgressDialog(this, "提交绑定中...");
        dialog.show();

        // Only the user code comes from the chosen entry; every other body field is copied from
        // the current login user.
        final MUserInfo mUserInfo = app.getLoginUser();

        JSONObject objBody = new JSONObject();
        try {
            objBody.put("usercode", userInfo.getUserCode());
            objBody.put("developer", mUserInfo.getDeveloper());
            objBody.put("developName", mUserInfo.getDevelopName());
            objBody.put("departId", mUserInfo.getDepartId());
            objBody.put("departName", mUserInfo.getDepartName());
            objBody.put("zbDevId", mUserInfo.getZbDevId());
            objBody.put("zbDevDepartId", mUserInfo.getZbDevDepartId());
            objBody.put("devAreaId", mUserInfo.getDevAreaId());
            objBody.put("devCountryId", mUserInfo.getDevCountryId());
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request is still sent with
            // whatever fields were added before the failure.
            e.printStackTrace();
        }

        // The body string is wrapped with the access token and the bind method name into the
        // form-encoded content posted to Global.IP.
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.bindusercode", objBody.toString());
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content).build()
                .connTimeOut(15 * 1000).readTimeOut(100 * 1000).writeTimeOut(300 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The toast is anchored on the title view and shows the exception message.
                        ToastUtil.showToast(txtTitle, e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only code "0000" counts as success; any other code goes to
                            // requestError. A reply without "code" throws, and the catch below
                            // prints it and tells the user.
                            if (obj.getString("code").equals("0000")) {
                                dialog_notice = MyCustomDialog.createSureNoticeDialog(BindingWorkPlaceActivity.this, "提示", "工号绑定完成，请使用账号密码重新登录。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_notice.dismiss();
                                        // Activities are popped first and the login screen is
                                        // started afterwards; if getPOSMN or getRWX returns true,
                                        // no login screen is opened here and this activity just
                                        // finishes.
                                        ActivitysManager.getInstance().popAllActivity();
                                        if (!ShareprenceUtil.getPOSMN(BindingWorkPlaceActivity.this) && !ShareprenceUtil.getRWX(BindingWorkPlaceActivity.this)) {
                                            Intent intent = new Intent(BindingWorkPlaceActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                        BindingWorkPlaceActivity.this.finish();
                                    }
                                });
                                dialog_notice.show();

                            } else {
                                // Non-success replies are handed to requestError together with the
                                // window's root view.
                                RequestUtil.requestError(getWindow().getDecorView(), obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(txtTitle, "绑定结果未知，请稍后重试");
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //title 返回按钮
            case R.id.lay_title_left:
                finish();
                break;
            case R.id.dialog_sure:
                if(dialog_notice != null){
                    dialog_notice.dismiss();
                }
                // Submits the entry at the position saved by the last row tap.
                requestSubmitData(list.get(index));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        index = i;
        // This activity is the dialog's click listener, so its confirm button is handled in
        // onClick under dialog_sure; the prompt quotes the tapped row's user name.
        dialog_notice = MyCustomDialog.createNoticeDialog(this, "绑定工号", "是否将“" + list.get(index).getUserName() + "”工号与您的手机号绑定？", BindingWorkPlaceActivity.this);
        dialog_notice.show();
    }
}
