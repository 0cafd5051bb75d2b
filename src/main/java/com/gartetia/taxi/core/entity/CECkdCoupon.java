/*
 * Holds one coupon parsed from a server JSON object and maps its textual status to the
 * TXCouponStatus enum. initWithJson copies each present key, takes the id from the first of id,
 * coupon_id or couponid, and passes the status text to getStatus_obj. getStatus_obj compares that
 * text against the string constants declared at the top.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CECkdCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String NOTKNOWN = "";
    public static final String WAITING = "WAITING";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String USED = "USED";
    public static final String VALID = "VALID";
    public static final String EXPIRED = "expired";
    /**
     * getStatus_obj produces the values that have a matching string constant, and CS_NOTKNOWN for
     * anything else.
     */
    public static enum TXCouponStatus {
        CS_NOTKNOWN,
        CS_WAITING,
        CS_TIMEOUT,
        CS_USED,
        CS_VALID,                // 有效（可以用）
        CS_VALIDALL,        // 半有效（时间段内）
        CS_EXPIRED,            //过期
    }

    public int mID = 0;
    public String mCouponCode = "";
    public TXCouponStatus mCouponStatus = TXCouponStatus.CS_NOTKNOWN;
    public int mCouponValue = 0;
    public Long mDueTime = null;
    public Long mConsumeTime = null;
    public String mName = "";
    /**
     * Selection flags that initWithJson never sets.
     */
    public boolean choosed = false;
    public boolean chooseDaijia = false;
    public boolean chooseBoche = false;
    public String mCategory = "";
    public String discount="0";
    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
        String str = null;
        if (json.has("id")){
            str = json.getString("id");
        } else if (json.has("coupon_id")){
            str = json.getString("coupon_id");
        } else if (json.has("couponid")){
            str = json.getString("couponid");
        }
        if (null != str && str.length() > 0) {
            mID = Integer.valueOf(str);
        }

        if (json.has("price")) {
            mCouponValue = json.getInt("price");
        }


        if (json.has("expire_time")) {
            mDueTime = json.getLong("expire_time");
        }
        if (json.has("discount")) {
            discount = json.getString("discount");
        }
        // mCouponCode comes only from "id", so a coupon identified by coupon_id or couponid gets
        // mID but keeps an empty code.
        if (json.has("id")) {
            mCouponCode = json.getString("id");
        }
        if (json.has("name")) {
            mName = json.getString("name");
        }
        if (json.has("category")) {
            mCategory = json.getString("category");
        }

        // str is cleared so that a missing status yields CS_NOTKNOWN instead of reusing the id
        // text.
        str = null;
        if (json.has("status")) {
            str = json.getString("status");
        }
        mCouponStatus = getStatus_obj(str);

        // A consume_time that is not a long, such as an empty string, is caught and stored as 0
        // instead of aborting the parse; a bad expire_time above makes initWithJson throw.
        try {
            if (json.has("consume_time")) {
                mConsumeTime = json.getLong("consume_time");
            }
        } catch (Exception e) {
            mConsumeTime = 0l;
        }
    }

    /**
     * The match ignores case, so "used", "USED" and "Used" all give CS_USED; null or any unlisted
     * text gives CS_NOTKNOWN.
     */
    public static TXCouponStatus getStatus_obj(String str) {
        TXCouponStatus cps = TXCouponStatus.CS_NOTKNOWN;
        if (null != str) {
            if (str.equalsIgnoreCase(WAITING)) {
                cps = TXCouponStatus.CS_WAITING;
            } else if (str.equalsIgnoreCase(TIMEOUT)) {
                cps = TXCouponStatus.CS_TIMEOUT;
            } else if (str.equalsIgnoreCase(USED)) {
                cps = TXCouponStatus.CS_USED;
            } else if (str.equalsIgnoreCase(VALID)) {
                cps = TXCouponStatus.CS_VALID;
            } else if (str.equalsIgnoreCase(EXPIRED)) {
                cps = TXCouponStatus.CS_EXPIRED;
            }
        }
        return cps;
    }

}
