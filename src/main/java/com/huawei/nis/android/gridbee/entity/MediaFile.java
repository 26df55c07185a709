/*
 * Plain holder for one media item: its path, MIME type, containing folder, duration and date
 * value, with getters and setters.
 */
package com.huawei.nis.android.gridbee.entity;

public class MediaFile {
    public String path, mime;
    /**
     * An Integer, so it stays null until it is set, while the long fields default to 0.
     */
    public Integer folderId;
    public String folderName;
    public long duration, dateToken;

    public long getDateToken() {
        return dateToken;
    }

    public long getDuration() {
        return duration;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getMime() {
        return mime;
    }

    public String getPath() {
        return path;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
