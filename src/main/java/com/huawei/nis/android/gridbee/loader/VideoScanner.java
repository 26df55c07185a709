/*
 * Lists the videos in external media storage, newest capture first, by filling in the query hooks
 * of AbsMediaScanner. Each row's path, MIME type, bucket id and name, duration and capture time
 * are mapped into a MediaFile.
 */
package com.huawei.nis.android.gridbee.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.nis.android.gridbee.entity.MediaFile;

public class VideoScanner extends AbsMediaScanner<MediaFile> {
    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    public Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN
        };
    }

    @Override
    public String getSelection() {
        // A null selection applies no filter, so every video row is returned; the empty argument
        // array in getSelectionArgs matches it.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{};
    }

    @Override
    public String getOrder() {
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    public MediaFile parse(Cursor cursor) {
        // Each column read here must be listed in getProjection, because a column outside it gets
        // index -1 from getColumnIndex.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        // The bucket id is read as an int and boxed for the Integer setter.
        Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

        MediaFile lm = new MediaFile();
        lm.setPath(path);
        lm.setMime(type);
        lm.setFolderId(folderId);
        lm.setFolderName(folderName);
        lm.setDuration(duration);
        lm.setDateToken(dateToken);
        return lm;
    }
}
