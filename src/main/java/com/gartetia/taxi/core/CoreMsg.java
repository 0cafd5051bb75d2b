/*
 * Carries one event between layers and defines the int values that go into its type field. A
 * sender fills the fields, and a receiver branches on mEventType, then reads mEventCode, mEventMsg
 * and mEventObject, with jsonStr and time carried alongside. No method guards or copies the
 * fields, so every holder of the same instance shares its state. The constants are compile-time
 * ints, which is what lets receivers use them as switch case labels.
 */
package com.gartetia.taxi.core;

/**
 * Event passed between layers: a type from the KJC_EVT_TYPE_* list, a code, a message and a
 * payload. The fields are public and mutable, so any holder can change them. The numbered groups
 * below are loose: several constants sit outside their group, but each number names one event.
 */
public class CoreMsg {

    /**
     * The default 0 matches no constant below (the lowest is 20), so a message whose type was
     * never set names no known event.
     */
    public int mEventType   = 0;
    /**
     * The default 0 is none of the values defined in CoreMsgCode, so an unset code is not K_CMC_OK
     * (200).
     */
    public int mEventCode   = 0;

    /**
     * This is null until someone assigns it, so a reader has to check it before calling string
     * methods.
     */
    public String mEventMsg  = null;

    /**
     * The payload is typed Object, so a receiver casts it to the type the sender stored for that
     * event; a wrong cast throws ClassCastException at runtime.
     */
    public Object mEventObject  = null;
    /**
     * Unlike mEventMsg, this starts as an empty string, so string calls on an untouched message do
     * not throw.
     */
    public String jsonStr = "";
    /**
     * This stays 0 until set, and this class fixes no unit for it.
     */
    public long   time = 0;

    /**
     * 20 lies below the common base of 100, outside every numbered group.
     */
    public static final int KJC_EVT_TYPE_APP_SETUP                = 20; //应用初始化

/*
    通用数字段*/
    public static final int KJC_EVT_TYPE_COMMON_BASE          = 100;
    /**
     * 103 and 104 are skipped in this group.
     */
    public static final int KJC_EVT_TYPE_COMMON_CHECKVERSION  = 101;
    public static final int KJC_EVT_TYPE_COMMON_GIVEADVICE    = 102;
    public static final int KJC_EVT_TYPE_COMMON_RECOMMENDPARTNER    = 105;
    public static final int KJC_EVT_TYPE_COMMON_RECOMMENDUSER    = 106;//推荐用户
    public static final int KJC_EVT_TYPE_COMMON_GETRULE     = 107;
    public static final int KJC_EVT_TYPE_COMMON_QUERYCOUPON     = 108;
    public static final int KJC_EVT_TYPE_COMMON_CASHCOUPON     = 109;
    public static final int KJC_EVT_TYPE_COMMON_GEO     = 110;
    public static final int KJC_EVT_TYPE_COMMON_GET_TEXT     = 111;

    /**
     * These six-digit values sit far from the three-digit groups: a check such as type / 100 == 1
     * gives 100001 / 100 = 1000, so it would not place them in the common group.
     */
    public static final int KJC_EVT_TYPE_COST_PRICES = 100001; //更新消耗费用
    public static final int KJC_EVT_TYPE_ORDER_TRACK = 100002; //订单进行中订单坐标点

    /*
  用户数字段1*/
    public static final int KJC_EVT_TYPE_USER_BASE                      = 200;
    public static final int KJC_EVT_TYPE_USER_GETCODE                   = 201;//获取验证码
    public static final int KJC_EVT_TYPE_USER_LOGIN                     = 202;
    /**
     * 203 is skipped in this group.
     */
    public static final int KJC_EVT_TYPE_USER_NEARBYTAXI                = 204;
    public static final int KJC_EVT_TYPE_USER_ORDERTAXI                 = 205;
    public static final int KJC_EVT_TYPE_USER_QUERYORDER                = 206;
    public static final int KJC_EVT_TYPE_USER_UPDATEORDER               = 207;
    public static final int KJC_EVT_TYPE_USER_EVALUATE                  = 208;
    public static final int KJC_EVT_TYPE_CALL                           = 209;
    public static final int KJC_EVT_TYPE_USER_CANCEL_ORDER              = 210;
    public static final int KJC_EVT_TYPE_GRABGIFT                       = 211;
    /**
     * The 2000xx values extend the user events without taking a three-digit slot, in the same way
     * as 100001 and 100002.
     */
    public static final int KJC_EVT_TYPE_EDIT_ORDER                     = 200001; //修改补偿
    public static final int KJC_EVT_TYPE_CHAT_GROUP                     = 200002; //群聊
    public static final int KJC_EVT_TYPE_IM_USER                        = 200003; //IM用户操作
    public static final int KJC_EVT_TYPE_READY_GO                       = 200004; //准备出车
    /**
     * 455 is declared with the user events but lies inside the 4xx span.
     */
    public static final int KJC_EVT_TYPE_USER_EDIT                      = 455;//编辑用户信息

    /**
     * 合作商数字段2
     */
    public static final int KJC_EVT_TYPE_PARTNER_BASE               = 300;
    public static final int KJC_EVT_TYPE_PARTNER_LOGIN              = 301;
    public static final int KJC_EVT_TYPE_PARTNER_REGISTER            = 302;
    public static final int KJC_EVT_TYPE_PARTNER_EDIT               = 303;
    public static final int KJC_EVT_TYPE_PARTNER_STATUS             = 304;
    public static final int KJC_EVT_TYPE_PARTNER_GRABORDER             = 305;
    public static final int KJC_EVT_TYPE_PARTNER_PICKUP             = 306;
    public static final int KJC_EVT_TYPE_PARTNER_EVALUATE             = 307;
    public static final int KJC_EVT_TYPE_PARTNER_PASSWORD            = 308;
    public static final int KJC_EVT_TYPE_PARTNER_GETPASSWORD            = 309;
    /**
     * The partner group jumps from 309 to 448, so 310 to 399 are unused.
     */
    public static final int KJC_EVT_TYPE_PARTNER_INFO                   = 448;
    public static final int KJC_EVT_TYPE_PARTNER_CHECKIN                = 449;
    public static final int KJC_EVT_TYPE_PARTNER_THROW_ORDER           = 450;//上报抛单
    public static final int KJC_EVT_TYPE_PARTNER_UPLOADS_IMGS          = 451;//上传图片
    public static final int KJC_EVT_TYPE_PARTNER_PARKING_STATION       = 452;//泊车员停车场状态同步
    public static final int KJC_EVT_TYPE_PARTNER_BRIDGE                 = 454;//合作商桥接
    /**
     * 453 is declared after 454, so source order does not follow numeric order here.
     */
    public static final int KJC_EVT_TYPE_PRICE_TEMPLATE                 = 453;//价格模板修改
    public static final int KJC_EVT_TYPE_UNION_BRIDGE                   = 487;//公司合作商桥接

    /**
     * 代驾数字段
     */
    public static final int KJC_EVT_TYPE_DJ_BASE                    = 400;
    public static final int KJC_EVT_TYPE_DJPARTNER_LOGIN            = 401;
    public static final int KJC_EVT_TYPE_DJPARTNER_STATUS            = 402;
    public static final int KJC_EVT_TYPE_DJ_GRAB_ORDER            = 403;
    public static final int KJC_EVT_TYPE_DJ_UPDATE_ORDER            = 404;
    public static final int KJC_EVT_TYPE_DJ_CANCEL_ORDER            = 405;
    public static final int KJC_EVT_TYPE_DJ_ADD_ORDER               = 406;
    public static final int KJC_EVT_TYPE_DJ_CHECK_ORDER            = 407;
    public static final int KJC_EVT_TYPE_DJ_PARTNER_VIEW            = 408;
    public static final int KJC_EVT_TYPE_DJ_PARTNER_PASSWORD       = 409;
    public static final int KJC_EVT_TYPE_DJ_GETCODE                 = 410;
    public static final int KJC_EVT_TYPE_DJ_PARTNER_GETPASSWORD               = 411;
    public static final int KJC_EVT_TYPE_DJ_NEARBY                   = 412;
    public static final int KJC_EVT_TYPE_DJ_USER_LOGIN              = 413;
    public static final int KJC_EVT_TYPE_DJ_ORDER                     = 414;
    public static final int KJC_EVT_TYPE_DJ_REORDER                  = 415;
    public static final int KJC_EVT_TYPE_DJ_QUERYORDER              = 416;
    public static final int KJC_EVT_TYPE_DJ_COMMENTS             = 417;
    public static final int KJC_EVT_TYPE_DJ_CASHCOUPON             = 418;
    public static final int KJC_EVT_TYPE_DJ_USER             = 419;
    public static final int KJC_EVT_TYPE_DJ_LOGOUT             = 420;
    public static final int KJC_EVT_TYPE_DJ_CLIENTLOG             = 421;
    public static final int KJC_EVT_TYPE_DJ_CONFIG                 = 422;
    public static final int KJC_EVT_TYPE_DJ_PUSHRECEIVE = 423;
    public static final int KJC_EVT_TYPE_DJ_PARTNERCONFIG = 424;  //司机配置
    public static final int KJC_EVT_TYPE_DJ_GET_FAMILY = 425; //查询账户下面所有手机号码
    public static final int KJC_EVT_TYPE_DJ_SYNC_FAMILY = 426; //同步亲情账号
    public static final int KJC_EVT_TYPE_DJ_STATION_SPACES = 427;//查询车位
    public static final int KJC_EVT_TYPE_DJ_USER_VIEW = 428; //查询用户信息
    public static final int KJC_EVT_TYPE_DJ_REFER_PRICE = 429; //参考价格
    public static final int KJC_EVT_TYPE_DJ_USER_STATUS = 430;
    public static final int KJC_EVT_TYPE_DJ_USER_FAQ = 431;
    public static final int KJC_EVT_TYPE_DJ_GET_TEXT = 432;
    public static final int KJC_EVT_TYPE_DJ_USER_EVALUATE = 433;//用户提交司机评价需求,非常规提交
    public static final int KJC_EVT_TYPE_DJ_PARTNER_GEO = 434;//同步司机坐标点
    public static final int KJC_EVT_TYPE_DJ_PICKUP = 435;//搜索接客

    /**
     * 440 and 441 come before 436 to 439 in the source. Before picking a new number, check every
     * value rather than the last line written.
     */
    public static final int KJC_EVT_TYPE_GET_COUPONS = 440;

    public static final int KJC_EVT_TYPE_ORDER_COUPON = 441;

    public static final int KJC_EVT_TYPE_DJ_GET_COUPONS = 436;
    public static final int KJC_EVT_TYPE_DJ_USER_CONTACT = 437;//发送用户联系
    public static final int KJC_EVT_TYPE_DJ_USER_CANCEL_ORDER              = 438;   //取消订单
    public static final int KJC_EVT_TYPE_DJ_USER_EDIT              = 439;   //编辑用户信息
    public static final int KJC_EVT_TYPE_DJ_PRICES                   = 442;
    public static final int KJC_EVT_TYPE_DJ_PUSH_CANCEL              = 443;  //推送取消
    public static final int KJC_EVT_TYPE_DJ_COPY_ORDER              = 444;    //一键再来一单复制代驾
    public static final int KJC_EVT_TYPE_DJ_REAL_TRACK              = 445;//代驾订单动态同步
    /**
     * 495 lies among the 49x values used by the later groups, not next to the other DJ numbers.
     */
    public static final int KJC_EVT_TYPE_DJ_ALIPAY                  = 495;//手机支付宝支付
    public static final int KJC_EVT_TYPE_DJ_WXPAY                   = 460;//微信支付
    public static final int KJC_EVT_TYPE_DJ_ORDER_COMMENT           = 458;//订单评论
    public static final int KJC_EVT_TYPE_DJ_UPDATECONFIG            = 459;//配置同步
    public static final int KJC_EVT_TYPE_DJ_CHECK_YONGJIN       = 466;//验证用户佣金状态是否正确
    public static final int KJC_EVT_TYPE_DJ_WXORDERPAY              = 465;//微信支付通知处理
    public static final int KJC_EVT_TYPE_DJ_CHECK_ONLINE        = 462;//检测用户是否在线
    /**
     * The 4xx numbers are all taken, so this one lies in the 5xx range.
     */
    public static final int KJC_EVT_TYPE_DJ_KEEP_TEMPLATE        = 517;
    public static final int KJC_EVT_TYPE_DJ_UPDATEVERSION        = 463;//检测是否有新版本
    public static final int KJC_EVT_TYPE_SHANGJIA_TYPES          = 464;//获取商家类型数据
    public static final int KJC_EVT_TYPE_GET_WEB          = 457;//获取网页数据


    /*
    推荐合作商数字段 04*/
    public static final int KJC_EVT_TYPE_AGENT_ORDER               = 456;//拉取订单

    /**
     * 用户编辑类型
     */
    public static final int KJC_EVT_TYPE_DJ_EDIT_CUDTOMER           = 468; //编辑客户信息 黑名单


    public static final int KJC_EVT_TYPE_DJ_TEMPLATE_VIEW              = 469;//查看模板信息
    public static final int KJC_EVT_TYPE_UPDATE_TEMPLATE            = 470;    //创建和编辑模板
    public static final int KJC_EVT_TYPE_PUSH_ORDER                   = 471;//推送订单
    public static final int KJC_EVT_TYPE_DEFAULT_TEMPLATE        = 472;//检测是否有默认模板
    public static final int KJC_EVT_TYPE_VERIFY_ORDER              = 473; //检验订单是否支持
    public static final int KJC_EVT_TYPE_PARKING_MANAGE        = 474; //停车场管理
    /**
     * 461 and 467 fill gaps that the earlier DJ entries left open.
     */
    public static final int KJC_EVT_TYPE_DJ_REPLACE_PHONE        = 461;//更换手机号
    public static final int KJC_EVT_TYPE_USER_VERIFY               = 467;//用户操作
    public static final int KJC_EVT_TYPE_ORDER_PICIUP        = 475; //常规停接客
    public static final int KJC_EVT_TYPE_PARKING_SPACE        = 476; //停车账户
    public static final int KJC_EVT_TYPE_YZ_PARTNER_VIEW        = 477; //查看合作商信息
    public static final int KJC_EVT_TYPE_DJ_PARKING_EVALUATE        = 478; //停车评价
    public static final int KJC_EVT_TYPE_DJ_PARKING_EVALUATE_REPLY        = 479; //回复停车评价
    public static final int KJC_EVT_TYPE_DJ_PARKING_TYPES        = 480; //停车类型
    public static final int KJC_EVT_TYPE_DJ_PARKING_UPDATE        = 481; //停车信息更新

    /*
    用户数字段2
     */
    public static final int KJC_EVT_TYPE_LOGIN                 = 503;

    public static final int KJC_EVT_TYPE_SENDCODE              = 502;
    public static final int KJC_EVT_TYPE_TIXIAN                 = 501;
    public static final int KJC_EVT_TYPE_INVITE                 = 500;
    public static final int KJC_EVT_TYPE_BANKINFO                 = 499;
    public static final int KJC_EVT_TYPE_ZDVIP                 = 498;
    public static final int KJC_EVT_TYPE_TIXIAN_LOG                 = 497;
    public static final int KJC_EVT_TYPE_PANNERINCOME                 = 496;

    /*
   合作商数字段2: 500 to 515 are taken above and below, so this group starts at 520.
    */
    public static final int KJC_EVT_TYPE_JS_BASE                 = 520;
    /**
     * The JS group runs contiguously from 520 to 524; 494 is declared with it.
     */
    public static final int KJC_EVT_TYPE_JS_PICKUP_LOGIN                 = 521;
    public static final int KJC_EVT_TYPE_JS_PICKUP_STATUS                 = 522;
    public static final int KJC_EVT_TYPE_JS_PICKUP_NEARBY                  = 523;
    public static final int KJC_EVT_TYPE_JS_NEARBY_TAXI_PICKUP             = 524;
    public static final int KJC_EVT_TYPE_WX_AUTHORIZED_LOGIN            = 494; //微信认证

    /**
     * 推荐合作商3
     */
    public static final int KJC_EVT_TYPE_ZD_PARTNER                 = 488;
    public static final int KJC_EVT_TYPE_ZD_PARTNER_AUDIT                 = 489;
    public static final int KJC_EVT_TYPE_ZD_PARTNER_SEARCH                  = 490;

    /**
     * 预约接客
     */
    public static final int KJC_EVT_TYPE_DJ_EXPECT = 491;

    /**
     * 保险
     */
    public static final int KJC_EVT_TYPE_BAOXIAN =492;
    public static final int KJC_EVT_TYPE_BAOXIAN_CHOICE = 493;

    /**
     * 停车场相关
     */
    public static final int KJC_EVT_TYPE_PARKING_LOT               = 483; //停车场管理
    public static final int KJC_EVT_TYPE_PARKING_CHECK               = 484; //停车验证码查询
    public static final int KJC_EVT_TYPE_PARKING_UPLOADS_IMGS               = 485; //车主上传图片
    public static final int KJC_EVT_TYPE_ADD_PARKING               = 486; //泊车员录单

    public static final int KJC_EVT_TYPE_OWNER_SERVICE               = 482; //用户信息

    /**
     * The 504 to 516 values are declared out of order; 516 for profile deletion comes last
     * numerically.
     */
    public static final int KJC_EVT_TYPE_USER_SETTING                 = 513; //用户配置信息

    public static final int KJC_EVT_TYPE_SCORE_LOG                 = 512; //用户积分日志
    public static final int KJC_EVT_TYPE_CONFIG                 = 511; //配置信息
    public static final int KJC_EVT_TYPE_CHANGESCORE                 = 515; //积分商城接口

    public static final int KJC_EVT_TYPE_ADDOPFEEDBACK                 = 510; //添加意见反馈
    public static final int KJC_EVT_TYPE_SHOWMEASURELIST                 = 509; //我的量尺
    public static final int KJC_EVT_TYPE_SHOWMEASURE                 = 508; //查看量尺
    public static final int KJC_EVT_TYPE_SHOWMEASURELOG                 = 514; //量尺记录

    public static final int KJC_EVT_TYPE_ADDMEASURE                 = 507; //添加量尺
    public static final int KJC_EVT_TYPE_UPDATEPROFILE                 = 506; //修改档案
    public static final int KJC_EVT_TYPE_DeletePROFILE                 = 516; //删除档案
    public static final int KJC_EVT_TYPE_SHOWPROFILELIST                 = 505; //档案列表
    public static final int KJC_EVT_TYPE_ADDPROFILE                 = 504; //添加档案

    /*TY数字段*/
    public static final int KJC_EVT_TYPE_TY_BASE                    = 600; //基础数字
    public static final int KJC_EVT_TYPE_TY_GET_CODE                 = 601;//获取验证码
    public static final int KJC_EVT_TYPE_TY_USER_REGISTER             = 602;//注册
    public static final int KJC_EVT_TYPE_TY_USER_UPDATE          = 603;//编辑用户信息
    public static final int KJC_EVT_TYPE_TY_USER_GLU               = 604;//设置血糖
    public static final int KJC_EVT_TYPE_TY_GET_GLU               = 605;//获取血糖
    public static final int KJC_EVT_TYPE_TY_USER_DIARY               = 606;//用户日记
    /**
     * 446 and 447 fill the last free slots before 448, even though they are declared under the TY
     * heading.
     */
    public static final int KJC_EVT_TYPE_CRASH_LOG                  = 446;  //设备崩溃信息
    public static final int KJC_EVT_TYPE_TIME                       = 447;   //校验一下系统的时间


}
