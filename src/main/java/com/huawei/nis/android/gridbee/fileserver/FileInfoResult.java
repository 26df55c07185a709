package com.huawei.nis.android.gridbee.fileserver;

import java.io.Serializable;

/**
 * 文件服务返回的文件信息（上传结果data中的元素），原样回调给H5
 */
public class FileInfoResult implements Serializable {
    public String fileId;

    public String fileName;

    public long fileSize;

    public String fileType;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }
}
