/*
 * Lets the user search for developers by keyword, page through the results and bind one as their
 * developer. A search from the icon or the Enter key first resolves a region id in choiceAreaId.
 * requestData then posts a paged query of 20 rows and either replaces or appends to the shared
 * list behind a ChoiceDevelopListAdapter, and stopping a scroll with the last row visible asks for
 * the next page. Tapping a row stores its position and opens a confirmation dialog whose
 * dialog_sure click comes back through onClick into requestSubmitData. A successful bind either
 * returns the row to the caller as the "info" extra with RESULT_OK, or, for operator types "03"
 * and "04", clears the activity stack and may open LoginActivity.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import io.cordova.hellocordova.adapter.ChoiceDevelopListAdapter;
import io.cordova.hellocordova.bean.MDevelopInfo;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDevelopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Business code passed to RequestUtil.wslRequestData with every search request.
     */
    public static final String BIZECODE_SEARCH_DEVELOP = "B20016";

    private WslApplication app;
    private ListView listView;
    private LinearLayout layTitleBack, layTitleRight;
    private EditText edtSearch;
    private ImageView imgSearch;
    private TextView txtTitle, txtCount;
    /**
     * dialog holds whichever progress or notice dialog is current, so requestData,
     * requestSubmitData and their callbacks dismiss the one assigned most recently; codeDialog
     * holds only the region picker.
     */
    private Dialog dialog, codeDialog;
    private ChoiceDevelopListAdapter adapter;
    private MLoginInfo loginInfo;
    private MLoginInfo.MUserInfo userInfo;
    private Dialog dialog_notice;
    /**
     * Rows backing the adapter. A first-page response replaces this reference, so initConsultData
     * must build a new adapter around it; later pages are appended in place.
     */
    private ArrayList<MDevelopInfo> list = new ArrayList<>();
    /**
     * Keyword of the last accepted search; scroll paging reuses it even if the text box has
     * changed since.
     */
    private String keyWord = "";
    /**
     * Scroll paging gate. It is false while a request is in flight and from the moment a row is
     * tapped. It is set back to true when a request completes or fails, or when the confirmation
     * dialog closes.
     */
    private boolean suredLoadingData = true;
    /**
     * Position of the last tapped row; used both to build the confirmation text and to pick the
     * row submitted and returned after binding.
     */
    private int index = 0;
    /**
     * Region sent as RegionId; set by choiceAreaId before each new search and reused by paging.
     */
    private String mAreaId = "";
    /**
     * One-based page number sent as PageNum; reset to 1 on a new search, raised by scroll paging
     * and lowered again when a paged request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_search);
        // Login and user info are read once here; choiceAreaId and requestSubmitData branch on
        // them later.
        loginInfo = app.getLoginInfo();
        userInfo = app.getLoginUser();
        initView();
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("搜索发展人");
        layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
        layTitleBack.setOnClickListener(this);
        layTitleRight = (LinearLayout) findViewById(R.id.lay_title_right);
        layTitleRight.setVisibility(View.VISIBLE);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        imgSearch = (ImageView) findViewById(R.id.img_develop_search);
        imgSearch.setOnClickListener(this);
        txtCount = (TextView) findViewById(R.id.txt_search_count);

        listView = (ListView) findViewById(R.id.lv_search);
        listView.setOnItemClickListener(this);
        // 滚动加载数据
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (suredLoadingData) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // 判断滚动到底部
                            if (listView.getLastVisiblePosition() == (list.size() - 1)) {
                                page++;

                                // false keeps the rows already shown, so the response is appended.
                                requestData(keyWord, page, false);
                            }
                            break;
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Enter runs the same search as the icon in onClick.
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // One key press yields a down and an up event; acting only on ACTION_DOWN
                    // keeps a single press from starting two searches.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        keyWord = edtSearch.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyWord)) {
                            txtCount.setText("0");
                            choiceAreaId();
                        } else {
                            ToastUtil.showToast(txtTitle, "搜索的关键字不能为空。");
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
    }

    private void initConsultData() {
        // A new adapter is needed whenever list is reassigned, because the old adapter keeps the
        // list it was given.
        adapter = new ChoiceDevelopListAdapter(SearchDevelopActivity.this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Picks the region for the search and then starts page 1. For operator types other than "03"
     * and "04", a user with an area id uses it directly; without one, user types "1" and "2"
     * choose from a region list, and anyone else gets a toast and no search. Operator types "03"
     * and "04" need a non-empty area id and then search with the developer area id.
     */
    private void choiceAreaId() {
        if (!"03".equals(userInfo.getOperatorType()) && !"04".equals(userInfo.getOperatorType())) {
            if (TextUtils.isEmpty(userInfo.getAreaId())) {
                if ("1".equals(loginInfo.getUserType()) || "2".equals(loginInfo.getUserType())) {
                    List list = Arrays.asList(Global.Areads);
                    codeDialog = MyCustomDialog.createListDialog(SearchDevelopActivity.this, new ArrayList<>(list),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int code, long l) {
                                    // The tapped position indexes Global.AreadIDs, so that array
                                    // must line up entry by entry with Global.Areads shown in the
                                    // dialog.
                                    mAreaId = Global.AreadIDs[code];
                                    page = 1;
                                    requestData(keyWord, page, true);
                                    codeDialog.dismiss();
                                }
                            });
                    codeDialog.show();
                } else {
                    ToastUtil.showToast(txtTitle, "地市不能为空,请检查工号");
                }
            } else {
                mAreaId = userInfo.getAreaId();
                page = 1;
                requestData(keyWord, page, true);
            }
        } else {
            if (TextUtils.isEmpty(userInfo.getAreaId())) {
                ToastUtil.showToast(txtTitle, "地市不能为空,请检查发展人资料");
            } else {
                mAreaId = userInfo.getDevAreaId();
                page = 1;
                requestData(keyWord, page, true);
            }
        }
    }

    /**
     * Posts one page of the keyword search and updates the list from the response. showDialog true
     * marks a fresh search: existing rows are cleared and an empty adapter is bound before the
     * request; the progress dialog is shown either way.
     */
    private void requestData(String developerName, int pageNum, boolean showDialog) {
        if (showDialog) {
            if (list != null && list.size() > 0) {
                list.clear();
                initConsultData();
            }
        }
        dialog = MyCustomDialog.createProgressDialog(SearchDevelopActivity.this, "");
        dialog.show();
        // Blocks scroll paging so that an idle scroll during the request cannot ask for another
        // page.
        suredLoadingData = false;
        JSONObject conObject = new JSONObject();
        try {
            conObject.put("OperType", "02");
            conObject.put("DeveloperName", developerName);
            conObject.put("RegionId", mAreaId);
            conObject.put("PageSize", 20);
            conObject.put("PageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The query is wrapped by RequestUtil with the business code, then with the access token
        // and the datatransfer method name, and posted as the body.
        String reqJsonData = RequestUtil.requestParams(WslApplication.accessToken,
                "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData(BIZECODE_SEARCH_DEVELOP, conObject).toString());
        // Connect, write and read timeouts are 15 s, 300 s and 100 s.
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=" + "utf-8"))
                .content(reqJsonData)
                .build()
                .connTimeOut(15000L)
                .writeTimeOut(300000L)
                .readTimeOut(100000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast(txtTitle, e.getMessage());
                        suredLoadingData = true;
                        // Undoes the increment from scroll paging, so the next bottom scroll asks
                        // for the same page again; e.g. a failed page 3 leaves page at 2 and the
                        // retry requests 3. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Paging is re-enabled before parsing, so it is also back on when the
                        // response is bad.
                        suredLoadingData = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0000")) {

                                GsonFriend<MDevelopInfo> gsonFriend = new GsonFriend<MDevelopInfo>(MDevelopInfo.class);
                                // Rows sit two levels down: resp_data is itself parsed as JSON,
                                // and its DevelopInfoList object holds a DevelopInfoList string
                                // that is converted to the row list.
                                JSONObject respData =
                                        GsonFriend.parseJSONObject(jsonObject.getString("resp_data")).getJSONObject("DevelopInfoList");


                                ArrayList<MDevelopInfo> temp = gsonFriend.jsonToArrayList(respData.getString("DevelopInfoList"), false);
                                if (temp != null && temp.size() > 0) {
                                    // Later pages are appended; page 1 replaces the list and
                                    // rebinds a fresh adapter.
                                    if (page > 1 && list != null) {  // 分页加载
                                        list.addAll(temp);
                                    } else {
                                        list = temp;
                                        initConsultData();
                                    }
                                    // The counter shows rows loaded so far, not a server total;
                                    // after two full pages it reads 40.
                                    txtCount.setText(list.size() + "");
                                    // The keyword is handed to the adapter before it redraws.
                                    adapter.setKeyWord(keyWord);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(txtTitle, "未获取到相关发展人信息");
                                }
                            } else {
                                // Codes other than "0000" go to RequestUtil.requestError with the
                                // whole response.
                                RequestUtil.requestError(SearchDevelopActivity.this, jsonObject);
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing key, ends here with a toast.
                            ToastUtil.showToast(txtTitle, "获取数据为空");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds the chosen developer by posting its fields to the developbind method. Unlike
     * requestData, the fields are not wrapped with a business code. On success the outcome depends
     * on operator type: most users get the row returned to the caller, while "03" and "04" users
     * are told to log in again.
     */
    private void requestSubmitData(MDevelopInfo developInfo) {
        dialog = MyCustomDialog.createProgressDialog(this, "提交中...");
        dialog.show();
        JSONObject conObject = new JSONObject();
        try {
            conObject.put("developer", developInfo.getDeveloper());
            conObject.put("developName", developInfo.getDevelopName());
            conObject.put("departId", developInfo.getDepartId());
            conObject.put("departName", developInfo.getDepartName());
            conObject.put("zbDevId", developInfo.getZbDevId());
            conObject.put("zbDevDepartId", developInfo.getZbDevDepartId());
            // The developer's area and county are sent under the devAreaId and devCountryId keys.
            conObject.put("devAreaId", developInfo.getAreaId());
            conObject.put("devCountryId", developInfo.getCountyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqJsonData = RequestUtil.requestParams(WslApplication.accessToken,
                "api.wsl.app.wslserver.developbind", conObject.toString());
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=" + "utf-8"))
                .content(reqJsonData)
                .build()
                .connTimeOut(15000L)
                .writeTimeOut(300000L)
                .readTimeOut(100000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0000")) {
                                if (!"03".equals(userInfo.getOperatorType()) && !"04".equals(userInfo.getOperatorType())) {
                                    Intent intent = new Intent();
                                    intent.setClass(SearchDevelopActivity.this, SetDevelopInfoActivity.class);
                                    // Returned under the "info" key that SetDevelopInfoActivity
                                    // reads in onActivityResult.
                                    intent.putExtra("info", (Serializable) list.get(index));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Reassigning dialog lets the click handler below dismiss this
                                    // notice.
                                    dialog = MyCustomDialog.createSureNoticeDialog(SearchDevelopActivity.this, "提示", "已经重置发展人,请使用账号密码重新登录。", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // All tracked activities are popped first;
                                            // LoginActivity is started only when both
                                            // ShareprenceUtil.getPOSMN and getRWX return false.
                                            ActivitysManager.getInstance().popAllActivity();
                                            if (!ShareprenceUtil.getPOSMN(SearchDevelopActivity.this)
                                                    && !ShareprenceUtil.getRWX(SearchDevelopActivity.this)) {
                                                Intent intent = new Intent(SearchDevelopActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                }

                            } else {
                                RequestUtil.requestError(SearchDevelopActivity.this, jsonObject);
                            }

                        } catch (Exception e) {
                            ToastUtil.showToast(txtTitle, "提交失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles the title back button, the search icon and clicks from the confirmation dialog,
     * which receives this activity as its listener in onItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_title_left:
                finish();
                break;
            case R.id.img_develop_search:
                this.keyWord = edtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyWord)) {
                    txtCount.setText("0");
                    choiceAreaId();
                } else {
                    ToastUtil.showToast(txtTitle, "搜索的关键字不能为空。");
                }
                break;
            // Submits the row stored by onItemClick; dismissing the notice first also re-enables
            // paging through its dismiss listener.
            case R.id.dialog_sure:
                if (dialog_notice != null) {
                    dialog_notice.dismiss();
                }
                requestSubmitData(list.get(index));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops paging while the confirmation is open; the dismiss listener turns it back on
        // whichever way the dialog closes.
        suredLoadingData = false;
        index = position;
        dialog_notice = MyCustomDialog.createNoticeDialog(SearchDevelopActivity.this, "设置发展人",
                "是否将“" + list.get(index).getDevelopName() + "”设置为您的发展人？", this);
        dialog_notice.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                suredLoadingData = true;
            }
        });
        dialog_notice.show();
    }
}
