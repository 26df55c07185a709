/*
 * Holds the login response data together with the work numbers and menus nested in it, as plain
 * objects that Gson fills by matching JSON keys to field names. The top level carries the
 * operator's identity and credentials. userInfo lists the work numbers to choose from, and menus
 * lists the granted functions. Each class is Serializable so it can travel in an Intent or a
 * Bundle, and toJsonString turns an object back into JSON.
 */
package io.cordova.hellocordova.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 登录信息（authtoken / gestureLogin / rwxlogin 的 resp_data），字段名即报文 JSON 的键名
 */
public class MLoginInfo implements Serializable {
    /**
     * A fixed UID keeps data written earlier readable by Java serialization after fields are
     * added; fields added later read back as null or 0.
     */
    private static final long serialVersionUID = 1L;
    private String signSecret;
    private String operatorId;
    private String operatorName;
    private String operatorType;
    private String phoneNum;
    /**
     * There is no setter, so only deserialization fills it.
     */
    private String loginKey;
    private String userType;
    private String md5Pwd;
    private String desPwd;
    /**
     * Also filled only by deserialization; Gson builds this list as an ArrayList, which keeps the
     * whole object serializable.
     */
    private List<MUserInfo> userInfo;
    /**
     * Unlike userInfo, this list has a setter, so code can replace it after parsing.
     */
    private List<MenuListEntity> menus;

    public String getSignSecret() {
        return signSecret;
    }

    public void setSignSecret(String signSecret) {
        this.signSecret = signSecret;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMd5Pwd() {
        return md5Pwd;
    }

    public void setMd5Pwd(String md5Pwd) {
        this.md5Pwd = md5Pwd;
    }

    public String getDesPwd() {
        return desPwd;
    }

    public void setDesPwd(String desPwd) {
        this.desPwd = desPwd;
    }

    public List<MUserInfo> getUserInfo() {
        return userInfo;
    }

    public List<MenuListEntity> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuListEntity> menus) {
        this.menus = menus;
    }

    /**
     * Uses a new Gson with default settings on each call, so null fields are left out and field
     * names become the JSON keys.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * 工号/工位信息（resp_data.userInfo 数组元素）
     */
    public static class MUserInfo implements Serializable {
        /**
         * The same fixed-UID rule as the outer class applies here.
         */
        private static final long serialVersionUID = 1L;
        private String operatorId;
        private String operatorName;
        private String operatorType;
        private String phoneNum;
        /**
         * userCode and userName fill the adapter rows and toString.
         */
        private String userCode;
        private String userName;
        private String userType;
        /**
         * areaId and countryId have getters only, as do channelId and the five fields after it, so
         * only deserialization sets them.
         */
        private String areaId;
        private String countryId;
        private String departId;
        private String departName;
        private String developer;
        private String developName;
        private String devAreaId;
        private String devCountryId;
        private String zbDevId;
        private String zbDevDepartId;
        private String channelId;
        private String channelName;
        private String channelHqCode;
        /**
         * These flag fields hold the strings as received, not booleans.
         */
        private String isSelfAgent;
        private String isBindStagingCode;
        private String stagingCode;

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getOperatorType() {
            return operatorType;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getDepartId() {
            return departId;
        }

        public void setDepartId(String departId) {
            this.departId = departId;
        }

        public String getDepartName() {
            return departName;
        }

        public void setDepartName(String departName) {
            this.departName = departName;
        }

        public String getDeveloper() {
            return developer;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public String getDevelopName() {
            return developName;
        }

        public void setDevelopName(String developName) {
            this.developName = developName;
        }

        public String getDevAreaId() {
            return devAreaId;
        }

        public void setDevAreaId(String devAreaId) {
            this.devAreaId = devAreaId;
        }

        public String getDevCountryId() {
            return devCountryId;
        }

        public void setDevCountryId(String devCountryId) {
            this.devCountryId = devCountryId;
        }

        public String getZbDevId() {
            return zbDevId;
        }

        public void setZbDevId(String zbDevId) {
            this.zbDevId = zbDevId;
        }

        public String getZbDevDepartId() {
            return zbDevDepartId;
        }

        public void setZbDevDepartId(String zbDevDepartId) {
            this.zbDevDepartId = zbDevDepartId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelHqCode() {
            return channelHqCode;
        }

        public String getIsSelfAgent() {
            return isSelfAgent;
        }

        public String getIsBindStagingCode() {
            return isBindStagingCode;
        }

        public String getStagingCode() {
            return stagingCode;
        }

        /**
         * Same default Gson output as the outer toJsonString, with null fields omitted.
         */
        public String toJsonString() {
            return new Gson().toJson(this);
        }

        /**
         * 工号（无工号时为发展人编码）+ 姓名
         */
        @Override
        public String toString() {
            // An empty or null userCode falls back to developer, and userName likewise falls back
            // to developName. Example: userCode "" and developer "D01" with userName "N1" give
            // "D01 N1"; when all four are null the result is a single space.
            String code = userCode != null && userCode.length() > 0 ? userCode : developer;
            String name = userName != null && userName.length() > 0 ? userName : developName;
            return (code == null ? "" : code) + " " + (name == null ? "" : name);
        }
    }

    /**
     * 菜单（userright 的 rightList 元素）；FUNC_* 为本地功能表 user_types 的列
     */
    public static class MenuListEntity implements Serializable {
        /**
         * The same fixed-UID rule applies here.
         */
        private static final long serialVersionUID = 1L;
        private String rightCode;
        private String rightName;
        private String rightUrl;
        private String rightCategory;
        private String rightCategoryName;
        private String rightMainType;
        private String rightSubType;
        private String updateDesc;
        /**
         * The upper-case field names become upper-case JSON keys, so this field is read from and
         * written as "FUNC_TYPE".
         */
        private String FUNC_TYPE;
        /**
         * A primitive int: when the key is absent from the JSON it stays 0, never null.
         */
        private int FUNC_ICON;
        private String FUNC_DEFAULT;

        /**
         * Public no-argument constructor for building entries in code; deserialization can use it
         * as well.
         */
        public MenuListEntity() {
        }

        public String getRightCode() {
            return rightCode;
        }

        public void setRightCode(String rightCode) {
            this.rightCode = rightCode;
        }

        public String getRightName() {
            return rightName;
        }

        public void setRightName(String rightName) {
            this.rightName = rightName;
        }

        public String getRightUrl() {
            return rightUrl;
        }

        public void setRightUrl(String rightUrl) {
            this.rightUrl = rightUrl;
        }

        public String getRightCategory() {
            return rightCategory;
        }

        public String getRightCategoryName() {
            return rightCategoryName;
        }

        public String getRightMainType() {
            return rightMainType;
        }

        public String getRightSubType() {
            return rightSubType;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getFUNC_TYPE() {
            return FUNC_TYPE;
        }

        public void setFUNC_TYPE(String FUNC_TYPE) {
            this.FUNC_TYPE = FUNC_TYPE;
        }

        public int getFUNC_ICON() {
            return FUNC_ICON;
        }

        public void setFUNC_ICON(int FUNC_ICON) {
            this.FUNC_ICON = FUNC_ICON;
        }

        public String getFUNC_DEFAULT() {
            return FUNC_DEFAULT;
        }

        public void setFUNC_DEFAULT(String FUNC_DEFAULT) {
            this.FUNC_DEFAULT = FUNC_DEFAULT;
        }
    }
}
