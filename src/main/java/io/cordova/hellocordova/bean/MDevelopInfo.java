/*
 * Serializable value holder for eight string fields about a developer and its department, area and
 * county, all set by one constructor and exposed through getters and setters. Nothing is parsed or
 * checked here. With no serialVersionUID declared, Java derives one from the class structure, so
 * adding or changing members alters the serialized form's identity.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class MDevelopInfo  implements Serializable {
    private String Developer;
    private String DevelopName;
    private String DepartId;
    private String DepartName;
    private String ZbDevId;
    private String ZbDevDepartId;
    private String AreaId;
    private String CountyId;

    /**
     * All eight arguments are String, so passing them in a different order than the fields
     * compiles but fills the wrong fields. The order is developer, name, depart id, depart name,
     * the two ZbDev ids, area, and county.
     */
    public MDevelopInfo(String developer, String developName, String departId, String departName, String zbDevId, String zbDevDepartId,String areaId,String countyId) {
        this.Developer = developer;
        this.DevelopName = developName;
        this.DepartId = departId;
        this.DepartName = departName;
        this.ZbDevId = zbDevId;
        this.ZbDevDepartId = zbDevDepartId;
        this.AreaId = areaId;
        this.CountyId = countyId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        this.AreaId = areaId;
    }

    public String getCountyId() {
        return CountyId;
    }

    public void setCountyId(String countyId) {
        this.CountyId = countyId;
    }

    public String getDeveloper() {
        return Developer;
    }

    public void setDeveloper(String developer) {
        Developer = developer;
    }

    public String getDevelopName() {
        return DevelopName;
    }

    public void setDevelopName(String developName) {
        this.DevelopName = developName;
    }

    public String getDepartId() {
        return DepartId;
    }

    public void setDepartId(String departId) {
        this.DepartId = departId;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        this.DepartName = departName;
    }

    public String getZbDevId() {
        return ZbDevId;
    }

    public void setZbDevId(String zbDevId) {
        this.ZbDevId = zbDevId;
    }

    public String getZbDevDepartId() {
        return ZbDevDepartId;
    }

    public void setZbDevDepartId(String zbDevDepartId) {
        ZbDevDepartId = zbDevDepartId;
    }

    /**
     * The text lists six fields. AreaId and CountyId set in the constructor do not appear in it.
     */
    @Override
    public String toString() {
        return "MDevelopInfo{" +
                "Developer='" + Developer + '\'' +
                ", DevelopName='" + DevelopName + '\'' +
                ", DepartId='" + DepartId + '\'' +
                ", DepartName='" + DepartName + '\'' +
                ", ZbDevId='" + ZbDevId + '\'' +
                ", ZbDevDepartId='" + ZbDevDepartId + '\'' +
                '}';
    }
}
