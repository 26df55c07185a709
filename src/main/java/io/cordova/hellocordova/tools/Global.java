/*
 * Holds server addresses, sign keys and reader settings as static fields, plus lookup tables and
 * helpers that turn ID-card nation codes and login user types into display text. The address
 * fields and SECRET are mutable statics with no default, so code that reads them before they are
 * assigned gets null. getUserTypeName and getUserTypeNameDeveloper both go through getTypeName, so
 * changing the type-code mapping changes both the title-bar label and the combined role label.
 */
package io.cordova.hellocordova.tools;

import android.text.TextUtils;

import io.cordova.hellocordova.bean.MLoginInfo;

/**
 * 全局常量与服务地址。地址字段由 WslApplication.onCreate 按配置 server_url 赋值。
 */
public class Global {

    // 服务地址（WslApplication 赋值）
    public static String IP;                 // 主路由：api.wsl.app.* 方法统一入口
    public static String zwtIP;              // 华为ADO菜单登录，JSON 报文
    public static String FILE_URL;           // 图片文件地址（广告图、菜单图标）
    public static String LOGIN_DEVICE_PAGE;  // 登录设备管理页，后接 operatorId + "&equipCode=" + IMEI
    public static String BIND_FENQICODE;     // 分期工号绑定页
    public static String FUCMENU_PATH;       // “服务”标签页

    // 菜单图标目录：FILE_URL + MENU_FILE_PATH + rightCode + ".png"
    public static final String MENU_FILE_PATH = "menuicon/";

    // 签名密钥：登录成功后取 signSecret
    public static String SECRET;
    // 新H5请求签名密钥
    public static final String SECRET_NEW = "YOUR_H5_SIGN_SECRET";

    // 森锐 NFC 阅读器账号
    public static final String SENRUI_NAME = "YOUR_SENRUI_NAME";
    public static final String SENRUI_PASSWORD = "YOUR_SENRUI_PASSWORD";
    public static final String SENRUI_KEY = "YOUR_SENRUI_KEY";
    public static final String SENRUI_CIPHER = "YOUR_SENRUI_CIPHER";

    /**
     * 蓝牙阅读器名称标识，按下标判断设备类型：
     * 0 三元达，1 卡尔一体机，2、3 精伦，4 神思，5 森锐，6 卡尔分体式，7 信通
     */
    public static final String[] names = {"SYD", "KT8000", "JL-", "IDR", "SS", "SR", "KAER", "ST"};

    // 湖南地市名称与地市编码，下标一一对应
    public static final String[] Areads = {"长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德",
            "张家界", "益阳", "郴州", "永州", "怀化", "娄底", "湘西"};
    public static final String[] AreadIDs = {"430100", "430200", "430300", "430400", "430500", "430600", "430700",
            "430800", "430900", "431000", "431100", "431200", "431300", "433100"};

    /**
     * Position i holds the name for nation code i + 1, so code 1 is at index 0 and the last entry
     * serves the largest code; getNation depends on this order.
     */
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
            "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
            "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
            "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /**
     * 身份证民族代码转民族名称（GB 3304），如 1 -> 汉
     */
    public static String getNation(int code) {
        // Valid codes run from 1 to the array length, so code 2 maps to NATIONS[1]. Code 0,
        // negative codes and codes above the table other than 97 and 98 fall through to an empty
        // string.
        if (code >= 1 && code <= NATIONS.length) {
            return NATIONS[code - 1];
        } else if (code == 97) {
            return "其他";
        } else if (code == 98) {
            return "外国血统中国籍人士";
        }
        return "";
    }

    /**
     * 用户类型名称：0 渠道人员，1 沃店店员，2 沃店店主，3 工号人员，5 内部人员
     */
    private static String getTypeName(String userType) {
        // Putting the constant first keeps a null userType from throwing. Null, "4" or any other
        // unknown value reaches the final return and is shown the same as "0".
        if ("0".equals(userType)) {
            return "渠道人员";
        } else if ("1".equals(userType)) {
            return "沃店店员";
        } else if ("2".equals(userType)) {
            return "沃店店主";
        } else if ("3".equals(userType)) {
            return "工号人员";
        } else if ("5".equals(userType)) {
            return "内部人员";
        }
        return "渠道人员";
    }

    /**
     * 角色名称：类型名称 + 姓名（工号人员取工号姓名，其余取发展人名称）
     */
    public static String getUserTypeName(MLoginInfo.MUserInfo user) {
        if (user == null) {
            return "";
        }
        String typeName = getTypeName(user.getUserType());
        // Type "3" prefers the user name and every other type prefers the develop name; the next
        // check switches to the other field when the preferred one is empty.
        String name = "3".equals(user.getUserType()) ? user.getUserName() : user.getDevelopName();
        if (TextUtils.isEmpty(name)) {
            name = "3".equals(user.getUserType()) ? user.getDevelopName() : user.getUserName();
        }
        // Example: type "1" with an empty develop name and user name N gives 沃店店员-N. If both names
        // are empty, only the type name is returned, with no dash.
        return TextUtils.isEmpty(name) ? typeName : typeName + "-" + name;
    }

    /**
     * 角色类型名称（标题栏、工号选择列表使用）
     */
    public static String getUserTypeNameDeveloper(MLoginInfo.MUserInfo user) {
        // A null user gives an empty string here, while an unknown type gives the channel-staff
        // name.
        if (user == null) {
            return "";
        }
        return getTypeName(user.getUserType());
    }
}
