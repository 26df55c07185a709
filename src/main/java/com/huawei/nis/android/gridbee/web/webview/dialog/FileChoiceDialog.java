/*
 * Offers camera, gallery and file options in a bottom sheet for a WebView file request, showing
 * only the rows whose type strings appear in types. Picking a row dismisses the sheet and passes
 * the row's tag and the filePathCallback to the listener. Cancel, or cancelling the sheet itself,
 * answers the callback with null. onDismiss drops the dialog and root view, so the next show
 * inflates them again.
 */
package com.huawei.nis.android.gridbee.web.webview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;

import java.util.List;

/**
 * <通知文件打开方式的选择Dialog>
 *
 */

public class FileChoiceDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public Context context;
    public List<String> types;
    /**
     * Cleared once it has been answered with null, so a later cancel reports nothing twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public View mRootView;
    public BottomSheetDialog mDialog;
    public FileChoiceDialogListener listener;

    public FileChoiceDialog(Context context, List<String> types, ValueCallback<Uri[]> filePathCallback, FileChoiceDialogListener listener) {
        this.context = context;
        this.types = types;
        this.filePathCallback = filePathCallback;
        this.listener = listener;
    }

    /**
     * The null check makes a second call harmless, whether it comes from the Cancel row or from
     * the sheet's cancel listener.
     */
    private void cancel() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_webview_file_choice, null);

        TextView tvOpenCamera = (TextView) mRootView.findViewById(R.id.tv_open_camera);
        View cameraDivider = mRootView.findViewById(R.id.camera_divider);

        TextView tvOpenGallery = (TextView) mRootView.findViewById(R.id.tv_open_gallery);
        View galleryDivider = mRootView.findViewById(R.id.gallery_divider);

        TextView tvOpenFile = (TextView) mRootView.findViewById(R.id.tv_open_file);

        TextView tvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        if (types.contains("camera/*")) {
            tvOpenCamera.setOnClickListener(this);
            tvOpenCamera.setTag("camera/*");
            tvOpenCamera.setVisibility(View.VISIBLE);
            cameraDivider.setVisibility(View.VISIBLE);
        }

        if (types.contains("picture/*")) {
            tvOpenGallery.setOnClickListener(this);
            tvOpenGallery.setTag("picture/*");
            tvOpenGallery.setVisibility(View.VISIBLE);
            galleryDivider.setVisibility(View.VISIBLE);
        }

        if (types.contains("file/*")) {
            tvOpenFile.setOnClickListener(this);
            tvOpenFile.setTag("file/*");
            tvOpenFile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before either branch runs.
        mDialog.dismiss();
        String tag = (String) v.getTag();
        // Only option rows carry a tag; Cancel has none, so it falls through to the ID check.
        if (!TextUtils.isEmpty(tag)) {
            listener.handleFileChoose(tag, filePathCallback);
        } else if (v.getId() == R.id.tv_cancel) {
            cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing both references makes the next show build a fresh view and dialog.
        mDialog = null;
        mRootView = null;
    }

    public void show() {
        if (mRootView == null) {
            initView();
        }

        mDialog = new BottomSheetDialog(context);
        mDialog.setContentView(mRootView);
        // Makes the sheet container transparent, so only the inflated layout's own background
        // shows.
        mDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet)
                .setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        mDialog.setOnDismissListener(this);
        // Cancelling the sheet answers the callback with null, just like the Cancel row.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
        mDialog.show();
    }
}
