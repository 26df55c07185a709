/*
 * Runs an image query and then a video query through two scanners created in the constructor,
 * combines both results with MediaHandler.getMediaFolder, and passes that to the callback's
 * loadMediaSuccess. Both queries and the callback happen on whichever thread executes run, one
 * after the other.
 */
package com.huawei.nis.android.gridbee.task;

import android.content.Context;

import com.huawei.nis.android.gridbee.interfaces.MediaLoadCallback;
import com.huawei.nis.android.gridbee.loader.ImageScanner;
import com.huawei.nis.android.gridbee.loader.MediaHandler;
import com.huawei.nis.android.gridbee.loader.VideoScanner;

import java.util.ArrayList;

/**
 * 扫描图片和视频任务
 */
public class MediaLoadTask implements Runnable {
    public Context context;
    public ImageScanner imageScanner;
    public VideoScanner videoScanner;

    public MediaLoadCallback mediaLoadCallback;

    public MediaLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        this.context = context;
        this.mediaLoadCallback = mediaLoadCallback;

        imageScanner = new ImageScanner(context);
        videoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // Both lists start empty so that a scanner field set to null contributes an empty list
        // instead of null to getMediaFolder.
        ArrayList image = new ArrayList<>();
        ArrayList video = new ArrayList<>();

        if (imageScanner != null) {
            image = imageScanner.queryMedia();
        }

        if (videoScanner != null) {
            video = videoScanner.queryMedia();
        }

        if (mediaLoadCallback != null) {
            mediaLoadCallback.loadMediaSuccess(MediaHandler.getMediaFolder(context, image, video));
        }
    }
}
