/*
 * Serializable holder for five string fields describing a protocol: id, name, type, a required
 * flag and a remark, all set by one constructor. The flag and type are not interpreted here.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class MProtocolInfo implements Serializable {
    /**
     * Java compares this id only for a class with the same name, so sharing the literal with
     * MNewsInfo does not link the two classes.
     */
    private static final long serialVersionUID = -3824573782622249876L;
    private String ProtocolId;
    private String ProtocolName;
    private String ProtocolType;
    private String RequiredFlag;
    private String Remark;

    /**
     * Arguments map in order to id, name, type, required flag and remark. All are String, so a
     * swap still compiles.
     */
    public MProtocolInfo(String protocolId, String protocolName, String protocolType, String requiredFlag, String remark) {
        this.ProtocolId = protocolId;
        this.ProtocolName = protocolName;
        this.ProtocolType = protocolType;
        this.RequiredFlag = requiredFlag;
        this.Remark = remark;
    }

    public String getProtocolId() {
        return ProtocolId;
    }

    public void setProtocolId(String protocolId) {
        this.ProtocolId = protocolId;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public void setProtocolName(String protocolName) {
        ProtocolName = protocolName;
    }

    public String getProtocolType() {
        return ProtocolType;
    }

    public void setProtocolType(String protocolType) {
        ProtocolType = protocolType;
    }

    /**
     * The flag is returned exactly as stored. Deciding what counts as required is left to the
     * caller's string comparison.
     */
    public String getRequiredFlag() {
        return RequiredFlag;
    }

    public void setRequiredFlag(String requiredFlag) {
        RequiredFlag = requiredFlag;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }


}
