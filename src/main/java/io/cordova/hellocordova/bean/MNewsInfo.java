/*
 * Serializable holder for a message or news item and its related order and problem details, all
 * kept as plain strings. It has two constructors. The short one fills only title, content, cdate,
 * isRead and msgId. The long one fills those five plus twelve more. statusName is filled by
 * neither constructor and is set only through its setter. Nothing is parsed here, so times, flags
 * and status values are strings to be interpreted by whoever reads them.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class MNewsInfo implements Serializable {
    /**
     * The explicit id ties serialized instances to this value rather than to a computed one, so
     * compatible field changes do not break reading old data.
     */
    private static final long serialVersionUID = -3824573782622249876L;
    private String msgId;
    private String orderid;
    private String problemid;
    private String problemnum;
    private String createaccount;
    private String createnick;
    /**
     * status and statusName are separate fields. Setting one leaves the other untouched.
     */
    private String status;
    private String problemreason;
    private String createtime;
    private String modifytime;
    private String typeCode;
    private String title;
    private String serviceName;//权益功能
    private String serviceUrl;//权益跳转地址
    private String content;
    private String cdate;
    /**
     * Neither constructor assigns this field, so it is null until setStatusName runs.
     */
    private String statusName;
    private String isRead;//是否被阅读

    /**
     * The twelve order, problem and service fields stay null with this constructor. Getters for
     * them return null rather than empty strings.
     */
    public MNewsInfo(String titles, String contents, String cdate,
                     String isReads, String msgIds) {
        this.title = titles;
        this.content = contents;
        this.cdate = cdate;
        this.isRead = isReads;
        this.msgId = msgIds;
    }

    /**
     * There are seventeen String parameters. The first five follow the short constructor's order,
     * then come order id, problem id, problem number, creator account, creator nick, status,
     * reason, create time, modify time, type code, service name and service URL. Swapped arguments
     * compile silently.
     */
    public MNewsInfo(String titles, String contents, String cdate,
                     String isReads, String msgIds, String orderid, String problemid, String problemnum, String createaccount,
                     String createnick, String status, String problemreason, String createtime,
                     String modifytime, String typeCode, String serviceName, String serviceUrl
    ) {
        this.title = titles;
        this.content = contents;
        this.cdate = cdate;
        this.isRead = isReads;
        this.msgId = msgIds;
        this.orderid = orderid;
        this.problemid = problemid;
        this.problemnum = problemnum;
        this.createaccount = createaccount;
        this.createnick = createnick;
        this.status = status;
        this.problemreason = problemreason;
        this.createtime = createtime;
        this.modifytime = modifytime;
        this.typeCode = typeCode;
        this.serviceName = serviceName;
        this.serviceUrl = serviceUrl;
    }

    /**
     * Returns null unless setStatusName was called, since no constructor sets it.
     */
    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProblemid() {
        return problemid;
    }

    public void setProblemid(String problemid) {
        this.problemid = problemid;
    }

    public String getProblemnum() {
        return problemnum;
    }

    public void setProblemnum(String problemnum) {
        this.problemnum = problemnum;
    }

    public String getCreateaccount() {
        return createaccount;
    }

    public void setCreateaccount(String createaccount) {
        this.createaccount = createaccount;
    }

    public String getCreatenick() {
        return createnick;
    }

    public void setCreatenick(String createnick) {
        this.createnick = createnick;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProblemreason() {
        return problemreason;
    }

    public void setProblemreason(String problemreason) {
        this.problemreason = problemreason;
    }

    /**
     * Times are held as given. Ordering them as strings is only chronological if every value uses
     * the same fixed-width format.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    /**
     * isRead is a String, so checks against it must compare strings, and it may be null when the
     * creator passed null.
     */
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }


}
