package com.huawei.nis.android.gridbee.web.webview.manager;

/**
 * 图片上传实体
 *
 */
public class ImageUploadInfo {

    /**
     * 文件 'xxx.jpg'
     */
    public String fileName;

    /**
     * 文件大小 (Byte)
     */
    public long size;

    /**
     * Base64
     */
    public String base64;
    
    /**
     * 文件后缀 '.jpg'
     */
    public String extension;
}
