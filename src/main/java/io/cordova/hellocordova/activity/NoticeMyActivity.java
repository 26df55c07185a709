/*
 * Shows a three-tab list screen: private notices, public notices and work-order items, with the
 * tab chosen by MsgType. Every onResume and every tab tap runs choiceMsgType, which recolours the
 * tabs, resets page to 1, sets queryType and fires one of two POST requests to Global.IP. Their
 * callbacks either replace the list and rebuild the adapter (first page) or append to it (later
 * pages). An idle scroll that reaches the last row increments page and requests the next one. The
 * suredLoadingData flag blocks that paging while a request is in flight, and a response is dropped
 * if queryType changed since it was sent.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import io.cordova.hellocordova.adapter.MyNoticeListAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MNewsInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息公告列表界面
 *
 */
public class NoticeMyActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private WslApplication app;
	private TextView txtTitle;
	private LinearLayout layTitleBack, layTitleRight;
	private LinearLayout layPrivate, layPublic, layQuestion, layQuestionTab;
	private TextView txtPrivate, txtPublic, txtQuestion;
	private TextView linePrivate, linePublic, lineQuestion;
	private ListView listView;
	private TextView empty_point;

	/**
	 * Replaced wholesale when page 1 arrives and appended to on later pages; because the adapter
	 * is built around this reference, every replacement must be followed by initConsultData.
	 */
	private ArrayList<MNewsInfo> list = new ArrayList<MNewsInfo>();
	private MyNoticeListAdapter adapter;
	/**
	 * "2" for the private tab, "1" for public, "3" for the question tab; each request captures it
	 * as reqType so a response for a tab the user has left can be recognised and ignored.
	 */
	private String queryType = "2";
	private MLoginInfo loginInfo;
	private MLoginInfo.MUserInfo userInfo;
	/**
	 * Holds the progress dialog of the most recent request; each request overwrites it and the
	 * callbacks dismiss whatever it holds when they run.
	 */
	private Dialog dialog;
	// 是否确定数据已经加载完成
	private boolean suredLoadingData = true;
	/**
	 * Tab index 0, 1 or 2, first read from the "MsgType" extra; any other value makes
	 * choiceMsgType change nothing and send no request.
	 */
	private int MsgType = 0;
	/**
	 * Only recorded and logged on item click.
	 */
	private int index = 0;
	// 请求的页数
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = WslApplication.getInstance();
		setContentView(R.layout.activity_notice);
		// Defaults to the private tab when the extra is absent.
		MsgType = getIntent().getIntExtra("MsgType", 0);
		// Read once here; both request methods dereference these objects without null checks.
		loginInfo = app.getLoginInfo();
		userInfo = app.getLoginUser();

		// 初始化View
		initView();
	}

	private void initView() {
		// 标题 文本框
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("消息公告");
		// 标题返回按钮
		layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
		layTitleBack.setVisibility(View.VISIBLE);
		// 标题最右边按钮
		layTitleRight = (LinearLayout) findViewById(R.id.lay_title_right);
		layTitleRight.setVisibility(View.GONE);

		layPrivate = (LinearLayout) findViewById(R.id.lay_notice_private);
		layPublic = (LinearLayout) findViewById(R.id.lay_notice_public);
		layQuestion = (LinearLayout) findViewById(R.id.lay_notice_question);
		layQuestionTab = (LinearLayout) findViewById(R.id.lay_question_if);
		layQuestionTab.setVisibility(View.GONE);
		layPrivate.setOnClickListener(this);
		layPublic.setOnClickListener(this);
		layQuestion.setOnClickListener(this);
		layTitleBack.setOnClickListener(this);

		txtPrivate = (TextView) findViewById(R.id.notice_private);
		txtPublic = (TextView) findViewById(R.id.notice_public);
		txtQuestion = (TextView) findViewById(R.id.notice_question);

		linePrivate = (TextView) findViewById(R.id.line_private);
		linePublic = (TextView) findViewById(R.id.line_public);
		lineQuestion = (TextView) findViewById(R.id.line_question);

		empty_point = (TextView) findViewById(R.id.empty_point);
		empty_point.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_notices);
		listView.setOnItemClickListener(this);
		// Paging trigger: only the idle state is handled, so loading happens after the fling ends
		// rather than on every scroll frame.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (suredLoadingData) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						int lastpostion = listView.getLastVisiblePosition();
						// True when the final row is visible, e.g. 15 rows loaded, last visible
						// position 14, so page goes from 1 to 2 before the request is sent.
						if (lastpostion == list.size() - 1) {// 更新数据操作

							page++;

							if (MsgType == 2) {
								requestQuestionListQry();
							} else {
								requestNoticeQry();
							}

						}
						break;
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a detail screen reloads the current tab from
		// page 1 and discards earlier pages.
		choiceMsgType();
	}

	/**
	 * Builds a fresh adapter around the current list reference; the boolean is true only for the
	 * question tab.
	 */
	private void initConsultData() {
		if (MsgType == 2) {
			adapter = new MyNoticeListAdapter(this, list,true);
		} else {
			adapter = new MyNoticeListAdapter(this, list,false);
		}
		
		listView.setAdapter(adapter);
	}

	/**
	 * Highlights the selected tab in orange, sets the other two to black text with white
	 * underlines, then reloads that tab from page 1.
	 */
	private void choiceMsgType() {
		if (MsgType == 0) {
			txtPrivate.setTextColor(getResources().getColor(R.color.orange));
			linePrivate.setBackgroundColor(getResources().getColor(
					R.color.orange));

			txtPublic.setTextColor(getResources().getColor(
					R.color.home_text_black));
			linePublic.setBackgroundColor(getResources().getColor(
					R.color.white));

			txtQuestion.setTextColor(getResources().getColor(
					R.color.home_text_black));
			lineQuestion.setBackgroundColor(getResources().getColor(
					R.color.white));
			// 更新数据
			page = 1;
			// Private tab sends queryType "2" to the notice query.
			queryType = "2";
			requestNoticeQry();

		} else if (MsgType == 1) {
			txtPublic.setTextColor(getResources().getColor(R.color.orange));
			linePublic.setBackgroundColor(getResources().getColor(
					R.color.orange));

			txtPrivate.setTextColor(getResources().getColor(
					R.color.home_text_black));
			linePrivate.setBackgroundColor(getResources().getColor(
					R.color.white));

			txtQuestion.setTextColor(getResources().getColor(
					R.color.home_text_black));
			lineQuestion.setBackgroundColor(getResources().getColor(
					R.color.white));
			// 更新数据
			page = 1;
			queryType = "1";
			requestNoticeQry();

		} else if (MsgType == 2) {
			txtQuestion.setTextColor(getResources().getColor(R.color.orange));
			lineQuestion.setBackgroundColor(getResources().getColor(
					R.color.orange));

			txtPublic.setTextColor(getResources().getColor(
					R.color.home_text_black));
			linePublic.setBackgroundColor(getResources().getColor(
					R.color.white));

			txtPrivate.setTextColor(getResources().getColor(
					R.color.home_text_black));
			linePrivate.setBackgroundColor(getResources().getColor(
					R.color.white));
			// 请求数据
			// 更新数据
			page = 1;
			// queryType "3" is never sent to the server; it only distinguishes the question tab
			// when stale responses are checked.
			queryType = "3";
			requestQuestionListQry();

		}
	}

	/**
	 * 请求消息公告信息
	 */
	private void requestNoticeQry() {
		// Operator types "04" and "03" are identified by operator id; every other type is
		// identified by user code.
		String userCode = userInfo.getUserCode();
		if ("04".equals(loginInfo.getOperatorType())
				|| "03".equals(loginInfo.getOperatorType())) {
			userCode = userInfo.getOperatorId();
		}

		dialog = MyCustomDialog.createProgressDialog(NoticeMyActivity.this, "");
		dialog.show();
		// Set before the request is sent so an idle-scroll event that arrives while it is pending
		// cannot request another page.
		suredLoadingData = false;

		JSONObject obj = new JSONObject();
		try {
			obj.put("queryType", queryType);
			obj.put("userCode", userCode);
			obj.put("source", "1");
			// Page number and page size are sent as strings; this query pages 15 items at a time.
			obj.put("pageNum", page + "");
			obj.put("pageSize", "15");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String pamas = RequestUtil.requestParams(WslApplication.accessToken,
				"api.wsl.app.wslserver.pubilcNewsQuery", obj.toString());
		// Frozen copy of the tab this request belongs to, compared with the live queryType in both
		// callbacks.
		final String reqType = queryType;

		OkHttpUtils.postString()
				.url(Global.IP)
				.mediaType(
						MediaType
								.parse("application/x-www-form-urlencoded;charset=utf-8"))
				.content(pamas).build()
				.connTimeOut(15000L).readTimeOut(100000)
				.writeTimeOut(300000)// 设置连接，读取和写入超时
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// The flag and dialog are reset before the stale check, so every
						// completion, even an ignored one, ends the loading state.
						suredLoadingData = true;
						if (dialog != null) {
							dialog.dismiss();
						}
						// E.g. the user leaves the private tab (queryType "2") for public ("1");
						// the private reply carries reqType "2" and is dropped without touching
						// the list.
						if (!reqType.equals(queryType)) {
							return;
						}
						// A failed first page shows the empty hint instead of the list; a failed
						// later page keeps the rows already loaded and rolls page back.
						if (page <= 1) {
							empty_point.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							empty_point.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							page--;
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

						try {
							JSONObject obj = new JSONObject(response);
							// "0000" marks success; resp_data is a JSON string that holds the
							// array under "notices".
							if (obj.getString("code").equals("0000")) {
								JSONObject respData = GsonFriend
										.parseJSONObject(obj
												.getString("resp_data"));
								String array = respData.getString("notices");
								GsonFriend<MNewsInfo> friend = new GsonFriend<MNewsInfo>(
										MNewsInfo.class);
								ArrayList<MNewsInfo> notices = friend
										.jsonToArrayList(array, false);
								// A null or empty array counts the same as no data.
								if (notices != null && notices.size() > 0) {
									empty_point.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Later pages append to the existing list; page 1 replaces the
									// list, which requires a new adapter bound to the new
									// reference.
									if (page > 1 && list != null) {
										list.addAll(notices);
									} else {
										list = notices;
										initConsultData();
									}
									adapter.notifyDataSetChanged();
								} else {
									if (page <= 1) {
										empty_point.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									} else {
										empty_point.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										page--;
									}

								}
							} else {
								// A non-success code gets the same empty-or-rollback handling,
								// then RequestUtil.requestError processes the error response.
								if (page <= 1) {
									empty_point.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									empty_point.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									page--;
								}
								RequestUtil.requestError(NoticeMyActivity.this, obj);

							}
						} catch (JSONException e) {
							// A malformed body, or a missing "code", "resp_data" or "notices" key,
							// rolls back the same way as a server error.
							if (page <= 1) {
								empty_point.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								empty_point.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								page--;
							}
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 请求事项工单列表
	 */
	private void requestQuestionListQry() {
		// Same rule as the notice query with the condition inverted: operator id for types "04"
		// and "03", user code otherwise.
		String userCode = userInfo.getOperatorId();
		if (!"04".equals(loginInfo.getOperatorType())
				&& !"03".equals(loginInfo.getOperatorType())) {
			userCode = userInfo.getUserCode();
		}

		dialog = MyCustomDialog.createProgressDialog(NoticeMyActivity.this, "");
		dialog.show();
		suredLoadingData = false;

		JSONObject obj = new JSONObject();
		try {
			obj.put("userAccount", userCode);
			obj.put("pageNumber", page + "");
			// This query uses 20 items per page and its own key names, "userAccount" and
			// "pageNumber".
			obj.put("pageSize", "20");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String params = RequestUtil.requestParams(WslApplication.accessToken,
				"api.wsl.app.wslserver.woknow.orderList", obj.toString());
		// Always "3" here, since only the question tab calls this method.
		final String reqType = queryType;

		OkHttpUtils.postString()
				.url(Global.IP)
				.mediaType(
						MediaType
								.parse("application/x-www-form-urlencoded;charset=utf-8"))
				.content(params).build()
				.connTimeOut(15000L).readTimeOut(100000)
				.writeTimeOut(300000)// 设置连接，读取和写入超时
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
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
							empty_point.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							page--;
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
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getString("code").equals("0000")) {
								JSONObject respData = GsonFriend
										.parseJSONObject(obj
												.getString("resp_data"));
								// Work orders come under "data" rather than "notices", but they
								// are parsed into the same MNewsInfo type so one adapter serves
								// both.
								String array = respData.getString("data");
								Log.d("@###事项处理", array);
								GsonFriend<MNewsInfo> friend = new GsonFriend<MNewsInfo>(
										MNewsInfo.class);
								ArrayList<MNewsInfo> notices = friend
										.jsonToArrayList(array, false);
								if (notices != null && notices.size() > 0) {
									empty_point.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Same append-or-replace rule as the notice query: page 1
									// rebuilds the adapter around the new list.
									if (page > 1 && list != null) {
										list.addAll(notices);
									} else {
										list = notices;
										initConsultData();
									}
									adapter.notifyDataSetChanged();
								} else {
									if (page <= 1) {
										empty_point.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									} else {
										empty_point.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										page--;
									}
								}
							} else {
								// As in the notice query, an error code rolls back or shows the
								// empty hint before RequestUtil.requestError runs.
								if (page <= 1) {
									empty_point.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									empty_point.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									page--;
								}

								RequestUtil.requestError(NoticeMyActivity.this, obj);

							}
						} catch (JSONException e) {
							// A parse failure rolls back the same way here too.
							if (page <= 1) {
								empty_point.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								empty_point.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								page--;
							}

							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// A tap on a tab, including the one already selected, reloads it from page 1.
		switch (v.getId()) {
		case R.id.lay_title_left:
			finish();
			break;
		case R.id.lay_notice_private:
			MsgType = 0;
			choiceMsgType();
			break;
		case R.id.lay_notice_public:
			MsgType = 1;
			choiceMsgType();
			break;
		case R.id.lay_notice_question:
			MsgType = 2;
			choiceMsgType();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		index = position;
		Log.d("onItemClick", "Item被点击:" + index);
		// Only rows in the question tab respond to taps.
		if (MsgType == 2) {
			suredLoadingData = false;
			// Always the operator id here, whatever the operator type, unlike the user-code rule
			// in the requests.
			String userCode = app.getLoginUser().getOperatorId();

			// For a type code other than "00", a detail page is opened with the order id, using
			// the local asset path in debug builds and the unpacked HTML folder otherwise.
			if (!"00".equals(list.get(position).getTypeCode())) {
				String url = "";
				Intent intent = new Intent(NoticeMyActivity.this,
						WslHtmlActivity.class);
				intent.putExtra("title",  list.get(position).getTitle());
				intent.putExtra("code", list.get(position).getOrderid());
				if (!WslApplication.isDebug) {
					url = WslApplication.FILE_ZIP_HTML + url;
				} else {
					url = "/android_asset" + url;
				}
				intent.putExtra("url", url);
				intent.putExtra("menuId", "100003");
				intent.putExtra("menuName", "事项处理详情");
				startActivity(intent);
				
			}

			// Not in an else branch, so this screen opens for every row, and a non-"00" row starts
			// two activities in a row.
			Intent it = new Intent(this, WslHtmlActivity.class);
			// The URL carries the token, the row's problem id and the account; the whole MNewsInfo
			// row is also passed as "questionInfo".
			it.putExtra("url", WslApplication.wzdIPProt
					+ "/access/toPage.do?source=wo001&token=" + WslApplication.wzdToken
					+ "&flag=2&problemId=" + list.get(position).getProblemid()
					+ "&account=" + userCode + "&sourceType=2");
			it.putExtra("code", "pzlzz");
			it.putExtra("questionInfo", list.get(position));
			startActivity(it);

		}
	}
}
