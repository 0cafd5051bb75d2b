/*
 * Collects fixed strings shared by the app: client identity values copied into core data at
 * startup, SharedPreferences keys under which AppData reads and writes user and firmware fields,
 * and a push-service enum.
 */
package com.melvoria.naoyang.app;

public class AppConsts {
    /**
     * These three values are copied into CoreData by MainApp at startup; MARKET_DATA is also the
     * fallback when no channel metadata is found.
     */
    public static final String CLIENT_AGENT_DATA = "android"; // 设备软件运行环境
    public static final String MARKET_DATA = "HOME"; // 应用市场ID
    public static final String CLIEND_APP = "worth"; // 设备软件APP

    //用户数据
    public static final String USER_NAME = "name";
    /**
     * The user keys are used by both the load and save paths in AppData, so changing a value
     * leaves data stored under the old key unread.
     */
    public static final String USER_AVATAR = "avatar";
    public static final String USER_TOKEN = "token";
    public static final String USER_REALNAME = "real_name";
    public static final String USER_WXID = "weixin_id";
    public static final String USER_GENDER = "gender";
    public static final String USER_ISFIRSTLOGIN = "is_first_login";
    public static final String USER_MOBILE = "mobile";


    //默认通讯录数据模板版本
    public static final String AP_DATA_VER_3 = "3";
    //默认请求接口模板版本
    public static final String AP_DATA_VER_CUR = AP_DATA_VER_3;

    //应用程序所必须的私有数据
    public static final String AP_KEY_MOBILE = "ap_mobile"; // 应用程序注册手机号
    public static final String AP_KEY_PASSWORD = "ap_password"; // 应用程序注册密码
    public static final String AP_KEY_CODE = "ap_code"; // 应用程序注册验证码

    //蓝牙固件下载链接
    public static final String BLUE_URL = "blueurl";
    /**
     * Stored and read as an int, so a value of another type under this key makes getInt throw.
     */
    public static final String BLUE_VERSON = "verson";

    public static enum PushServiceType {
        PST_BDY,        // 百度云推送服务
        PST_KDY,        // 定制单点云推送服务（私有）
        PST_MI,         // 小米推送服务
    }
}
