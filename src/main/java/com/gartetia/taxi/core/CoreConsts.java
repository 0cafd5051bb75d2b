/*
 * Holds the compile-time constants shared by the core package: service endpoints, host choice, an
 * HTTP timeout, request action names, and the string codes for order types, order sources, order
 * statuses, car and transmission labels and evaluation tags. Derived entries such as KJC_WEB_URL
 * and HOST are aliases of other constants, not runtime choices. Because every field is a static
 * final compile-time constant, other classes get the value inlined, so they must be recompiled
 * after a value here changes. The class has no methods and no state.
 */
package com.gartetia.taxi.core;

public class CoreConsts {
    /**
     * 代驾URL
     */
    public static final String KJC_WEB_DJ_URL = "http://www.drivesvc.example/api/data.php";
    public static final String WORTH_WEB_DJ_URL = "http://api.parkingsvc.example/api";

    /**
     * KJC_WEB_JS_URL, KJC_WEB_DJ_URL and WEB_URL hold the same address, while the TY endpoint uses
     * a separate host.
     */
    public static final String KJC_WEB_JS_URL = "http://www.drivesvc.example/api/data.php";

    public static final String KJC_WEB_TY_URL = "http://data.healthsvc.example/api/data.php";

    public static final String KJC_WEB_WXPAY_URL = "http://www.drivesvc.example/m/pay/wepay/order.php";

    public static final String KJC_WEB_V2_SETUP_URL = "http://notify.msgsvc.example/rest/message/v2.0/app/setup.json";

    /**
     * KJC_WEB_URL follows KJC_WEB_DJ_URL, but WEB_URL is its own literal and will not change with
     * it.
     */
    public static final String KJC_WEB_URL = KJC_WEB_DJ_URL;

    public static final String WEB_URL = "http://www.drivesvc.example/api/data.php";

    /**
     * The value is in milliseconds: 30 * 1000 = 30000, which is 30 seconds.
     */
    public static final int HTTP_TIME_OUT = 30 * 1000;

    public static final String RELEASE_HOST = "www.drivesvc.example";
    public static final String TEST_HOST = "qa.drivesvc.example";
    /**
     * Switching to TEST_HOST means editing this initializer and recompiling every class that reads
     * HOST.
     */
    public static final String HOST = RELEASE_HOST;
    public static final String HTTP = "http";

    /*常规Action部分*/
    public final static String ACTION_BRIDGE = "config";
    public final static String ACTION_VIEW_ORDER = "view_order";
    public final static String ACTION_PENDING_ORDER = "pending_order";
    public final static String ACTION_VIEW_EVALUATE = "view_evaluate";

    /**
     * This holds the same value as ACTION_VIEW_ORDER ("view_order"), so comparing the strings
     * cannot tell the two actions apart.
     */
    public final static String ACTION_USERVIEW_ORDERLIST = "view_order";
    public final static String ACTION_USERVIEW_ORDERDETAIL = "order_detail";

    /**
     * 订单类型：
     * drunk实时酒驾 rdrunk预约酒驾 business商务 long长途 baoche包车 parking停车 training体考陪练
     */
    public static final String ORDER_TYPE_DRUNK = "drunk";
    public static final String ORDER_TYPE_RDRUNK = "rdrunk";
    public static final String ORDER_TYPE_PARKING = "parking";
    public static final String ORDER_TYPE_BUSINESS = "business";
    public static final String ORDER_TYPE_LONG = "long";
    public static final String ORDER_TYPE_TRAINING = "training";
    public static final String ORDER_TYPE_BAOCHE = "baoche";

    public static final String ORDER_FROM_APP = "APP";
    public static final String ORDER_FROM_WEB = "WEB";
    /**
     * ORDER_FROM_VOICE equals ORDER_FROM_APP ("APP"), so a voice order cannot be told from an app
     * order by this value.
     */
    public static final String ORDER_FROM_VOICE = "APP";
    public static final String ORDER_FROM_CALL_CENTER = "CALLCENTER";
    public static final String ORDER_FROM_CUSTOMER_CALL = "CUSTOMERCALL";
    public static final String ORDER_FROM_OTHER = "OTHER";

    public static final String ARGU_TY_MALE = "1";
    public static final String ARGU_TY_FEMALE = "2";

    /**
     * These reuse "1" and "2" from the gender pair above, so a value means something only together
     * with the field it is sent in.
     */
    public static final String ARGU_TY_KONGFU = "1";
    public static final String ARGU_TY_CANHOU = "2";

    public static final String ARGU_CAR_TYPE_MT = "手动挡";
    public static final String ARGU_CAR_TYPE_AT = "自动挡";

    public static final String ARGU_TRANS_TYPE_CAR = "小轿车";
    public static final String ARGU_TRANS_TYPE_CAR_A = "经济型小轿车";
    public static final String ARGU_TRANS_TYPE_CAR_B = "舒适型小轿车";
    public static final String ARGU_TRANS_TYPE_CAR_C = "豪华型小轿车";
    public static final String ARGU_TRANS_TYPE_MPV = "7-12座面包车";
    public static final String ARGU_TRANS_TYPE_BUS_MID = "12-32座中巴";
    public static final String ARGU_TRANS_TYPE_BUS_BIG = "33-60座大巴";
    public static final String ARGU_TRANS_TYPE_CAR_BPV = "商务车";
    public static final String ARGU_TRANS_TYPE_SUV = "SUV";

    /**
     * WAITING, BAO, COMING and CANCEL also appear among the YZ_ORDER_STATUS values, so constants
     * from both sets compare equal.
     */
    public static final String ARGU_ORDER_STATUS_WAITING = "WAITING";
    public static final String ARGU_ORDER_STATUS_REPORT = "BAO";
    public static final String ARGU_ORDER_STATUS_UNDERWAY = "COMING";
    public static final String ARGU_ORDER_STATUS_CANCEL = "CANCEL";
    public static final String ARGU_ORDER_STATUS_COMPLETE = "COMPLETE";
    public static final String ARGU_ORDER_STATUS_CANCEL2 = "CANCEL2";

    /**
     * Each ARGU_ORDER_TYPE value repeats an ORDER_TYPE value, for example SSJH and
     * ORDER_TYPE_DRUNK are both "drunk"; parking has no ARGU counterpart.
     */
    public static final String ARGU_ORDER_TYPE_SSJH = "drunk";
    public static final String ARGU_ORDER_TYPE_YYSW = "business";
    public static final String ARGU_ORDER_TYPE_YYCT = "long";
    public static final String ARGU_ORDER_TYPE_YYBC = "baoche";
    public static final String ARGU_ORDER_TYPE_YYPL = "training";
    public static final String ARGU_ORDER_TYPE_YYJH = "rdrunk";


    /*分享的订单状态*/
    public static final String YZ_ORDER_STATUS_ALL = "all";
    public static final String YZ_ORDER_STATUS_WAITING = "WAITING";
    public static final String YZ_ORDER_STATUS_BAO = "BAO";
    public static final String YZ_ORDER_STATUS_COMING = "COMING";
    public static final String YZ_ORDER_STATUS_CANCEL = "CANCEL";
    public static final String YZ_ORDER_STATUS_TIMEOUT = "TIMEOUT";
    /**
     * These two are lowercase, unlike the status values above them, and String.equals is
     * case-sensitive, so "soon_bao" never matches "BAO".
     */
    public static final String YZ_ORDER_STATUS_SOON_WAITING = "soon_waiting";
    public static final String YZ_ORDER_STATUS_SOON_BAO = "soon_bao";

    /**
     * 评价标签
     */
    public static final String EVALUATE_VERYGOOD = "VERYGOOD";
    public static final String EVALUATE_TILE = "TILE";
    public static final String EVALUATE_FLOWER = "FLOWER";
    public static final String EVALUATE_NORMAL = "NORMAL"; //一般

}
