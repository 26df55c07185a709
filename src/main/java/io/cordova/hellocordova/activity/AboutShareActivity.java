package io.cordova.hellocordova.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

/**
 * 分享: the app's download link as a QR code; a tap saves or shares it.
 */
public class AboutShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MVersionInfo versionInfo = ShareprenceUtil.getUpdateVersion(this);
        final Bitmap qrCode = ImageUtil.generateBitmap(versionInfo == null ? "" : versionInfo.getFrameURL(), 600, 600);
        ImageView image = new ImageView(this);
        image.setImageBitmap(qrCode);
        // without a download link there is no code to save or share
        if (qrCode != null) image.setOnClickListener(v -> MyCustomDialog.createSaveShareImgDialog(this, qrCode).show());
        setContentView(image);
    }
}
