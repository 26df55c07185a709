/*
 * Shows the user's chosen functions and the full function list in two grids, and opens a tapped
 * function as an HTML page. In edit mode, taps move functions between the grids instead, and the
 * choice is saved. onCreate binds the views, sets up the title bar, loads both lists for the
 * logged-in user from FuncManager and then builds the grids. Both lists, their adapters and isEdit
 * are shared by the two grid listeners and the title-bar handler. The selection is kept as
 * FUNC_DEFAULT "1" or "0" on the entries of allFuncs, and that list is written back on save.
 */
package io.cordova.hellocordova.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.adapter.MainMenuGridAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.db.FuncManager;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;

public class FunctionActivity extends BaseActivity {
    private WslApplication app;
    @Bind(R.id.lay_title_left)      LinearLayout layLeft;
    @Bind(R.id.lay_title_right)     LinearLayout layRight;
    @Bind(R.id.txt_title)           TextView txtTitle;
    @Bind(R.id.txt_title_right)     TextView txtRight;
    @Bind(R.id.gridview_user)       MyGridView gvUser;
    @Bind(R.id.gridview_func)       MyGridView gvFunc;

    /**
     * Screen width in pixels, used to size both grids; it stays 0 until initData runs.
     */
    private int wid =0;
    /**
     * The login user's code as text, used as the key for loading and saving functions; it stays
     * empty when no user is logged in.
     */
    private String userId = "";
    private List<MLoginInfo.MenuListEntity> allFuncs ;
    private List<MLoginInfo.MenuListEntity> userFuncs ;
    /**
     * When true, grid taps move functions between the lists instead of opening them; only the
     * right title button sets it.
     */
    private boolean isEdit =false;
    private MLoginInfo.MUserInfo user ;
    private MainMenuGridAdapter allAdapter,userAdapter;
    private Dialog outDialog;
    /**
     * Result of the last updataDBData call, read by onClick right after that call.
     */
    private boolean dbSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_function);
        // Binding here fills the @Bind fields that initView writes to next.
        ButterKnife.bind(this);

        /// 布局view/数据初始化/页面结构初始化
        initView();
        // initData must run before initGridView, because the grids are sized from wid and are
        // built only from the lists that initData loads.
        initData();
        initGridView();
    }
    private void initData() {
        wid = Utily.getScreenW(this);
        user = app.getLoginUser();
        // With no logged-in user, both lists stay null, so initGridView builds no grid and the
        // edit button never turns on edit mode.
        if(user!=null){
            userId = ""+user.getUserCode();
            try {
                // If a query throws, a list already assigned is kept and the other stays null; a
                // toast reports the failure.
                allFuncs = FuncManager.getManage(app.getSQLHelper(app)).getUserAllFunction(userId);
                userFuncs = FuncManager.getManage(app.getSQLHelper(app)).getUserSelectFunction(userId);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, "获取功能列表失败", Toast.LENGTH_SHORT).show();
            }
        }else {
            // The dialog's button dismisses it, closes every activity tracked by ActivitysManager
            // and finishes this one.
            outDialog = MyCustomDialog.createSureNoticeDialog(this, "提示", "获取用户信息失败，请重新登录", new   View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outDialog.dismiss();

                    ActivitysManager.getInstance().popAllActivity();
                    FunctionActivity.this.finish();
                }
            });
            outDialog.show();

        }
    }

    /**
     * 页面布局处理
     */
    private void initView() {
        layRight.setVisibility(View.VISIBLE);
        txtRight.setText("编辑");
        txtTitle.setText("功能");
    }
    private void initGridView() {
        if(userFuncs!=null){
            // Each row of four cells gets a quarter of the screen width as its height, which gives
            // square cells. Example: 5 functions with wid 1080 give ceil(5/4.0) = 2 rows, and 2 /
            // 4.0 * 1080 = 540 px.
            double gridHeight = (int) (Math.ceil(userFuncs.size() / 4.0) / 4.0 * wid);
            ViewGroup.LayoutParams params = gvUser.getLayoutParams();
            params.height = (int) gridHeight;
            userAdapter = new MainMenuGridAdapter(this, userFuncs,true);
            gvUser.setAdapter(userAdapter);
            gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // In edit mode only selected entries ("1") react: the matching entries in
                    // allFuncs are reset to "0", the item leaves userFuncs, and both adapters are
                    // refreshed through isEdit. allAdapter is not null here, because edit mode is
                    // entered only when both adapters exist.
                    if(isEdit){
                        if("1".equals(userFuncs.get(i).getFUNC_DEFAULT())){
                            checkAllFuncList(userFuncs.get(i));
                            userFuncs.remove(i);
                            userAdapter.isEdit(isEdit);
                            allAdapter.isEdit(isEdit);
                        }
                    }else {
                        String url = userFuncs.get(i).getRightUrl();
                        // For codes starting with "157", the operator id is put into a JSON
                        // string, AES-encrypted and URL-encoded to form loginCode. Any {uid} in
                        // the function URL is replaced by the operator id, and the URL is
                        // URL-encoded before both values are appended to WdIP.
                        if(userFuncs.get(i).getRightCode().startsWith("157")){
                            // 以 157 开头的功能用 WebViewActivity 打开，并携带加密的登录串
                            Intent intent = new Intent();
                            intent.setClass(FunctionActivity.this, WslHtmlActivity.class);
                            String decode = "";
                            try {
                                String mapJson ="{'phone':'"+app.getLoginUser().getOperatorId()+"'}";
                                String loginstr = AesEncodeUtil.encrypt(mapJson);
                                decode = URLEncoder.encode(loginstr,"utf-8");
                                if(url.contains("{uid}")){
                                    url = url.replace("{uid}",app.getLoginUser().getOperatorId());
                                }
                                url = URLEncoder.encode(url,"utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("url", WslApplication.WdIP+"&loginCode="+decode+"&url="+url);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(FunctionActivity.this, WslHtmlActivity.class);
                            intent.putExtra("title",userFuncs.get(i).getRightName());
                            intent.putExtra("code",userFuncs.get(i).getRightCode());
                            // Other functions load a local page, under the FILE_ZIP_HTML prefix
                            // normally or from the app assets when isDebug is set; title and code
                            // go along as extras.
                            intent.putExtra("url",!WslApplication.isDebug ?WslApplication.FILE_ZIP_HTML+url:"/android_asset"+url);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        if(allFuncs!=null){
            double gridHeight = (int) (Math.ceil(allFuncs.size() / 4.0) / 4.0 * wid);
            ViewGroup.LayoutParams params = gvFunc.getLayoutParams();
            params.height = (int) gridHeight;
            allAdapter = new MainMenuGridAdapter(this, allFuncs,false);
            gvFunc.setAdapter(allAdapter);
            gvFunc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(isEdit){
                        // Only unselected entries ("0") are added. The same object that gets "1"
                        // is appended to userFuncs, which keeps both lists in step, and a second
                        // tap on it does nothing.
                        if("0".equals(allFuncs.get(i).getFUNC_DEFAULT())){
                            allFuncs.get(i).setFUNC_DEFAULT("1");
                            userFuncs.add(allFuncs.get(i));
                            userAdapter.isEdit(isEdit);
                            allAdapter.isEdit(isEdit);
                        }
                    }else {
                        // Opening follows the same rules as in the user grid, applied to the full
                        // list.
                        String url = allFuncs.get(i).getRightUrl();
                        if(allFuncs.get(i).getRightCode().startsWith("157")){
                            // 以 157 开头的功能用 WebViewActivity 打开，并携带加密的登录串
                            Intent intent = new Intent();
                            intent.setClass(FunctionActivity.this, WslHtmlActivity.class);
                            String decode = "";
                            try {
                                String mapJson ="{'phone':'"+app.getLoginUser().getOperatorId()+"'}";
                                String loginstr = AesEncodeUtil.encrypt(mapJson);
                                decode = URLEncoder.encode(loginstr,"utf-8");
                                if(url.contains("{uid}")){
                                    url = url.replace("{uid}",app.getLoginUser().getOperatorId());
                                }
                                url = URLEncoder.encode(url,"utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("url", WslApplication.WdIP+"&loginCode="+decode+"&url="+url);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(FunctionActivity.this, WslHtmlActivity.class);
                            intent.putExtra("title",allFuncs.get(i).getRightName());
                            intent.putExtra("code",allFuncs.get(i).getRightCode());
                            intent.putExtra("url",!WslApplication.isDebug ?WslApplication.FILE_ZIP_HTML+url:"/android_asset"+url);
                            startActivity(intent);
                        }
                    }
                }
            });

        }
    }

    @OnClick({R.id.lay_title_left,R.id.lay_title_right})
    public void onClick(View view){
        // The left button closes the screen. On the right button, the first tap enters edit mode
        // and relabels the button, and the second tap saves and closes.
        switch (view.getId()){
            case R.id.lay_title_left:
                FunctionActivity.this.finish();
                break;
            case R.id.lay_title_right:
                if(isEdit){
                    // The save passes allFuncs, whose FUNC_DEFAULT flags hold the current
                    // selection. A failed save leaves edit mode on so the user can tap again.
                    updataDBData(allFuncs);
                    if(!dbSaved){
                        break;
                    }
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent is set only after a successful save.
                    setResult(Activity.RESULT_OK,intent);
                    FunctionActivity.this.finish();
                }else {
                    // Without both adapters (no user, or a failed load) edit mode is not entered,
                    // which also keeps the grid listeners from reaching a null adapter.
                    if(allAdapter==null||userAdapter==null){
                        break;
                    }
                    txtRight.setText("完成");
                    isEdit =true;
                    allAdapter.isEdit(isEdit);
                    userAdapter.isEdit(isEdit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户删除功能时，将总功能中对应项置为"0"
     * @param funct
     */
    private void checkAllFuncList(MLoginInfo.MenuListEntity funct){
        // Entries are matched by right code, not by identity, so every entry with that code is
        // reset, duplicates included.
        for(int j=0;j<allFuncs.size();j++){
            if(allFuncs.get(j).getRightCode().equals(funct.getRightCode())){
                allFuncs.get(j).setFUNC_DEFAULT("0");
            }
        }
    }

    /**
     * 数据入库
     * @param funcList
     */
    private void updataDBData(List<MLoginInfo.MenuListEntity> funcList) {
        // Resetting first means a failure leaves dbSaved false instead of keeping the value from
        // an earlier call.
        dbSaved = false;
        try {
            FuncManager.getManage(app.getSQLHelper(app)).updateUserSelectFunction(userId,funcList);
            dbSaved = true;
        } catch (SQLException e) {
            // A failed save is logged and shown, and the screen stays open.
            e.printStackTrace();
            Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
