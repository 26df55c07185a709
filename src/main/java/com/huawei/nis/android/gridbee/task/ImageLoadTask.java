/*
 * Runs an image query through an ImageScanner created in the constructor, groups the result with
 * MediaHandler.getImageFolder, and passes that to the callback's loadMediaSuccess, all on
 * whichever thread executes run.
 */
package com.huawei.nis.android.gridbee.task;

import android.content.Context;

import com.huawei.nis.android.gridbee.interfaces.MediaLoadCallback;
import com.huawei.nis.android.gridbee.loader.ImageScanner;
import com.huawei.nis.android.gridbee.loader.MediaHandler;

import java.util.ArrayList;

/**
 * 图片扫描任务
 */
public class ImageLoadTask implements Runnable {
    public Context context;
    public ImageScanner imageScanner;

    public MediaLoadCallback mediaLoadCallback;

    public ImageLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        this.context = context;
        this.mediaLoadCallback = mediaLoadCallback;

        imageScanner = new ImageScanner(context);
    }

    @Override
    public void run() {
        // Starts empty so that, if the scanner field is set to null, the grouping still receives a
        // list rather than null.
        ArrayList image = new ArrayList<>();

        if (imageScanner != null) {
            image = imageScanner.queryMedia();
        }

        if (mediaLoadCallback != null) {
            mediaLoadCallback.loadMediaSuccess(MediaHandler.getImageFolder(context, image));
        }
    }
}
