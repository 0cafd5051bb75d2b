/*
 * Defines the int result codes and their matching user-facing messages: 200 for success, 300 for
 * manual offline, codes built on 8000 for failures reported by the server, and codes built on 7000
 * for failures raised in the app. The message strings are joined at compile time, so
 * APP_MSG_ERR_FAILURE ends in 7001 and APP_MSG_ERR_DATA ends in 7003.
 */
package com.gartetia.taxi.core;

public class CoreMsgCode {
    /**
     * 服务器返回结果码
     *
     * 接口返回错误码使用int表示 ：错误信息使用String表示 4位预留
     */
    public static final int K_CMC_OK                    = 200;
    public static final int K_CMC_MANUAL_OFFLINE        = 300;
    private final static int K_CMC_FAILURE_BASE         = 8000;
    public static final int K_CMC_FAILURE               = K_CMC_FAILURE_BASE+1; // 服务器返回的失败错误码

    /**
     * 8404 and 8405 are written as literals rather than built on the 8000 base.
     */
    public static final int K_CMC_NO_DRIVERS               = 8404; // 没有司机
    public static final int K_CMC_NO_SERVICE = 8405; // 不在服务区内

    public static final int K_CMC_ORDER_GRABED          = K_CMC_FAILURE_BASE+11; //8011 订单被抢
    public static final int K_CMC_ORDER_TIMEOUT         = K_CMC_FAILURE_BASE+12;//8012 订单超时
    public static final int K_CMC_NEW_ORDER             =K_CMC_FAILURE_BASE +13;//新订单来了，老的作废
    /**
     * 8010 is declared after 8013; 8002 to 8007 are not defined here.
     */
    public static final int K_CMC_INVALID_TOKEN         =K_CMC_FAILURE_BASE +10;//8010 过期或其他登陆

    public static final int K_CMC_ACCOUNT_MONEY_FROZEN  = K_CMC_FAILURE_BASE + 8; // 账号被冻结 账号没钱
    public static final int K_CMC_ACCOUNT_FROZEN  = K_CMC_FAILURE_BASE + 9; // 账号被冻结 人为导致的

    private final static int K_CMC_APP_FAILURE_BASE     = 7000;
    public static final int K_CMC_APP_FAILURE           = K_CMC_APP_FAILURE_BASE + 1; // app本地错误码
    public static final int K_CMC_ERR_APP_NETWORK       = K_CMC_APP_FAILURE_BASE + 2; //网络延迟或无网络
    public static final int K_CMC_ERR_APP_DATA          = K_CMC_APP_FAILURE_BASE + 3;     // 异常

    public static final String APP_MSG_ERR_FAILURE    = "连接失败,请重试,错误码:"+K_CMC_APP_FAILURE;
    public static final String APP_MSG_ERR_NETWORK    = "网络连接失败";
    public static final String APP_MSG_ERR_DATA       = "服务器异常,错误码:"+K_CMC_ERR_APP_DATA;
    public static final String APP_MSG_INVALID_TOKEN  = "登陆失败，请重新登陆";
}
