/*
 * Serializable holder for one home-page advertisement entry: the position code picks where it is
 * shown, imgPath locates the image and url is its target. It has only plain getters and setters,
 * with no checks.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

/**
 * 首页广告（adImgQry 的 advertises 元素）。position：01 轮播图，02 左侧图，03 底部图，04 其他
 */
public class MTextNoticeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String position;
    private String imgPath;
    private String url;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
