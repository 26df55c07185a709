/*
 * Runs a video query through a VideoScanner created in the constructor, groups the result with
 * MediaHandler.getVideoFolder, and passes that to the callback's loadMediaSuccess, all on
 * whichever thread executes run.
 */
package com.huawei.nis.android.gridbee.task;

import android.content.Context;

import com.huawei.nis.android.gridbee.interfaces.MediaLoadCallback;
import com.huawei.nis.android.gridbee.loader.MediaHandler;
import com.huawei.nis.android.gridbee.loader.VideoScanner;

import java.util.ArrayList;

/**
 * 视频扫描任务
 */
public class VideoLoadTask implements Runnable {
    public Context context;
    public VideoScanner videoScanner;

    public MediaLoadCallback mediaLoadCallback;

    public VideoLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        this.context = context;
        this.mediaLoadCallback = mediaLoadCallback;

        videoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // Starts empty so that, if the scanner field is set to null, the grouping still receives a
        // list rather than null.
        ArrayList video = new ArrayList<>();

        if (videoScanner != null) {
            video = videoScanner.queryMedia();
        }

        if (mediaLoadCallback != null) {
            mediaLoadCallback.loadMediaSuccess(MediaHandler.getVideoFolder(context, video));
        }
    }
}
