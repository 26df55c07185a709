package com.huawei.nis.android.gridbee.interfaces;

import com.huawei.nis.android.gridbee.entity.MediaFolder;

import java.util.List;

/**
 * 媒体扫描完成回调
 */
public interface MediaLoadCallback {
    void loadMediaSuccess(List<MediaFolder> mediaFolderList);
}
