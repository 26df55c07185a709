/*
 * Serializable department node that carries its own tree position and implements Organization.
 * Each interface method returns one of the node fields, so both naming schemes read the same data.
 */
package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

public class GCUserTenantOrgInfo implements Organization, Serializable  {
    public String fullName;
    public String fullNodeId;
    public String nodeCode;
    public String nodeId;
    public String nodeName;
    public String parentNodeId;

    /**
     * The department code is the node code.
     */
    @Override
    public String getDeptCode() {
        return this.getNodeCode();
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullNodeId() {
        return fullNodeId;
    }

    /**
     * The Organization id is the node id, so both getters always return the same value.
     */
    @Override
    public String getId() {
        return nodeId;
    }

    /**
     * The id path comes from fullNodeId, so changing that field also changes what getIdPath
     * returns.
     */
    @Override
    public String getIdPath() {
        return fullNodeId;
    }

    @Override
    public String getName() {
        return nodeName;
    }

    /**
     * The name path comes from fullName.
     */
    @Override
    public String getNamePath() {
        return fullName;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * The parent id is parentNodeId, which is also returned by getParentNodeId below.
     */
    @Override
    public String getParentId() {
        return parentNodeId;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFullNodeId(String fullNodeId) {
        this.fullNodeId = fullNodeId;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setParentNodeId(String parentNodeId) {
        this.parentNodeId = parentNodeId;
    }
}
