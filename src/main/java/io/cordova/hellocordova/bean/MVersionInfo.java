/*
 * Serializable holder for update metadata: a description, download URLs and versions for a zip
 * package and a frame, an MD5 string, a force version, and install areas for each. Everything is a
 * String set once by the constructor and changeable through setters. No version comparison, URL
 * check or hash check happens in this class. With no serialVersionUID declared, Java derives one
 * from the class structure.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class MVersionInfo implements Serializable {
    private String updateDesc;
    private String zipURL;
    private String frameURL;
    private String zipVersion;
    private String updateMD5;
    private String frameVersion;
    private String forceVersion;
    private String frameInstallArea;
    private String zipInstallArea;

    /**
     * The order is not grouped by package. zipVersion sits between frameURL and updateMD5, and
     * frameVersion comes after updateMD5. Since all nine are String, a misplaced argument compiles
     * and lands in the wrong field.
     */
    public MVersionInfo(String updateDesc, String zipURL, String frameURL, String zipVersion, String updateMD5, String frameVersion, String forceVersion, String frameInstallArea, String zipInstallArea) {
        this.updateDesc = updateDesc;
        this.zipURL = zipURL;
        this.frameURL = frameURL;
        this.zipVersion = zipVersion;
        this.updateMD5 = updateMD5;
        this.frameVersion = frameVersion;
        this.forceVersion = forceVersion;
        this.frameInstallArea = frameInstallArea;
        this.zipInstallArea = zipInstallArea;
    }

    /**
     * The install area fields sit last in the constructor and are read separately for frame and
     * zip.
     */
    public String getFrameInstallArea() {
        return frameInstallArea;
    }

    public void setFrameInstallArea(String frameInstallArea) {
        this.frameInstallArea = frameInstallArea;
    }

    public String getZipInstallArea() {
        return zipInstallArea;
    }

    public void setZipInstallArea(String zipInstallArea) {
        this.zipInstallArea = zipInstallArea;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getZipURL() {
        return zipURL;
    }

    public void setZipURL(String zipURL) {
        this.zipURL = zipURL;
    }

    public String getFrameURL() {
        return frameURL;
    }

    public void setFrameURL(String frameURL) {
        this.frameURL = frameURL;
    }

    public String getZipVersion() {
        return zipVersion;
    }

    public void setZipVersion(String zipVersion) {
        this.zipVersion = zipVersion;
    }

    /**
     * The MD5 value is kept as the text supplied, with no length or format check here.
     */
    public String getUpdateMD5() {
        return updateMD5;
    }

    public void setUpdateMD5(String updateMD5) {
        this.updateMD5 = updateMD5;
    }

    public String getFrameVersion() {
        return frameVersion;
    }

    public void setFrameVersion(String frameVersion) {
        this.frameVersion = frameVersion;
    }

    /**
     * Held as text, so comparing versions as strings orders "10" before "9". Numeric ordering
     * needs parsing first.
     */
    public String getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.forceVersion = forceVersion;
    }
}
