/*
 * Holds request results as public fields: paging counters, scalar values and strings, single
 * entity objects and lists of entities, with no behaviour of its own. Fields with no initializer
 * start as null, or 0 for primitives, so readers must check for null before use. Strings given an
 * empty default read as empty instead. Because it is Serializable, it can be written out with Java
 * serialization only while every non-null field holds a serializable object.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.entity.ADInfo;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gartetia.taxi.core.entity.CEDriverStatus;
import com.gartetia.taxi.core.entity.CEDriverWXPay;
import com.gartetia.taxi.core.entity.CEStationSpaces;
import com.gartetia.taxi.core.entity.LMClerkAndYJ;
import com.gartetia.taxi.core.worthentity.Measure;
import com.gartetia.taxi.core.worthentity.ScoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CEDJDataBox implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;
    /**
     * Paging starts at page 1 of 1 with a total of 0 until something assigns these fields.
     */
    public long mTotal = 0;
    public long mPage = 1;
    // 总页数
    public long mPageTotal = 1;
    
    public double mMoney = 0;

    // 电话号码
    public String mobile = "";
    //api响应对象
    public CEDJPartnerInfo partnerInfo;
    // action
    public String mAction = null;
    // accessid 商家的users表id
    public String mAsid = "";
    // 默认为空，enroute表示司机去接乘客，starting表示乘客上车，over表示乘客下车。
    public String mCommand = "";
    //message
    public String mMessage = "";
    // 模板ID
    public String template_id = "";
    //页面url，用于网约车计价器
    public String url = "";
    // channel
    public String template_name = "";
    // 默认行驶模式
    public String default_modetype = "";
    // 起步价
    public String djx = "";

    // 计量费构成
    public List<Measure> measures = null;
    // 司机状态
    public CEDriverStatus mDriverStatus = null;
    // 商家信息
    public CEDJPartner mPartner = null;
    // 商家列表
    public ArrayList<CEDJPartner> mPartnerList = null;
    // 订单
    public CEDJOrderInfo mNewOrder = null;
    // 订单列表
    public ArrayList<CEDJOrderInfo> mOrderList = null;
    // 评论列表
    public ArrayList<CEDJComment> mCommentList = null;
    // 订单详情
    public CEDJOrderInfo mUserOrder = null;
    // 老板计算器积分日志
    public List<ScoreLog> scoreLogs = null;
    //司机配置评判次数
    public CEDJPartnerConfig mPartnerConfig = null;
    
    // Json
    public String mJson = null;
    //客户列表
    public ArrayList<CEDJCustomer> customers = null;
    
    // 公共数据
    // 广告
    public ArrayList<ADInfo> mAdInfos;
    // 城市列表
    public ArrayList<CEDJCity> mArrCities;
    // 订单列表
    public ArrayList<CEDJOrderInfo> mUserOrderList;
    /**
     * Like mUserOrderList, these start as null, so an unset list and an empty list are different
     * states.
     */
    public ArrayList<CEDJOrderInfo> mPrimeOrderList;
    public ArrayList<CEDJOrderInfo> mPendingOrderList;
    // 价格设定
    public ArrayList<CEDJPrice> mArrPrices;
    /**
     * Three more lists of the same CEDJPrice type as mArrPrices, kept separate from it and each
     * null until set.
     */
    public ArrayList<CEDJPrice> mArrPricesPL;
    public ArrayList<CEDJPrice> mArrPricesCT;
    public ArrayList<CEDJPrice> mArrPricesSW;
    // 常见问题
    public ArrayList<CEDJFaq> mArrFaq;
    // 推荐价
    public String mReferPrice;
    //BC状态
    public ArrayList<CEDJPrice> mArrPricesBC;
    // 顺风车配对信息
    public ArrayList<CEDJPartner> mPickupPartnerList;
    // 出租车配对信息
    public ArrayList<CEDJPartner> mTaxiPickupPartnerList;
    // 司机信息
    public CEDJUser mUser;
    /**
     * Starts as null like the other lists; no empty list is created here.
     */
    public ArrayList<CEDJMessage> mArrMessage;
    /**
     * As an int it starts at 0, not null, so an unset id reads as 0.
     */
    public int mPrimeOrderID;
    
    // 订单状态
    public CoreMisc.TXOrderStatus mPrimeOrderStatus;
    
    // 优惠券列表
    public ArrayList<CEDJCoupon> mArrCoupons;
    //停车场列表
    public ArrayList<CEDJCityParking> mArrCityParking;
    //加盟信息
    public CEDJPartnerGeo mPartnerGeo;
    
    /**
     * A single object rather than a list, null until assigned.
     */
    public CEDJText mTipText;
    
    /**
     * An array rather than a list; it starts as null, not as an empty array.
     */
    public String[] modeType;
    
    // 经纪人信息
    public LMClerkAndYJ lmClerkAndYJ;
    // 车位信息
    public CEStationSpaces stationSpaces;
    //微信退款
    public CEDriverWXPay ceDriverWXPay;
    //司机橙客币优惠券
    public ArrayList<CECkdCoupon> mArrCkdCoupons; 
    //网约车桥接入口集合
    public ArrayList<CEDJBridge> cedjBridges;
	//计价器计价模式
    public ArrayList<CEDJPrice> priceArr;
}
