/*
 * Shows a three-tab message screen whose list pages through server results: tabs 0 and 1 fetch
 * notices with query types "2" and "1", and tab 2 fetches question orders with query type "3". On
 * every resume, choiceMsgType highlights the current tab, resets to page 1 and starts the matching
 * request. Reaching the list bottom while idle requests the next page. Each request clears the
 * suredLoadingData gate and its callback sets it again; a callback whose captured query type no
 * longer matches queryType is dropped. Page 1 results replace the list, later pages append, and an
 * empty or failed later page rolls page back.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.adapter.MyNoticeListAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MNewsInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.StatusBarUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tab bar and back button, and its own item listener for
 * the list. Intent extras read in onCreate pick the starting tab and whether a back button shows.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout layTitleBack, layQuestionTab;
    private LinearLayout layTitleRight, layTop;
    private LinearLayout layPrivate, layPublic, layQuestion;
    private TextView txtPrivate, txtPublic, txtQuestion, empty_point;
    private TextView linePrivate, linePublic, lineQuestion;
    /**
     * Backing rows for the adapter. A first-page response replaces this reference with the parsed
     * list, so the adapter is rebuilt then, and the scroll check and row clicks read whichever
     * list is current.
     */
    private ArrayList<MNewsInfo> list = new ArrayList<MNewsInfo>();
    private ListView listView;
    private MyNoticeListAdapter adapter;
    private MLoginInfo loginInfo;
    /**
     * Query type sent with notice requests and captured by each request's callback. choiceMsgType
     * sets "2" for tab 0, "1" for tab 1 and "3" for tab 2, so a later mismatch means the tab
     * changed while the request was in flight.
     */
    private String queryType = "2";
    private WslApplication app;
    private TextView txtTitle;
    /**
     * Paging gate: cleared when a request starts and set again in each callback, so bottom-of-list
     * scrolls are ignored while a page is loading. It starts true so the first scroll can page.
     */
    private boolean suredLoadingData = true;
    /**
     * Shared by the progress dialog and the re-login dialog. Each request overwrites it, so a
     * callback dismisses whichever dialog the field holds when the callback runs.
     */
    private Dialog dialog;
    /**
     * Selected tab: 0, 1 or 2, defaulting to 1 when the intent has no "MsgType" extra. Any other
     * value makes choiceMsgType do nothing.
     */
    private int MsgType = 1;
    private MLoginInfo.MUserInfo userInfo;
    /**
     * Position of the last clicked row, used only in the log line.
     */
    private int index = 0;
    /**
     * 1-based page number. Scrolling increments it before the request, and an empty or failed
     * later page decrements it back.
     */
    private int page = 1;
    /**
     * When false, the back button is hidden and the top bar is pushed below the status bar.
     */
    private boolean hasBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        // The status bar is made translucent here, which is why initView adds top margins to the
        // top bar.
        setContentView(R.layout.activity_notice);
        StatusBarUtil.setStatusBarTraslucent(this);
        // Read before initView, which depends on hasBack; the first load waits for onResume.
        MsgType = getIntent().getIntExtra("MsgType", 1);
        hasBack = getIntent().getBooleanExtra("hasBack", false);
        // If either value is null, every request shows the re-login dialog instead of loading.
        loginInfo = app.getLoginInfo();
        userInfo = app.getLoginUser();
        initView();
    }

    private void initView() {
        layTop = (LinearLayout) findViewById(R.id.lay_top);
        // Without a back button the screen draws under the translucent status bar, so the top bar
        // gets a top margin equal to the status bar height.
        if (!hasBack) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Utily.getStatusBarHeight(this);
            layTop.setLayoutParams(layoutParams);
        }
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("消息公告");

        layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
        if (!hasBack) {
            layTitleBack.setVisibility(View.GONE);
        } else {
            layTitleBack.setVisibility(View.VISIBLE);
            layTitleBack.setOnClickListener(this);
        }

        layTitleRight = (LinearLayout) findViewById(R.id.lay_title_right);
        // The right title button and the extra question tab row are never shown on this screen.
        layTitleRight.setVisibility(View.GONE);

        layPrivate = (LinearLayout) findViewById(R.id.lay_notice_private);
        layPublic = (LinearLayout) findViewById(R.id.lay_notice_public);
        layQuestion = (LinearLayout) findViewById(R.id.lay_notice_question);
        layQuestionTab = (LinearLayout) findViewById(R.id.lay_question_if);
        layQuestionTab.setVisibility(View.GONE);

        layPrivate.setOnClickListener(this);
        layPublic.setOnClickListener(this);
        layQuestion.setOnClickListener(this);

        txtPrivate = (TextView) findViewById(R.id.notice_private);
        txtPublic = (TextView) findViewById(R.id.notice_public);
        txtQuestion = (TextView) findViewById(R.id.notice_question);

        linePrivate = (TextView) findViewById(R.id.line_private);
        linePublic = (TextView) findViewById(R.id.line_public);
        lineQuestion = (TextView) findViewById(R.id.line_question);
        empty_point = (TextView) findViewById(R.id.empty_point);
        // Stays hidden until a first-page load yields no rows or fails.
        empty_point.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_notices);
        // Row clicks only act on the question tab; see onItemClick.
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While a page is loading, further scrolls are ignored, so page is incremented at
                // most once per request.
                if (!suredLoadingData) {
                    return;
                }
                //判断滚动条已经滚到最底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == (list.size() - 1)) {

                    // Incremented before the request so the callback can tell it is a later page.
                    // For example, with 15 rows loaded and row 14 last visible, page goes from 1
                    // to 2.
                    page++;
                    // Tab 2 pages through the question endpoint; tabs 0 and 1 keep their queryType
                    // and page through the notice endpoint.
                    if (MsgType == 2) {//问政
                        requestQuestionListQry();
                    } else {
                        requestNoticeQry();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Looked up again and, on devices without a navigation bar, given a fixed 24 dp top
        // margin. These params replace any set earlier in this method.
        layTop = (LinearLayout) findViewById(R.id.lay_top);
        if (!Utily.checkDeviceHasNavigationBar(this)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Utily.dip2px(this, 24f);
            layTop.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 of the current tab on every resume. This includes the first resume after
        // onCreate and each return from a detail screen, and it sets the paging gate back once its
        // callback runs.
        choiceMsgType();
    }

    /**
     * Builds the adapter from the list reference held at this moment, so it runs each time a first
     * page replaces list. The flag passed is true only for the question tab.
     */
    private void initConsultData() {
        if (MsgType == 2) {
            adapter = new MyNoticeListAdapter(this, list, true);
        } else {
            adapter = new MyNoticeListAdapter(this, list, false);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Highlights the selected tab in orange and resets the other two, then restarts paging at 1
     * with that tab's query type. queryType is set before the request so the callback captures the
     * new value and stale callbacks from the previous tab are dropped.
     */
    private void choiceMsgType() {
        if (MsgType == 0) {
            txtPrivate.setTextColor(getResources().getColor(R.color.orange));
            linePrivate.setBackgroundColor(getResources().getColor(R.color.orange));
            txtPublic.setTextColor(getResources().getColor(R.color.home_text_black));
            linePublic.setBackgroundColor(getResources().getColor(R.color.white));
            txtQuestion.setTextColor(getResources().getColor(R.color.home_text_black));
            lineQuestion.setBackgroundColor(getResources().getColor(R.color.white));
            page = 1;
            queryType = "2";
            requestNoticeQry();
        } else if (MsgType == 1) {
            txtPublic.setTextColor(getResources().getColor(R.color.orange));
            linePublic.setBackgroundColor(getResources().getColor(R.color.orange));
            txtPrivate.setTextColor(getResources().getColor(R.color.home_text_black));
            linePrivate.setBackgroundColor(getResources().getColor(R.color.white));
            txtQuestion.setTextColor(getResources().getColor(R.color.home_text_black));
            lineQuestion.setBackgroundColor(getResources().getColor(R.color.white));
            page = 1;
            queryType = "1";
            requestNoticeQry();
        } else if (MsgType == 2) {
            txtQuestion.setTextColor(getResources().getColor(R.color.orange));
            lineQuestion.setBackgroundColor(getResources().getColor(R.color.orange));
            txtPublic.setTextColor(getResources().getColor(R.color.home_text_black));
            linePublic.setBackgroundColor(getResources().getColor(R.color.white));
            txtPrivate.setTextColor(getResources().getColor(R.color.home_text_black));
            linePrivate.setBackgroundColor(getResources().getColor(R.color.white));
            page = 1;
            queryType = "3";
            requestQuestionListQry();
        }
    }

    /**
     * Shown in place of a request when login data is missing. Confirming closes every activity
     * tracked by ActivitysManager, opens GesturePwdActivity only when both preference checks
     * return false, and finishes this one.
     */
    private void showLoginAgainDialog() {
        dialog = MyCustomDialog.createSureNoticeDialog(this, "提示", "获取用户信息失败，请重新登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ActivitysManager.getInstance().popAllActivity();
                        if (!ShareprenceUtil.getPOSMN(NoticeActivity.this) && !ShareprenceUtil.getRWX(NoticeActivity.this)) {
                            Intent intent = new Intent(NoticeActivity.this, GesturePwdActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * 请求消息公告列表
     **/
    private void requestNoticeQry() {
        // Without user or login data no request is sent and the gate is left as it was.
        if (userInfo == null || loginInfo == null) {
            showLoginAgainDialog();
            return;
        }
        String userCode = userInfo.getUserCode();
        // Operator types "04" and "03" are identified by operator id; all other types are
        // identified by user code.
        if ("04".equals(loginInfo.getOperatorType()) || "03".equals(loginInfo.getOperatorType())) {
            userCode = userInfo.getOperatorId();
        }
        dialog = MyCustomDialog.createProgressDialog(this, "");
        dialog.show();
        // Blocks scroll paging until one of the callbacks below sets it back.
        suredLoadingData = false;

        // All values are sent as strings, with 15 rows per page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("queryType", queryType);
            jsonObject.put("userCode", userCode);
            jsonObject.put("source", "1");
            jsonObject.put("pageNum", "" + page);
            jsonObject.put("pageSize", "15");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the body with the access token and the service method name into the form-encoded
        // payload posted below.
        String requestParams = RequestUtil.requestParams(
                WslApplication.accessToken,
                "api.wsl.app.wslserver.pubilcNewsQuery",
                jsonObject.toString()
        );
        // Captures the query type at send time. The callbacks compare it with the field to drop
        // responses for a tab the user has left.
        final String reqType = queryType;
        // Posts to the shared endpoint with a 15000 ms connect, 100000 ms read and 300000 ms write
        // timeout.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Reopens paging and dismisses the dialog even for a stale response,
                        // because both happen before the query-type check.
                        suredLoadingData = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!reqType.equals(queryType)) {
                            return;
                        }
                        // Every failure path uses the same rule. On page 1 the empty hint replaces
                        // the list; on a later page the increment is undone and the rows already
                        // shown stay. For example, a failed page 3 puts page back to 2, so the
                        // next bottom scroll asks for page 3 again.
                        if (page <= 1) {
                            empty_point.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            page--;
                            empty_point.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Shows the exception message as a toast; the failure paths in onResponse
                        // show none.
                        ToastUtil.showToast(getWindow().getDecorView(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        suredLoadingData = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!reqType.equals(queryType)) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // "0000" marks success. The payload in "resp_data" is itself a JSON
                            // string, parsed again before the "notices" array is read.
                            if (jsonObject.getString("code").equals("0000")) {
                                JSONObject object = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));
                                String notices = object.getString("notices");
                                GsonFriend<MNewsInfo> gsonFriend = new GsonFriend<>(MNewsInfo.class);
                                ArrayList<MNewsInfo> mNewsInfos = gsonFriend.jsonToArrayList(notices, false);
                                // A null or empty page counts as no more data: later pages roll
                                // back rather than clear the rows.
                                if (mNewsInfos == null || mNewsInfos.size() <= 0) {//没有数据显示暂无内容
                                    if (page <= 1) {
                                        empty_point.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        page--;
                                        empty_point.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    empty_point.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // Page 1 replaces the rows and rebuilds the adapter; later
                                    // pages append to the current list.
                                    if (page <= 1 || list == null) {
                                        list = mNewsInfos;
                                        initConsultData();
                                    } else {
                                        list.addAll(mNewsInfos);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (page <= 1) {
                                    empty_point.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    page--;
                                    empty_point.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // Server-side error codes fall back by the same page rule, then go
                                // to RequestUtil.requestError with the parsed response.
                                RequestUtil.requestError(NoticeActivity.this, jsonObject);
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed JSON falls back by the same page rule,
                            // without a toast.
                            if (page <= 1) {
                                empty_point.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                page--;
                                empty_point.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求问政列表
     **/
    private void requestQuestionListQry() {
        if (userInfo == null || loginInfo == null) {
            showLoginAgainDialog();
            return;
        }
        // The first assignment is always overwritten: operator types "04" and "03" send the
        // operator id, and every other type sends the user code.
        String operatorId = userInfo.getOperatorId();//Operator_id
        if ("04".equals(loginInfo.getOperatorType()) || "03".equals(loginInfo.getOperatorType())) {
            operatorId = userInfo.getOperatorId();
        } else {
            operatorId = userInfo.getUserCode();
        }
        dialog = MyCustomDialog.createProgressDialog(this, "");
        dialog.show();
        // Same gate as in the notice request.
        suredLoadingData = false;

        // Field names differ from the notice request (userAccount and pageNumber), with 20 rows
        // per page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAccount", operatorId);
            jsonObject.put("pageNumber", "" + page);
            jsonObject.put("pageSize", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestParams = RequestUtil.requestParams(
                WslApplication.accessToken,
                "api.wsl.app.wslserver.woknow.orderList",
                jsonObject.toString()
        );
        // Holds "3" when started from the question tab, so a response that arrives after a switch
        // to a notice tab is dropped.
        final String reqType = queryType;
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure handling matches requestNoticeQry, including the page rollback
                        // and the toast.
                        suredLoadingData = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!reqType.equals(queryType)) {
                            return;
                        }
                        if (page <= 1) {
                            empty_point.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            page--;
                            empty_point.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showToast(getWindow().getDecorView(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        suredLoadingData = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!reqType.equals(queryType)) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Same success shape as the notice request, except the rows sit under
                            // "data" in the parsed "resp_data".
                            if (jsonObject.getString("code").equals("0000")) {
                                JSONObject object = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));
                                String notices = object.getString("data");
                                GsonFriend<MNewsInfo> gsonFriend = new GsonFriend<>(MNewsInfo.class);
                                ArrayList<MNewsInfo> mNewsInfos = gsonFriend.jsonToArrayList(notices, false);
                                if (mNewsInfos == null || mNewsInfos.size() <= 0) {//没有数据显示暂无内容
                                    if (page <= 1) {
                                        empty_point.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        page--;
                                        empty_point.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    empty_point.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // Rows are parsed into MNewsInfo just as notices are, so the
                                    // adapter and onItemClick read both tabs from the same list
                                    // type.
                                    if (page <= 1 || list == null) {
                                        list = mNewsInfos;
                                        initConsultData();
                                    } else {
                                        list.addAll(mNewsInfos);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (page <= 1) {
                                    empty_point.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    page--;
                                    empty_point.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                RequestUtil.requestError(NoticeActivity.this, jsonObject);
                            }
                        } catch (JSONException e) {
                            // As in the notice request, a malformed response here also applies
                            // the first-page or later-page visibility rule.
                            if (page <= 1) {
                                empty_point.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                page--;
                                empty_point.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each tab sets MsgType and calls choiceMsgType, which resets page to 1 and reloads even
        // when the tab is already selected. The back button only has this listener when hasBack
        // was true.
        switch (v.getId()) {
            case R.id.lay_notice_private://私有提示
                MsgType = 0;
                choiceMsgType();
                break;
            case R.id.lay_notice_public://公共公告
                MsgType = 1;
                choiceMsgType();
                break;
            case R.id.lay_notice_question://问政消息
                MsgType = 2;
                choiceMsgType();
                break;
            case R.id.lay_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For question rows, clearing the gate blocks scroll paging until the next request finishes. Returning
        // from the detail screen runs onResume, which reloads page 1, and that callback turns
        // paging back on.
        index = position;
        Log.d("onItemClick", "Item被点击:" + index);
        // On tabs 0 and 1 a click only records and logs the position.
        if (MsgType == 2) {
            suredLoadingData = false;
            // A type code other than "00" opens the row's service URL; "00" rows open the problem
            // page built from WslApplication.wzdIPProt and wzdToken.
            if (!"00".equals(list.get(position).getTypeCode())) {
                String mWebUrl = list.get(position).getServiceUrl();
                Intent intent = new Intent(this, WslHtmlActivity.class);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("code", "pzlsb");
                // The order id is concatenated directly onto the service URL, so that URL must
                // already end where the id belongs.
                intent.putExtra("url", mWebUrl + list.get(position).getOrderid());
                intent.putExtra("menuId", "100003");
                intent.putExtra("menuName", "事项处理详情");
                startActivity(intent);
            } else {
                // Taken from app.getLoginUser() at click time; the operator id is used here
                // whatever the operator type.
                String userAccount = app.getLoginUser().getOperatorId();
                // 开启webView
                Intent intent = new Intent(NoticeActivity.this, WslHtmlActivity.class);
                // The query string carries the token, the row's problem id and the account, each
                // appended as a raw string.
                intent.putExtra("url", WslApplication.wzdIPProt + "/access/toPage.do?source=wo001&token=" + WslApplication.wzdToken + "&flag=2&problemId=" + list.get(position).getProblemid() + "&account=" + userAccount + "&sourceType=2");
                intent.putExtra("code", "pzlzz");
                // The whole row is passed as an extra, so MNewsInfo must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("questionInfo", list.get(position));
                startActivity(intent);
            }
        }
    }
}
