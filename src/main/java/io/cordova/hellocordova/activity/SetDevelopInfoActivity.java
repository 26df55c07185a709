/*
 * Shows the logged-in user's bound developer details and lets the user change them. The
 * title-right edit link opens SearchDevelopActivity with request code 101, except for operator
 * types "03" and "04", which get a notice instead. When that activity returns RESULT_OK with an
 * "info" row, onActivityResult shows the row and copies its fields into the application's user
 * object. It then saves user info, login info and both tokens to the "spref" preferences.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MDevelopInfo;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.view.MyCustomDialog;

/**
 * 发展人信息设置页
 */
public class SetDevelopInfoActivity extends BaseActivity implements View.OnClickListener {
    private WslApplication app;
    private LinearLayout layTitleBack, layTitleRight;
    private TextView txtName, txtCode, txtTitle;
    private TextView txtDepartName, txtDepartCode, txtZbDepartCode, txtZbDevelopCode, txtAreadId, txtRight;
    private Dialog dialog;
    private MLoginInfo.MUserInfo userInfo;
    private SharedPreferences spref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WslApplication) getApplication();
        setContentView(R.layout.activity_setting_develop);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("发展人设置");
        txtName = (TextView) findViewById(R.id.txt_develop_name);
        txtCode = (TextView) findViewById(R.id.txt_develop_code);
        txtDepartName = (TextView) findViewById(R.id.txt_depart_name);
        txtDepartCode = (TextView) findViewById(R.id.txt_depart_code);
        txtZbDevelopCode = (TextView) findViewById(R.id.txt_zbdevelop_code);
        txtZbDepartCode = (TextView) findViewById(R.id.txt_zbdepart_code);
        txtAreadId = (TextView) findViewById(R.id.txt_develop_areaid);
        layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
        layTitleBack.setOnClickListener(this);
        layTitleRight = (LinearLayout) findViewById(R.id.lay_title_right);
        layTitleRight.setVisibility(View.VISIBLE);
        txtRight = (TextView) findViewById(R.id.txt_title_right);
        txtRight.setText("编辑");
        txtRight.setOnClickListener(this);
        userInfo = app.getLoginUser();
        requestAccountInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_title_left:
                finish();
                break;

            case R.id.txt_title_right:
                Intent intent = new Intent();

                // Operator types "03" and "04" only see a notice; the search screen is never
                // opened for them.
                if ("03".equals(userInfo.getOperatorType()) || "04".equals(userInfo.getOperatorType())) {
                    dialog = MyCustomDialog.createSureNoticeDialog(this, "提示", "手机号码登录无法修改绑定发展人!",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();

                } else {
                    intent.setClass(SetDevelopInfoActivity.this, SearchDevelopActivity.class);
                    // Request code 101 must match the check in onActivityResult.
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Relies on data carrying the "info" extra that SearchDevelopActivity sets on a
            // successful bind.
            MDevelopInfo developInfo = (MDevelopInfo) data.getExtras().getSerializable("info");
            txtCode.setText(developInfo.getDeveloper());
            txtName.setText(developInfo.getDevelopName());
            txtDepartCode.setText(developInfo.getDepartId());
            txtDepartName.setText(developInfo.getDepartName());
            txtZbDepartCode.setText(developInfo.getZbDevDepartId());
            txtZbDevelopCode.setText(developInfo.getZbDevId());
            // The county id is not shown here; it is only copied into the user object below.
            txtAreadId.setText(developInfo.getAreaId());

            // Updates the application's user object in place, then stores it back with
            // setLoginUser.
            MLoginInfo.MUserInfo userInfo = app.getLoginUser();
            userInfo.setDeveloper(developInfo.getDeveloper());
            userInfo.setDevelopName(developInfo.getDevelopName());
            userInfo.setDepartId(developInfo.getDepartId());
            userInfo.setDepartName(developInfo.getDepartName());
            userInfo.setZbDevDepartId(developInfo.getZbDevDepartId());
            userInfo.setZbDevId(developInfo.getZbDevId());
            userInfo.setDevAreaId(developInfo.getAreaId());
            userInfo.setDevCountryId(developInfo.getCountyId());

            app.setLoginUser(userInfo);
            // sharepreferen存储发展信息
            spref = getSharedPreferences("spref", MODE_PRIVATE);

            Log.d("UserInfo", userInfo.toJsonString());
            // Each entry is written with its own commit, so the four keys are saved one after
            // another, synchronously.
            spref.edit().putString("userInfo", userInfo.toJsonString()).commit();
            spref.edit().putString("loginInfo", app.getLoginInfo().toJsonString()).commit();
            spref.edit().putString("accessToken", WslApplication.accessToken).commit();
            spref.edit().putString("refreshToken", WslApplication.refreshToken).commit();
        }
    }

    /**
     * Fills the views from the in-memory user without a network call; a null user leaves the
     * layout's default text. The area shown is the developer area id, the same field
     * onActivityResult updates.
     */
    private void requestAccountInfo(MLoginInfo.MUserInfo userInfo) {
        if (null != userInfo) {
            txtCode.setText(userInfo.getDeveloper());
            txtName.setText(userInfo.getDevelopName());
            txtDepartCode.setText(userInfo.getDepartId());
            txtDepartName.setText(userInfo.getDepartName());
            txtZbDepartCode.setText(userInfo.getZbDevDepartId());
            txtZbDevelopCode.setText(userInfo.getZbDevId());
            txtAreadId.setText(userInfo.getDevAreaId());
        }
    }
}
