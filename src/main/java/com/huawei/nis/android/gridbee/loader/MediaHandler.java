package com.huawei.nis.android.gridbee.loader;

import android.content.Context;

import com.huawei.nis.android.gridbee.entity.MediaFile;
import com.huawei.nis.android.gridbee.entity.MediaFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 把扫描到的媒体文件按所在文件夹分组。第一个文件夹为"全部"，之后每个相册一个文件夹，
 * 文件保持扫描时的顺序，封面为文件夹中的第一个文件
 */
public class MediaHandler {
    public static final int ALL_MEDIA_FOLDER = -1;

    public static List<MediaFolder> getImageFolder(Context context, ArrayList<MediaFile> imageFileList) {
        return getMediaFolder("全部图片", imageFileList);
    }

    public static List<MediaFolder> getVideoFolder(Context context, ArrayList<MediaFile> videoFileList) {
        return getMediaFolder("全部视频", videoFileList);
    }

    /**
     * 图片和视频合并后按拍摄时间倒序排列
     */
    public static List<MediaFolder> getMediaFolder(Context context, ArrayList<MediaFile> imageFileList,
            ArrayList<MediaFile> videoFileList) {
        ArrayList<MediaFile> mediaFileList = new ArrayList<>();
        if (imageFileList != null) {
            mediaFileList.addAll(imageFileList);
        }
        if (videoFileList != null) {
            mediaFileList.addAll(videoFileList);
        }
        Collections.sort(mediaFileList, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                return Long.compare(o2.getDateToken(), o1.getDateToken());
            }
        });
        return getMediaFolder("全部", mediaFileList);
    }

    private static List<MediaFolder> getMediaFolder(String allName, ArrayList<MediaFile> mediaFileList) {
        ArrayList<MediaFile> allFiles = mediaFileList == null ? new ArrayList<MediaFile>() : mediaFileList;
        List<MediaFolder> folders = new ArrayList<>();
        String allCover = allFiles.isEmpty() ? null : allFiles.get(0).getPath();
        folders.add(new MediaFolder(ALL_MEDIA_FOLDER, allName, allCover, allFiles));

        LinkedHashMap<Integer, ArrayList<MediaFile>> groups = new LinkedHashMap<>();
        for (MediaFile file : allFiles) {
            Integer folderId = file.getFolderId();
            ArrayList<MediaFile> group = groups.get(folderId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(folderId, group);
            }
            group.add(file);
        }
        for (ArrayList<MediaFile> group : groups.values()) {
            MediaFile first = group.get(0);
            int folderId = first.getFolderId() == null ? 0 : first.getFolderId();
            folders.add(new MediaFolder(folderId, first.getFolderName(), first.getPath(), group));
        }
        return folders;
    }
}
