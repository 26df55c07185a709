package com.huawei.nis.android.gridbee.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.nis.android.gridbee.entity.MediaFile;
import com.huawei.nis.android.gridbee.web.webview.manager.ConfigManager;

public class ImageScanner extends AbsMediaScanner<MediaFile> {
    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    public Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN
        };
    }

    @Override
    public String getSelection() {
        // GIFs are left out when the picker is configured to filter them.
        if (ConfigManager.getInstance().isFilterGif()) {
            return MediaStore.Images.Media.MIME_TYPE + "!=?";
        }
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        if (ConfigManager.getInstance().isFilterGif()) {
            return new String[]{"image/gif"};
        }
        return new String[]{};
    }

    @Override
    public String getOrder() {
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    public MediaFile parse(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        MediaFile lm = new MediaFile();
        lm.setPath(path);
        lm.setMime(type);
        lm.setFolderId(folderId);
        lm.setFolderName(folderName);
        lm.setDateToken(dateToken);
        return lm;
    }
}
