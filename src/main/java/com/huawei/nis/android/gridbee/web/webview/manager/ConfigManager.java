/*
 * Holds the image picker settings in one process-wide instance that callers reach through
 * getInstance. One side writes title, selection mode, maximum count, business mode and the
 * media-type flags, and the other side reads the same object. Values stay as set until they are
 * overwritten.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

/**
 * 图片选择器的配置，由ImagePicker设置，ImagePickerActivity和ImageScanner读取
 */
public class ConfigManager {
    /**
     * volatile, so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile ConfigManager instance;

    public String title;

    public int selectionMode;

    /**
     * Starts at 1 until setMaxCount changes it.
     */
    public int maxCount = 1;

    public int businessMode;

    public boolean singleType;

    public boolean showVideo;

    /**
     * Images are shown by default, while videos are not, because showVideo starts false.
     */
    public boolean showImage = true;

    public boolean filterGif;

    public static ConfigManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setBusinessMode(int businessMode) {
        this.businessMode = businessMode;
    }

    public void setSingleType(boolean singleType) {
        this.singleType = singleType;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isFilterGif() {
        return filterGif;
    }

    public void setFilterGif(boolean filterGif) {
        this.filterGif = filterGif;
    }
}
