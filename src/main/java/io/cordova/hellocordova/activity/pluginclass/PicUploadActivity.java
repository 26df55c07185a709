/*
 * Runs a customer verification screen that captures a face image and, when the multi-photo switch
 * is on, both sides of the certificate, uploads each one and returns the face result to the
 * caller. onCreate reads customer and certificate data from the Intent, reads the switch from app
 * config, chooses a plain photo, action liveness or silent liveness (the last through a server
 * switch request), and checks camera permission. onClick starts the capture; onActivityResult
 * passes the returned image to requestCheckData or requestLiveCheckData, whose replies set
 * externalFlowNo and successJSON, often through resultJudge. Card uploads need the externalFlowNo
 * from a face upload first, and handleBindingAnim finishes the screen with successJSON in the
 * upload_ok extra.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUploadActivity extends BaseActivity implements OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: TAKE_PHOTO
     * for the plain camera, FACE_PHOTO for action liveness, STATIC_FACE_PHOTO for silent liveness.
     */
    private static final int LIVING_PHOTO_REQUEST = 2;
    private static final int TAKE_PHOTO_REQUEST = 3;
    private static final int FACE_PHOTO_REQUEST = 4;
    private static final int STATIC_FACE_PHOTO_REQUEST = 5;
    /**
     * Camera permission code. It is used in the permission request and also selects the permission
     * name shown in the settings dialog.
     */
    public final int REQUEST_CAMERA_CODE = 0x51;
    /**
     * The view fields below are assigned by ButterKnife.bind in onCreate and nulled in onDestroy,
     * so they are valid only between those two calls.
     */
    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.lay_ident)
    LinearLayout layIdent;
    @Bind(R.id.lay_card1)
    LinearLayout layCard1;
    @Bind(R.id.lay_card2)
    LinearLayout layCard2;
    @Bind(R.id.img_identi)
    ImageView imgIdenti;
    @Bind(R.id.img_card_before)
    ImageView imgCardBefore;
    @Bind(R.id.img_card_after)
    ImageView imgCardAfter;
    @Bind(R.id.txt_identi_hint)
    TextView txtHint;
    @Bind(R.id.frame_card2)
    FrameLayout frameCard2;
    @Bind(R.id.frame_card3)
    FrameLayout frameCard3;
    @Bind(R.id.txt_card)
    TextView txtCardHint;
    @Bind(R.id.txt_identi)
    TextView txtIdenti;
    @Bind(R.id.lay_cramer_change)
    LinearLayout layChange;
    @Bind(R.id.lay_action)
    LinearLayout layAction;
    @Bind(R.id.sw_change_switch)
    Switch swChange;
    @Bind(R.id.cb_eye)
    CheckBox cbEye;
    @Bind(R.id.cb_mouth)
    CheckBox cbMouth;
    @Bind(R.id.cb_static)
    CheckBox cbStatic;

    /**
     * dialog holds both the progress spinners and the error popups, so each new dialog replaces
     * the reference to the previous one.
     */
    private Dialog dialog;
    private int currentapiVersion = 0;
    /**
     * Empty means no face has passed yet, which blocks both card buttons. Once set, it holds the
     * server flow number without the part after its last "||".
     */
    private String externalFlowNo = "";  //照片流水
    /**
     * Stays empty until a face is accepted. It then holds JSON with externalFlowNo and
     * image2base64, and is returned to the caller as upload_ok.
     */
    private String successJSON = ""; //成功的json字符串
    /**
     * 0 is face, 1 is card front, 2 is card back. It is set before the camera starts and read
     * again when the upload reply arrives, where it selects how the reply is handled.
     */
    private int cardType;
    private String operType = "";
    private String certName = "";
    private String certNum = "";
    private String mark = "";
    private String tradeTypeCode = "";
    private String serviceNum = "";
    private String certType = "";
    private String entrustCertType = "";
    private String entrustCertName = "";
    private String entrustCertNum = "";
    private String photoUserType = "";      //手持证件照图片类型
    private String certAddr;                //证件地址
    private String certEffectedDate;        //证件有效期开始
    private String certExpiredDate;         //证件有效期结束
    private String contactPhone;            //联系电话
    private String myExternalFlowNo = "";   //传递过来的流水号
    private boolean beforeFinish;           //正面是否成功
    private boolean backFinish;             //反面是否成功
    private Dialog outDialog;
    /**
     * Left at "0" when the config has no multi_photo_switch entry or cannot be parsed. At "0" the
     * card frames are hidden and an accepted face closes the screen.
     */
    private String multiValue = "0";        //是否开启多身份证功能
    private Dialog progressDialog;
    private WslApplication app;
    /**
     * Set in getConfigInfoValue from the agent's or the customer's certificate type. When true,
     * the face step uses server comparison or liveness instead of a handheld photo.
     */
    private boolean isCert = false;              //判断是否为身份证类型
    private String liveBestImg = "";        //活体最佳图片
    /**
     * Only the camera switch listener changes this, so it stays 0 until the switch is toggled.
     */
    private int cameraId = 0;               //视频拍照摄像头编号
    private int actionNum = 0;              // 视频动作 | actionNum默认值=0,，0是眨眼，1是张嘴，-1是没有选择视频动作
    /**
     * First set by the server switch, then by the checkboxes. When true, imgIdentifation starts
     * LivenessActivity2 and the upload carries silenceFlag.
     */
    private boolean isStaticLiveness = false;   //是否使用静默活体检测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WslApplication) this.getApplication();
        setContentView(R.layout.activity_photo_upload);
        // Binding must come after setContentView so the views exist, and getConfigInfoValue below
        // writes to those views.
        ButterKnife.bind(this);

        txtTitle.setText("客户认证");

        // Every extra is read before getConfigInfoValue, which depends on operType, certType and
        // the entrust fields. operType falls back to "02" when it is missing or empty.
        Intent intent = getIntent();
        operType = intent.getStringExtra("operType");
        operType = TextUtils.isEmpty(operType) ? "02" : operType;       //默认为02
        certName = intent.getStringExtra("certName");
        certNum = intent.getStringExtra("certNum");
        mark = intent.getStringExtra("mark");
        tradeTypeCode = intent.getStringExtra("tradeTypeCode");
        serviceNum = intent.getStringExtra("serviceNum");
        certType = intent.getStringExtra("certType");
        entrustCertType = intent.getStringExtra("entrustCertType");
        entrustCertName = intent.getStringExtra("entrustCertName");
        entrustCertNum = intent.getStringExtra("entrustCertNum");
        photoUserType = intent.getStringExtra("photoUserType");
        //证件信息
        certAddr = intent.getStringExtra("certAddr");
        certEffectedDate = intent.getStringExtra("certEffectedDate");
        certExpiredDate = intent.getStringExtra("certExpiredDate");
        contactPhone = intent.getStringExtra("contactPhone");
        //传递过来的照片流水
        myExternalFlowNo = intent.getStringExtra("externalFlowNo");

        //获取多身份证功能是否开启
        getConfigInfoValue();

        checkPermission();
    }


    /**
     * 获取多身份证功能是否开启
     */
    private void getConfigInfoValue() {
        String areaId = "";
        String json = app.getConfigJson();
        MLoginInfo.MUserInfo loginUser = app.getLoginUser();

        // Without a logged-in user, none of the screen setup runs and the user is sent back to log
        // in.
        if (loginUser != null) {
            if (TextUtils.isEmpty(loginUser.getAreaId())) {
                areaId = loginUser.getDevAreaId();
            } else {
                areaId = loginUser.getAreaId();
            }
            try {
                // Only the first entry of multi_photo_switch is read. A missing key or malformed
                // JSON throws JSONException, and multiValue then keeps its default "0".
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("multi_photo_switch");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    multiValue = object.getString("column_value");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The screen starts with the plain face label shown and the liveness controls hidden;
            // initLivenessView swaps these when liveness is used.
            txtIdenti.setVisibility(View.VISIBLE);
            layChange.setVisibility(View.GONE);

            // 此处需要判断哪种证件类型可开启视频功能
            if(!TextUtils.isEmpty(entrustCertNum)) {
                if (!TextUtils.isEmpty(entrustCertType) && ("13".equals(entrustCertType.trim()) || "11".equals(entrustCertType.trim()) || "26".equals(entrustCertType.trim()) || "27".equals(entrustCertType.trim()))) {
                    isCert = true;
                } else {
                    isCert = false;
                }
            } else {
                if (!TextUtils.isEmpty(certType) && ("13".equals(certType.trim()) || "11".equals(certType.trim()) || "26".equals(certType.trim()) || "27".equals(certType.trim()))) {
                    isCert = true;
                } else {
                    isCert = false;
                }
            }
            // When isCert is false, a handheld photo is taken. When it is true, operType 02 means
            // the server compares faces, 03 means liveness after the silent switch has been
            // queried, and any other value also uses a handheld photo.
            if(!isCert) {
                txtHint.setText("手持证件照");
            } else {
                if ("02".equals(operType)) {
                    txtHint.setText("客户人脸照");
                } else if ("03".equals(operType)) {
                    txtHint.setText("动态视频拍摄");
                    requestStaticLivenessSwitch();
                } else {
                    txtHint.setText("手持证件照");
                }
            }
            // When the switch is "0", only the face frame remains on screen.
            if ("0".equals(multiValue)){
                txtCardHint.setVisibility(View.GONE);
                frameCard2.setVisibility(View.GONE);
                frameCard3.setVisibility(View.GONE);
            }
        } else {
            //获取用户信息失败，提示用户重新登录
            RequestUtil.againLogin(PicUploadActivity.this, "获取用户信息失败，请重新登录");
        }
    }



    /**
     * 检查相机权限
     */
    protected void checkPermission() {
        // Does nothing if the camera permission is already granted. If the rationale flag is set,
        // it shows the settings dialog instead of asking again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.i("info", "需要申请权限。");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Log.i("info", "需要提示用户为什么需要该权限。" + '\n'
                        + "此时shouldShowRequestPermissionRationale返回："
                        + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
                showMissingPermissionDialog(REQUEST_CAMERA_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                Log.i("info", "开始申请权限。" + '-' + '\n'
                        + "此时shouldShowRequestPermissionRationale返回："
                        + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                // An empty grantResults, which Android returns when the request is interrupted,
                // counts as a denial and opens the settings dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "相机权限已打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "相机权限已被禁用。", Toast.LENGTH_SHORT).show();
                    showMissingPermissionDialog(REQUEST_CAMERA_CODE);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 显示提示信息
     *
     * @param requestCode
     */
    protected void showMissingPermissionDialog(int requestCode) {
        String permissionsName = "";
        // Any code other than the camera code leaves the permission name empty in the message
        // text.
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                permissionsName = "相机";
                break;
            default:
                permissionsName = "";
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置").setIcon(R.drawable.ic_launcher)
                .setMessage("沃受理需要获取您的" + permissionsName + "权限,\n\n请点击\"设置\"-\"权限\"-打开所需的" + permissionsName + "权限。")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Log.i("info", "需要用户手动设置，开启当前app设置界面");
                                startAppSettings();
                            }
                        });
        builder.create().show();
    }

    /**
     * 启动当前应用程序设置界面
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings and then closes this screen without
        // calling setResult, so the caller gets the default cancelled result.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        finish();
    }

    /**
     *  请求静默活体检测开关接口
     */
    private void requestStaticLivenessSwitch() {
        // Reset first so that every failure path below leaves silent liveness off.
        isStaticLiveness = false;
        MLoginInfo.MUserInfo loginUser = app.getLoginUser();
        // Uses the user's area id, or the dev area id when the area id is empty.
        String areaId = TextUtils.isEmpty(loginUser.getAreaId()) ? loginUser.getDevAreaId() : loginUser.getAreaId();

        dialog = MyCustomDialog.createProgressDialog(this, "");
        dialog.show();
        // data内容
        JSONObject jsonData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("AttrCode", "STATIC_LIVENESS_SWITCH"); // 静默活体检测
            object.put("ValueId", areaId);
            object.put("ValueName", "");
            object.put("AttrTable", "");
            jsonArray.put(object);
            jsonData.put("ItemInfos", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Asks the datatransfer service for the STATIC_LIVENESS_SWITCH attribute of that area.
        // RequestUtil wraps the payload together with the access token.
        String params = RequestUtil.wslRequestData("B70046", jsonData).toString();
        final String requestParams = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", params);
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error still calls initLivenessView, so the liveness controls
                        // appear with eye action as the default.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        initLivenessView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String code = responseObj.getString("code");
                            // Silent liveness is turned on only when the code is "0000" and the
                            // first ItemInfos entry has ValueName exactly "1". Any other reply, or
                            // a parse error, leaves it off.
                            if (code.equals("0000")) {
                                JSONObject resp_data = GsonFriend.parseJSONObject(responseObj.getString("resp_data"));
                                JSONArray itemInfos = resp_data.getJSONArray("ItemInfos");
                                Log.d("StaticLivenessSwitch", "###-" + itemInfos.toString());
                                if(itemInfos != null && itemInfos.length() > 0) {
                                    String valueName = itemInfos.getJSONObject(0).getString("ValueName");
                                    if (!TextUtils.isEmpty(valueName) && "1".equals(valueName)) {
                                        isStaticLiveness = true;    //静默活体检测开关开启
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        initLivenessView();
                    }
                });
    }


    private void initLivenessView() {
        // This runs from an HTTP callback, so it returns without touching views if the activity is
        // already finishing.
        if (isFinishing()) {
            return;
        }
        txtIdenti.setVisibility(View.GONE);
        layChange.setVisibility(View.VISIBLE);

        // Without the switch, the silent box is hidden and eye is preselected with actionNum 0.
        // With the switch on, silent is the default and actionNum -1 marks that no action is
        // chosen.
        if(!isStaticLiveness) {
            cbStatic.setVisibility(View.GONE);
            actionNum = 0;
            cbEye.setChecked(true);
            cbMouth.setChecked(false);
            cbStatic.setChecked(false);
            isStaticLiveness = false;
            //默认操作为眨眼检测
            cbEye.setClickable(false);
            cbMouth.setClickable(true);
            cbStatic.setClickable(true);
        } else {
            cbStatic.setVisibility(View.VISIBLE);
            actionNum = -1;
            isStaticLiveness = true;
            cbEye.setChecked(false);
            cbMouth.setChecked(false);
            //默认操作为静默活体
            cbEye.setClickable(true);
            cbMouth.setClickable(true);
            cbStatic.setClickable(false);
        }

        swChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked selects camera 0 and unchecked selects camera 1; the value is passed to
                // both liveness activities.
                if (isChecked) {
                    cameraId = 0;
                } else {
                    cameraId = 1;
                }
            }
        });

        cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("cbEye", "cbEye--OnCheckedChange：" + isChecked);
                // Each box reacts only when it becomes checked: it sets actionNum and
                // isStaticLiveness, unchecks the other two and locks itself. Unchecking the others
                // fires their listeners with false, which do nothing, so the updates do not loop.
                if (isChecked) {
                    actionNum = 0;
                    cbMouth.setChecked(false);
                    cbStatic.setChecked(false);
                    isStaticLiveness = false;
                    cbEye.setClickable(false);
                    cbMouth.setClickable(true);
                    cbStatic.setClickable(true);
                }
            }
        });
        cbMouth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("cbMouth", "cbMouth--OnCheckedChange：" + isChecked);
                if (isChecked) {
                    actionNum = 1;
                    cbEye.setChecked(false);
                    cbStatic.setChecked(false);
                    isStaticLiveness = false;
                    cbEye.setClickable(true);
                    cbMouth.setClickable(false);
                    cbStatic.setClickable(true);
                }
            }
        });
        cbStatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("cbStatic", "cbStatic--OnCheckedChange：" + isChecked);
                // Silent mode sets actionNum to -1. imgIdentifation checks isStaticLiveness before
                // actionNum, so silent capture still starts.
                if (isChecked) {
                    actionNum = -1;
                    isStaticLiveness = true;
                    cbEye.setChecked(false);
                    cbMouth.setChecked(false);
                    cbEye.setClickable(true);
                    cbMouth.setClickable(true);
                    cbStatic.setClickable(false);
                }
            }
        });
    }

    @OnClick({R.id.img_card_before, R.id.img_identi, R.id.img_card_after, R.id.lay_title_left})
    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.lay_title_left:
                // With no face result and neither card side done, the screen closes at once with
                // an empty upload_ok. Otherwise the user must confirm in a dialog first.
                if (TextUtils.isEmpty(successJSON) && !beforeFinish && !backFinish) {
                    successJSON = "";
                    intent.putExtra("upload_ok", successJSON);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                if (!isFinishing()) {
                    outDialog = MyCustomDialog.createNoticeDialog(PicUploadActivity.this, "提示", "已有照片上传。是否现在退出?", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            outDialog.dismiss();
                            // Confirming discards the face result, so the caller gets an empty
                            // upload_ok even though photos were already uploaded.
                            successJSON = "";
                            Intent intent = new Intent();
                            intent.putExtra("upload_ok", successJSON);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    outDialog.show();
                }
                break;
            case R.id.img_identi:   //人脸
                // If a face has already passed, the user must confirm first, because
                // imgIdentifation clears the face result and both card images.
                if (!TextUtils.isEmpty(successJSON)) {
                    if (!isFinishing()) {
                        outDialog = MyCustomDialog.createNoticeDialog(PicUploadActivity.this, "提示", "您已经通过了人脸检测,是否要重新检测?身份证正反面照片也需要重新上传。", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgIdentifation();
                                outDialog.dismiss();
                            }
                        });
                        outDialog.show();
                    }
                    return;
                }
                imgIdentifation();
                break;
            case R.id.img_card_before:  //身份证正面
                // Card sides require the flow number from a passed face, which is sent as
                // externalFlowNo with each card upload.
                if (TextUtils.isEmpty(externalFlowNo)) {
                    showLoading("请先进行客户人脸认证", false);
                    return;
                }
                // cardType must be set before the camera starts, because requestCheckData reads it
                // when the photo comes back.
                cardType = 1;
                intent.setClass(this, TakePhotoClass.class);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST);
                break;
            case R.id.img_card_after:   //身份证反面
                if (TextUtils.isEmpty(externalFlowNo)) {
                    showLoading("请先进行客户人脸认证", false);
                    return;
                }
                cardType = 2;
                intent.setClass(this, TakePhotoClass.class);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST);
                break;
        }
    }

    private void imgIdentifation() {
        Intent intent = new Intent();

        // Clears all face and card state before a new capture, so an earlier flow number, success
        // result or card flag does not carry over.
        cardType = 0;
        externalFlowNo = "";
        successJSON = "";

        imgCardAfter.setImageBitmap(null);
        imgCardBefore.setImageBitmap(null);
        imgIdenti.setImageBitmap(null);
        layCard1.setVisibility(View.VISIBLE);
        layIdent.setVisibility(View.VISIBLE);
        layCard2.setVisibility(View.VISIBLE);
        backFinish = false;
        beforeFinish = false;
        // Liveness is used only for operType 03 with an isCert certificate; every other case takes
        // a plain photo through TakePhotoClass. Example: operType 02 with isCert uses the plain
        // camera, and the server's comparison result is checked in requestCheckData.
        if(certType != null && "03".equals(operType.trim()) && isCert) {
            if(isStaticLiveness) {
                // 静默活体检测
                Intent intentLivePhoto = new Intent(this, LivenessActivity2.class);
                intentLivePhoto.putExtra("cameraId", cameraId);
                startActivityForResult(intentLivePhoto, STATIC_FACE_PHOTO_REQUEST);
            } else {
                // The action liveness screen needs actionNum 0 (eye) or 1 (mouth), so -1 without
                // silent mode only shows a prompt.
                if (actionNum == -1) {
                    ToastUtil.alertToast(PicUploadActivity.this, "请先选择一个录制视频动作。");
                } else {
                    Intent intentLivePhoto = new Intent(this, LivenessActivity.class);
                    intentLivePhoto.putExtra("actionNum", actionNum);
                    intentLivePhoto.putExtra("cameraId", cameraId);
                    startActivityForResult(intentLivePhoto, FACE_PHOTO_REQUEST);
                }
            }
        } else {
            intent.setClass(this, TakePhotoClass.class);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The plain camera returns base64 in image2base64, which is uploaded using the
                    // cardType set before the camera started.
                    String base64 = data.getStringExtra("image2base64");
                    Log.d("takephoto plugin", "执行了:" + base64);
                    requestCheckData(base64);
                }
                break;
            case LIVING_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    String sResult = data.getStringExtra("living_ok");
                    Log.d("Livingphoto plugin", "执行了:" + sResult);
                    try {
                        JSONObject jsonObject = new JSONObject(sResult);
                        if (jsonObject.has("externalFlowNo") && jsonObject.has("image2base64")) {
                            String flowNoStr = jsonObject.getString("externalFlowNo");
                            String base64 = jsonObject.getString("image2base64");

                            // Keeps everything before the last "||". Example: "A||B||C" becomes
                            // "A||B". A value without "||" leaves externalFlowNo unchanged.
                            if (flowNoStr.contains("||")) {
                                externalFlowNo = flowNoStr.substring(0, flowNoStr.lastIndexOf("||"));
                            }
                            imgIdenti.setImageBitmap(ImageUtil.base64ToBitmap2(base64));
                            layIdent.setVisibility(View.INVISIBLE);
                            successJSON = sResult;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case FACE_PHOTO_REQUEST: //人脸识别
                if (resultCode == RESULT_OK) {
                    try {
                        String sResult = data.getStringExtra("result");
                        JSONObject jsonObject = new JSONObject(sResult);
                        int resultcode = jsonObject.getInt("resultcode");
                        Bitmap bitmap;
                        // Success needs all three byte arrays to be non-empty. The first one
                        // becomes the preview and liveBestImg, and all three are uploaded.
                        if (resultcode == R.string.verify_success) {
                            byte[] delta = data.getByteArrayExtra("dataphoto");
                            byte[] delta1 = data.getByteArrayExtra("dataphoto1");
                            byte[] delta2 = data.getByteArrayExtra("dataphoto2");
                            if (delta == null || delta.length <= 0 || delta1 == null || delta1.length <= 0 || delta2 == null || delta2.length <= 0) {
                                // Each outcome is reported through Utily.getAPPCheckNum with its
                                // own code and the certificate number before the user sees a
                                // message.
                                Utily.getAPPCheckNum("300003", "动态视频拍摄失败", "动态视频拍摄失败|"+certNum+"|"+resultcode+"|未获取到图片", "", "3", "");
                                showLoading("获取图片失败,请重试", false);
                                return;
                            }
                            bitmap = BitmapFactory.decodeByteArray(delta, 0, delta.length);

                            // 最佳图
                            liveBestImg = ImageUtil.bitmapToBase64(bitmap);

                            String str = Base64.encodeToString(delta, Base64.NO_WRAP);
                            String str1 = Base64.encodeToString(delta1, Base64.NO_WRAP);
                            String str2 = Base64.encodeToString(delta2, Base64.NO_WRAP);

                            imgIdenti.setImageBitmap(bitmap);
                            layIdent.setVisibility(View.INVISIBLE);
                            // Example: images encoded as b0, b1 and b2 are sent as "b0,b1,b2".
                            // NO_WRAP keeps line breaks out of each part, so the commas remain the
                            // only separators.
                            String photos = str + "," + str1 + "," + str2;
                            Utily.getAPPCheckNum("310003", "动态视频拍摄成功", "动态视频拍摄成功|"+certNum+"|"+ resultcode, "", "3", "");
                            requestLiveCheckData(photos);
                        } else {
                            Utily.getAPPCheckNum("300003", "动态视频拍摄失败", "动态视频拍摄失败|" + certNum + "|" + resultcode, "", "3", "");
                            showLoading("动态视频拍摄失败,请重试", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case STATIC_FACE_PHOTO_REQUEST: //静默活体
                if (resultCode == RESULT_OK) {
                    // Cleared first so that a failed capture leaves no stale best image behind.
                    liveBestImg = "";   //清空查看是否有值
                    Bitmap bitmap;
                    byte[] byteArrayExtra = data.getByteArrayExtra("full");
                    if (byteArrayExtra == null || byteArrayExtra.length <= 0) {
                        Utily.getAPPCheckNum("300008", "静默活体拍摄失败", "静默活体拍摄失败|"+certNum+"||未获取到图片", "", "3", "");
                        showLoading("获取图片失败,请重试", false);
                        return;
                    }
                    bitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
                    Log.d("静默活体返回图片宽度" , "####----> img:" + bitmap.getWidth());
                    // liveBestImg is a copy resized by resizeBitmap with 240, and it is what
                    // resultJudge later stores on success. The upload itself uses the original
                    // bytes.
                    liveBestImg = ImageUtil.bitmapToBase64(ImageUtil.resizeBitmap(bitmap, 240));
                    // 当前使用原图上传
                    String best = Base64.encodeToString(byteArrayExtra, Base64.NO_WRAP);
                    imgIdenti.setImageBitmap(bitmap);
                    layIdent.setVisibility(View.INVISIBLE);
                    Utily.getAPPCheckNum("310008", "静默活体拍摄成功", "静默活体拍摄成功|"+certNum+"|", "", "3", "");
                    requestLiveCheckData(best);
                }
                break;
            default:
        }
    }

    /**
     * @Description: 上传照片并检测-访问后台
     */
    @TargetApi(19)
    private void requestCheckData(final String imgsrc) {
        // type starts as operType and becomes "01" for either card side and for any non-isCert
        // upload. It sets the request's operType and the progress text.
        String type = operType;         //接口地址操作类型
        String photoMark = mark;        //图片标记：01正面，02，反面
        // Maps the caller's mark to a value per side. Example: mark "06" gives "09" for the front
        // and "10" for the back. A mark outside "05" to "08", and any face upload, sends the mark
        // unchanged.
        if (cardType == 1) {    //证件正面照
            if (mark.equals("05")) {
                type = "01";
                photoMark = "01";
            } else if (mark.equals("06")) {
                photoMark = "09";
            } else if (mark.equals("07")) {
                photoMark = "03";
            } else if (mark.equals("08")) {
                photoMark = "11";
            }
            type = "01";       //证件照都传入01
        } else if (cardType == 2) { //证件反面照
            if (mark.equals("05")) {
                photoMark = "02";
            } else if (mark.equals("06")) {
                photoMark = "10";
            } else if (mark.equals("07")) {
                photoMark = "04";
            } else if (mark.equals("08")) {
                photoMark = "12";
            }
            type = "01";       //证件照都传入01
        }

        //certType 表示证件类型
        String readIdCardFlag = "0";
        // A certificate that is not isCert also forces type "01", so a handheld face photo is sent
        // with operType "01".
        if (!(certType == null || !isCert)) {
            readIdCardFlag = "1";
        } else {
            type = "01";
        }

        //代办人证件信息齐全且证件类型为11时
        Log.e("uploadCard", "#### mark = " + mark + " info = " + entrustCertType + entrustCertName + entrustCertNum);
        if ((mark.equals("06") || mark.equals("08")) && !TextUtils.isEmpty(entrustCertType) && !TextUtils.isEmpty(entrustCertName) && !TextUtils.isEmpty(entrustCertNum)) {
            if (entrustCertType.equals("11")) {
                readIdCardFlag = "1";
            }
        }

        String reqStr = "图片上传中...";
        //人脸识别操作提示
        if ("02".equals(type)) {
            reqStr = "人脸识别中...";
        }
        dialog = MyCustomDialog.createProgressDialog(this, reqStr);
        dialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("operType", type);
            object.put("picSource", "01");
            object.put("mark", photoMark);
            object.put("certType", certType);
            object.put("readIdCardFlag", readIdCardFlag);
            object.put("certName", certName);
            object.put("certNum", certNum);
            object.put("imgBase64", imgsrc);
            object.put("tradeTypeCode", tradeTypeCode);
            object.put("serviceNum", serviceNum);
            object.put("entrustCertType", entrustCertType);
            object.put("entrustCertName", entrustCertName);
            object.put("entrustCertNum", entrustCertNum);
            object.put("photoUserType", TextUtils.isEmpty(photoUserType) ? "" : photoUserType);       //手持证件照
            object.put("crossCertAddr", TextUtils.isEmpty(certAddr) ? "" : certAddr);   //证件地址
            object.put("crossCertEffectedDate", TextUtils.isEmpty(certEffectedDate) ? "" : certEffectedDate);   //证件有效期开始
            object.put("crossCertExpiredDate", TextUtils.isEmpty(certExpiredDate) ? "" : certExpiredDate);   //证件有效期结束
            object.put("crossContactPhone", !TextUtils.isEmpty(contactPhone) ? contactPhone : "");   //联系电话
            //当前不是身份证
            if (cardType == 0) {
                if (!TextUtils.isEmpty(myExternalFlowNo)) {
                    object.put("externalFlowNo", myExternalFlowNo);
                }
            } else {
                //证件流水
                object.put("externalFlowNo", externalFlowNo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("uploadCard", "#### readIdCardFlag = " + readIdCardFlag);
        // Calls idCardUpload with the JSON as payload. Both callbacks dismiss the spinner only
        // while the activity is not finishing.
        final String requestParams = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.idCardUpload", object.toString());
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:网络异常", "", "2", "");
                        showLoading("网络异常，请重试", false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("0000")) {
                                // cardType is read when the reply arrives, so the reply is handled
                                // according to whichever capture was started last.
                                if (cardType == 0) {    //人脸
                                    JSONObject resp_data = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));
                                    if (resp_data != null && resp_data.has("externalFlowNo")) {
                                        //相机照片流水
                                        String flowNoStr = resp_data.getString("externalFlowNo");
                                        if (flowNoStr.contains("||")) {
                                            externalFlowNo = flowNoStr.substring(0, flowNoStr.lastIndexOf("||"));
                                        }
                                        // For operType "02" with isCert, the face counts only if
                                        // the server result is "0". Other face uploads are
                                        // accepted as they are, with the unstripped flow number
                                        // stored beside the image.
                                        if (certType != null && "02".equals(operType) && isCert) {
                                            String result = resp_data.getString("result"); //result 0/1,0：认证通过；1：比对不通过
                                            Log.d("LivingCheckClass", "对比相似值:" + resp_data.getString("similarity"));

                                            resultJudge(result,flowNoStr,imgsrc);
                                        } else {
                                            JSONObject jsonObj = new JSONObject();
                                            try {
                                                jsonObj.put("externalFlowNo", flowNoStr);
                                                jsonObj.put("image2base64", imgsrc);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            imgIdenti.setImageBitmap(ImageUtil.base64ToBitmap2(imgsrc));
                                            layIdent.setVisibility(View.INVISIBLE);

                                            successJSON = jsonObj.toString();
                                        }

                                        // At multiValue "0" the screen closes once the face is
                                        // accepted; otherwise it stays open for the card sides.
                                        if ("0".equals(multiValue)) {   //旧页面，直接退出，新页面继续
                                            handleBindingAnim();
                                        }
                                    } else {
                                        Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:返回照片流水为空", "", "2", "");
                                        showLoading("获取照片流水异常，请重试", false);
                                    }
                                } else if (cardType == 1) {
                                    imgCardBefore.setImageBitmap(ImageUtil.base64ToBitmap2(imgsrc));
                                    layCard1.setVisibility(View.INVISIBLE);
                                    beforeFinish = true;

                                    // Each side sets its own flag. The screen closes only when
                                    // both are done, in either order.
                                    if (beforeFinish && backFinish) {
                                        handleBindingAnim();
                                    }
                                } else {
                                    imgCardAfter.setImageBitmap(ImageUtil.base64ToBitmap2(imgsrc));
                                    layCard2.setVisibility(View.INVISIBLE);
                                    backFinish = true;
                                    if (beforeFinish && backFinish) {
                                        handleBindingAnim();
                                    }
                                }
                            } else {
                                // A code other than "0000" shows the server's msg to the user.
                                Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:msg", "", "2", "");
                                showLoading(jsonObject.getString("msg"), false);
                            }
                        } catch (Exception e) {
                            // Any parse failure lands here with a generic message, including a
                            // missing code, resp_data or result field.
                            Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:Json解析异常", "", "2", "");
                            showLoading("数据获取异常，请重试", false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * @Description: 上传活体照片并检测-访问后台
     */
    @TargetApi(19)
    private void requestLiveCheckData(String imgsrc) {
        // Same mark mapping and readIdCardFlag rules as requestCheckData, except that operType is
        // always "09" and a non-isCert certificate does not change it.
        String photoMark = mark;        //图片标记：01正面，02，反面
        if (cardType == 1) {    //证件正面照
            if (mark.equals("05")) {
                photoMark = "01";
            } else if (mark.equals("06")) {
                photoMark = "09";
            } else if (mark.equals("07")) {
                photoMark = "03";
            } else if (mark.equals("08")) {
                photoMark = "11";
            }
        } else if (cardType == 2) { //证件反面照
            if (mark.equals("05")) {
                photoMark = "02";
            } else if (mark.equals("06")) {
                photoMark = "10";
            } else if (mark.equals("07")) {
                photoMark = "04";
            } else if (mark.equals("08")) {
                photoMark = "12";
            }
        }

        //certType 表示证件类型
        String readIdCardFlag = "0";
        if (!(certType == null || !isCert)) {
            readIdCardFlag = "1";
        }

        //代办人证件信息齐全且证件类型为11时
        Log.e("uploadCard", "#### mark = " + mark + " info = " + entrustCertType + entrustCertName + entrustCertNum);
        if ((mark.equals("06") || mark.equals("08")) && !TextUtils.isEmpty(entrustCertType) && !TextUtils.isEmpty(entrustCertName) && !TextUtils.isEmpty(entrustCertNum)) {
            if (entrustCertType.equals("11")) {
                readIdCardFlag = "1";
            }
        }

        //视频检测提示
        dialog = MyCustomDialog.createProgressDialog(this, "动态视频检测中...");
        dialog.show();

        JSONObject object = new JSONObject();
        try {

            object.put("operType", "09");
            object.put("picSource", "01");
            object.put("mark", photoMark);
            object.put("certType", certType);
            object.put("readIdCardFlag", readIdCardFlag);
            object.put("certName", certName);
            object.put("certNum", certNum);
            object.put("imgBase64", imgsrc);
            object.put("tradeTypeCode", tradeTypeCode);
            object.put("serviceNum", serviceNum);
            object.put("entrustCertType", entrustCertType);
            object.put("entrustCertName", entrustCertName);
            object.put("entrustCertNum", entrustCertNum);
            object.put("photoUserType", TextUtils.isEmpty(photoUserType) ? "" : photoUserType);              //手持证件照
            object.put("crossCertAddr", TextUtils.isEmpty(certAddr) ? "" : certAddr);                       //证件地址
            object.put("crossCertEffectedDate", TextUtils.isEmpty(certEffectedDate) ? "" : certEffectedDate);//证件有效期开始
            object.put("crossCertExpiredDate", TextUtils.isEmpty(certExpiredDate) ? "" : certExpiredDate);   //证件有效期结束
            object.put("crossContactPhone", !TextUtils.isEmpty(contactPhone) ? contactPhone : "");           //联系电话
            //静默活体标志
            if (isStaticLiveness) {
                // silenceFlag is added only for silent liveness; action liveness uploads leave the
                // field out.
                object.put("silenceFlag", 1);
            }
            //当前不是身份证
            if (cardType == 0) {
                if (!TextUtils.isEmpty(myExternalFlowNo)) {
                    object.put("externalFlowNo", myExternalFlowNo);
                }
            } else {
                //证件流水
                object.put("externalFlowNo", externalFlowNo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("uploadCard", "#### readIdCardFlag = " + readIdCardFlag);
        final String requestParams = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.idCardUpload", object.toString());
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:网络异常", "", "2", "");
                        showLoading("网络异常，请重试", false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("0000")) {
                                JSONObject resp_data = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));
                                if (resp_data != null && resp_data.has("externalFlowNo")) {
                                    //相机照片流水
                                    String flowNoStr = resp_data.getString("externalFlowNo");
                                    if (flowNoStr.contains("||")) {
                                        externalFlowNo = flowNoStr.substring(0, flowNoStr.lastIndexOf("||"));
                                    }
                                    // Every liveness reply goes through resultJudge. On success
                                    // the stored image is liveBestImg, not the uploaded frames.
                                    String result = resp_data.getString("result"); //result 0/1,0：认证通过；1：比对不通过
                                    Log.d("LivingCheckClass", "对比相似值:" + resp_data.getString("similarity"));
                                    // liveBestImg is set in onActivityResult before this request
                                    // is sent, so it can be decoded here for the width log.
                                    Log.d("LivingCheckClass", "liveBestImg width:" + ImageUtil.base64ToBitmap2(liveBestImg).getWidth());

                                    // 使用活体最佳图片
                                    resultJudge(result,flowNoStr,liveBestImg);
                                } else {
                                    Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:返回照片流水为空", "", "2", "");
                                    showLoading("获取照片流水异常，请重试", false);
                                }
                            } else {
                                Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:msg", "", "2", "");
                                showLoading(jsonObject.getString("msg"), false);
                            }
                        } catch (Exception e) {
                            Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:Json解析异常", "", "2", "");
                            showLoading("数据获取异常，请重试", false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 结果判断
     * @param result
     * @param flowNoStr
     * @param imgsrc
     */
    public void resultJudge(String result, String flowNoStr, String imgsrc) {
        // Result "0" stores the unstripped flow number with imgsrc in successJSON and shows the
        // image. Any other value is reported as a face mismatch, and an empty value as a missing
        // result.
        if (!TextUtils.isEmpty(result)) {
            if ("0".equals(result)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("externalFlowNo", flowNoStr);
                    jsonObj.put("image2base64", imgsrc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                imgIdenti.setImageBitmap(ImageUtil.base64ToBitmap2(imgsrc));
                layIdent.setVisibility(View.INVISIBLE);

                successJSON = jsonObj.toString();

                // Example: with multiValue "0" and result "0", handleBindingAnim runs at once and
                // returns this face result.
                if ("0".equals(multiValue)) {   //旧页面，直接退出，新页面继续
                    handleBindingAnim();
                }
            } else {
                Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:不是同一个人", "", "2", "");
                showLoading("人脸识别失败，不是同一个人", false);
            }
        } else {
            Utily.getAPPCheckNum("200002", "照片上传失败", "照片上传失败|证件号码:" + certNum + "|失败原因:未返回识别结果", "", "2", "");
            showLoading("获取人脸识别结果异常，请重新检测", false);
        }
    }

    /**
     * An error clears the face preview and shows its placeholder again unless a face result is
     * kept, so a failed step never looks completed.
     */
    public void showLoading(String mesg, boolean isFinished) {

        // Nothing is shown once the activity is finishing, so no dialog is opened on a closing
        // window.
        if (!isFinishing()) {

            // custom dialog

            if (TextUtils.isEmpty(successJSON)) {
                imgIdenti.setImageBitmap(null);
                layIdent.setVisibility(View.VISIBLE);
            }
            // The error popup replaces the dialog field, so a later dismiss of dialog targets this
            // popup.
            dialog = MyCustomDialog.appErrorPointDialog(this, mesg, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void showLoadingCancel(String mesg, OnClickListener r) {
        // Shows a notice in outDialog whose button only dismisses it.
        if (!isFinishing()) {

            // custom dialog
            outDialog = MyCustomDialog.createNoticeDialog(PicUploadActivity.this, "提示", mesg, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    outDialog.dismiss();
                }
            });
            outDialog.show();
        }
    }


    private void handleBindingAnim() {
        // Shows a success spinner, then after 800 ms splashhandler returns the result and closes
        // the screen.
        progressDialog = MyCustomDialog.createProgressDialog(PicUploadActivity.this, "上传成功\n页面跳转中...");
        progressDialog.show();
        new Handler().postDelayed(new splashhandler(), 800);
    }

    class splashhandler implements Runnable {
        /**
         * successJSON is read when this runs, not when it was posted, so the caller gets its value
         * 800 ms later.
         */
        public void run() {
            progressDialog.dismiss();

            Intent intent = new Intent();
            intent.putExtra("upload_ok", successJSON);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view references assigned by ButterKnife.bind.
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
