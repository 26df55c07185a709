package com.huawei.nis.android.gridbee.entity;

import java.util.ArrayList;

/**
 * 媒体文件夹：名称、封面（第一个文件的路径）和其中的文件
 */
public class MediaFolder {
    public int folderId;

    public String folderName;

    public String folderCover;

    public ArrayList<MediaFile> mediaFileList;

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
