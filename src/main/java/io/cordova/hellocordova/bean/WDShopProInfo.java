/*
 * Serializable holder for one goods item in a shop listing: id, fee, tags, business type, sale
 * status, ordering hints, image, poster and flow URLs, name, description and a pay tag. All
 * nineteen fields are String and are set together by a single constructor, then read or replaced
 * through getters and setters. The class declares no equals, hashCode or toString, so two
 * instances with identical values are still unequal under equals and print as the default object
 * text. It declares no serialVersionUID either, so Java derives one from the class structure.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class WDShopProInfo implements Serializable{
    private String goodsId;
    /**
     * The fee is text. Any arithmetic or comparison needs it parsed first, and string comparison
     * of amounts is not numeric.
     */
    private String fee;
    private String hotTag;
    private String busiTypeCode;
    private String saleStatus;
    /**
     * Flag-like values such as this one and toTop are kept as strings, and their meaning is not
     * checked here.
     */
    private String is4g;
    private String toTop;
    /**
     * Sorting on this string compares it character by character, so "10" sorts before "9" unless
     * values are zero-padded or parsed.
     */
    private String goodsOrder;
    private String recommTag;
    private String busiTypeName;
    /**
     * imgUrl, posterUrl, posterImgUrl and flowUrl are stored as given, with no format check.
     */
    private String imgUrl;
    private String actionType;
    private String posterUrl;
    private String posterImgUrl;
    private String countType;
    private String flowUrl;
    private String goodsName;
    private String goodsDesc;
    private String payTag;

    /**
     * There are nineteen String parameters in the field order. goodsName and goodsDesc come near
     * the end after flowUrl, and payTag comes last. A swapped pair compiles and silently fills the
     * wrong fields.
     */
    public WDShopProInfo(String goodsId, String fee, String hotTag, String busiTypeCode, String saleStatus, String is4g, String toTop, String goodsOrder, String recommTag, String busiTypeName, String imgUrl, String actionType, String posterUrl, String posterImgUrl, String countType, String flowUrl, String goodsName, String goodsDesc, String payTag) {
        this.goodsId = goodsId;
        this.fee = fee;
        this.hotTag = hotTag;
        this.busiTypeCode = busiTypeCode;
        this.saleStatus = saleStatus;
        this.is4g = is4g;
        this.toTop = toTop;
        this.goodsOrder = goodsOrder;
        this.recommTag = recommTag;
        this.busiTypeName = busiTypeName;
        this.imgUrl = imgUrl;
        this.actionType = actionType;
        this.posterUrl = posterUrl;
        this.posterImgUrl = posterImgUrl;
        this.countType = countType;
        this.flowUrl = flowUrl;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.payTag = payTag;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Setters replace the value with no check, so null or empty strings are accepted.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getHotTag() {
        return hotTag;
    }

    public void setHotTag(String hotTag) {
        this.hotTag = hotTag;
    }

    public String getBusiTypeCode() {
        return busiTypeCode;
    }

    public void setBusiTypeCode(String busiTypeCode) {
        this.busiTypeCode = busiTypeCode;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getIs4g() {
        return is4g;
    }

    public void setIs4g(String is4g) {
        this.is4g = is4g;
    }

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

    public String getGoodsOrder() {
        return goodsOrder;
    }

    public void setGoodsOrder(String goodsOrder) {
        this.goodsOrder = goodsOrder;
    }

    public String getRecommTag() {
        return recommTag;
    }

    public void setRecommTag(String recommTag) {
        this.recommTag = recommTag;
    }

    public String getBusiTypeName() {
        return busiTypeName;
    }

    public void setBusiTypeName(String busiTypeName) {
        this.busiTypeName = busiTypeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public String getCountType() {
        return countType;
    }

    public void setCountType(String countType) {
        this.countType = countType;
    }

    public String getFlowUrl() {
        return flowUrl;
    }

    public void setFlowUrl(String flowUrl) {
        this.flowUrl = flowUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * payTag is returned as stored, and this class gives it no meaning.
     */
    public String getPayTag() {
        return payTag;
    }

    public void setPayTag(String payTag) {
        this.payTag = payTag;
    }


}
