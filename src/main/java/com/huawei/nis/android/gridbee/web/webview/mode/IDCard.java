/*
 * Serializable value object for one ID card record taken from the data part of a response, holding
 * ten text fields such as name, number, validity dates and a Base64 portrait. Every field is
 * public and also has a plain getter and setter with no checks, so either route reads and writes
 * the same value. DataUtil.Map2IDCard builds instances from a map, and there each absent entry
 * arrives as the text "null" rather than as null.
 */
package com.huawei.nis.android.gridbee.web.webview.mode;

import java.io.Serializable;

/**查询
 * 对应返回参数中 data 部分的身份证信息
 */
public class IDCard implements Serializable {

    public String idName;//姓名
    public String idNation;//名族
    public String idOrg;//签发机关
    public String idAddress;//住址
    public String idCertexpDate;//失效日期
    public String idCertvalidDate;//生效日期
    public String idSex;//性别
    public String idNum;//身份证号码
    public String idDate;//出生年月日
    /**
     * Stays as encoded text here; BitmapUtils.dealHead is the helper that turns such Base64 data
     * into a Bitmap, and it returns null on bad input.
     */
    public String image;//身份证头像 Base64

    public String getIdAddress() {
        return idAddress;
    }

    public String getIdCertexpDate() {
        return idCertexpDate;
    }

    public String getIdCertvalidDate() {
        return idCertvalidDate;
    }

    public String getIdDate() {
        return idDate;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNation() {
        return idNation;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdOrg() {
        return idOrg;
    }

    public String getIdSex() {
        return idSex;
    }

    public String getImage() {
        return image;
    }

    public void setIdAddress(String idAddress) {
        this.idAddress = idAddress;
    }

    public void setIdCertexpDate(String idCertexpDate) {
        this.idCertexpDate = idCertexpDate;
    }

    public void setIdCertvalidDate(String idCertvalidDate) {
        this.idCertvalidDate = idCertvalidDate;
    }

    public void setIdDate(String idDate) {
        this.idDate = idDate;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNation(String idNation) {
        this.idNation = idNation;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdOrg(String idOrg) {
        this.idOrg = idOrg;
    }

    public void setIdSex(String idSex) {
        this.idSex = idSex;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
