/*
 * Fluent front end for the image picker screen. Each setter writes its option into the shared
 * ConfigManager rather than into this object and returns the shared instance, so calls chain from
 * getInstance(). newIntent clears earlier selections in SelectionManager and returns an Intent for
 * ImagePickerActivity; options are set on the chain and the intent is built afterwards.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.huawei.nis.android.gridbee.activity.ImagePickerActivity;
import com.huawei.nis.android.gridbee.manager.SelectionManager;
import com.huawei.nis.android.gridbee.web.webview.manager.ConfigManager;

public class ImagePicker {

    public static ImagePicker instance;

    public static final String EXTRA_SELECT_IMAGES = "imagePicker.selectItems";

    /**
     * Double-checked lazy creation of the one shared instance.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public Intent newIntent(Context context) {
        SelectionManager.getInstance().removeAll(); // 防止复用，先将之前的清空
        return new Intent(context, ImagePickerActivity.class);
    }

    public ImagePicker setTitle(@NonNull String title) {
        ConfigManager.getInstance().setTitle(title);
        // Returns the static instance, not this, so chaining stays on the object getInstance
        // created.
        return instance;
    }

    public ImagePicker setSelectionMode(int selectMode) {
        ConfigManager.getInstance().setSelectionMode(selectMode);
        return instance;
    }

    public ImagePicker setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return instance;
    }

    public ImagePicker setBusinessMode(int businessMode) {
        ConfigManager.getInstance().setBusinessMode(businessMode);
        return instance;
    }

    public ImagePicker setSingleType(boolean isSingleType) {
        ConfigManager.getInstance().setSingleType(isSingleType);
        return instance;
    }

    public ImagePicker showVideo(boolean showVideo) {
        ConfigManager.getInstance().setShowVideo(showVideo);
        return instance;
    }

    public ImagePicker showImage(boolean showImage) {
        ConfigManager.getInstance().setShowImage(showImage);
        return instance;
    }

    /**
     * Only stores the flag in ConfigManager; nothing here filters any image.
     */
    public ImagePicker filterGif(boolean filterGif) {
        ConfigManager.getInstance().setFilterGif(filterGif);
        return instance;
    }
}
