package com.huawei.nis.android.gridbee.manager;

import java.util.ArrayList;

/**
 * 图片选择器的已选文件（路径）
 */
public class SelectionManager {
    public static volatile SelectionManager instance;

    public ArrayList<String> selectImagePaths = new ArrayList<>();

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 已选时取消选择，未选且未达到maxCount时选中
     *
     * @return 操作是否生效（达到上限时返回false）
     */
    public boolean toggle(String imagePath, int maxCount) {
        if (selectImagePaths.contains(imagePath)) {
            selectImagePaths.remove(imagePath);
            return true;
        }
        if (selectImagePaths.size() < maxCount) {
            selectImagePaths.add(imagePath);
            return true;
        }
        return false;
    }

    public boolean isSelected(String imagePath) {
        return selectImagePaths.contains(imagePath);
    }

    public ArrayList<String> getSelectPaths() {
        return selectImagePaths;
    }

    public void removeAll() {
        selectImagePaths.clear();
    }
}
