/*
 * Fills a user record from a server JSON object by overriding initWithJson from CEDJBase. Each key
 * is copied only when present, so an absent key leaves the field at its current value, either its
 * initializer or what an earlier call set. The five fields read at the end with optString are the
 * exception: they are reset to an empty string when their key is missing. Numeric values arrive as
 * strings and are parsed only when non-empty.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJUser extends CEDJBase {

    private static final long serialVersionUID = 2L;
    /**
     * Numeric user id; it stays 0 when none of the id keys carries a non-empty value.
     */
    public int mID = 0;
    public String mMobile = "";
    public String mToken = "";
    public int mOrderTotal = 0; //总单数
    public int mOrderShow = 0;//履约
    public int mOrderNoshow = 0;//未履约
    public String mInviteCode = "";
    public double mBalance= 0;
    public long mScore = 0;
    public int mCouponNum = 0;
    public String mGender = "1";
    public String mName = "";
    public String mAddress = "";
    public double mAddressLat = 0;
    public double mAddressLng = 0;
    public String mWorkAddress = "";
    public double mWorkAddressLat = 0;
    public double mWorkAddressLng = 0;
    public String mImUser;
    public String mImPwd;
    public String fanli_type;
    public String gkx_id;
    public String sub_mobile = "";
    public String avatar = "";
    public String daijia_type = "";
    public String company = "";
    public String id_card = "";
    public String company_id = "";
    public String is_parking_manage;

    public String parking_id;
    public String template_id;

    public String max_yongjin = "";
    public String recommender = "";

    public String city_id;
    public String check_audit_status;
    public String audit_status;
    public double money;

    public String create_from;

    public int max_num;

    @Override
    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
        // Scratch string reused for each string-to-number parse below; each use assigns it before
        // reading it.
        String str = null;

        // Only the first present key among id, user_id and userid is read, so a record with an
        // empty "id" and a filled "user_id" leaves mID unchanged.
        if (json.has("id")) {
            str = json.getString("id");
        } else if (json.has("user_id")) {
            str = json.getString("user_id");
        } else if (json.has("userid")) {
            str = json.getString("userid");
        }
        if (null != str && str.length() > 0) {
            // Integer.valueOf throws NumberFormatException for text such as "12a", which ends the
            // call before the remaining fields are set.
            mID = Integer.valueOf(str);
        }

        if (json.has("mobile")) {
            mMobile = json.getString("mobile");
        }

        if (json.has("city_id")) {
            city_id = json.getString("city_id");
        }

        if (json.has("gkx_id")) {
            gkx_id = json.getString("gkx_id");
        }

        if (json.has("is_parking_manage")) {
            is_parking_manage = json.getString("is_parking_manage");
        }

        if (json.has("check_audit_status")) {
            check_audit_status = json.getString("check_audit_status");
        }

        if (json.has("recommender")) {
            recommender = json.getString("recommender");
        }

        if (json.has("sub_mobile")) {
            sub_mobile = json.getString("sub_mobile");
        }

        // The token is taken from the "uid" key.
        if (json.has("uid")) {
            mToken = json.getString("uid");
        }

        if (json.has("audit_status")) {
            audit_status = json.getString("audit_status");
        }

        // The order counts total, show and noshow are each parsed with Integer.parseInt only when
        // the text is non-empty; an empty string keeps the previous count.
        if (json.has("total")) {
            str = json.getString("total");
            if (null != str && str.length() > 0) {
                mOrderTotal = Integer.parseInt(str);
            }
        }

        if (json.has("show")) {
            str = json.getString("show");
            if (null != str && str.length() > 0) {
                mOrderShow = Integer.parseInt(str);
            }
        }

        if (json.has("noshow")) {
            str = json.getString("noshow");
            if (null != str && str.length() > 0) {
                mOrderNoshow = Integer.parseInt(str);
            }
        }

        if (json.has("invite_code")) {
            mInviteCode = json.getString("invite_code");
        }
        if (json.has("fanli_type")) {
            fanli_type = json.getString("fanli_type");
        }

        // The "money" key feeds mBalance; the separate money field declared above is not set by
        // this method.
        if (json.has("money")) {
            str = json.getString("money");
            if (null != str && str.length() > 0) {
                mBalance = Double.parseDouble(str);
            }
        }

        // Unlike the other counters, an empty "score" resets mScore to 0 instead of keeping the
        // old value; the text is parsed as an int and widened, so "42" gives 42L.
        if (json.has("score")) {
            str = json.getString("score");
            if (null != str && str.length() > 0) {
                mScore = Integer.parseInt(str);
            } else {
                mScore = 0;
            }

        }

        // getInt is used directly, so a value that is neither a number nor numeric text makes the
        // whole call throw JSONException.
        if (json.has("coupons")) {
            mCouponNum = json.getInt("coupons");
        }

        if (json.has("template_id")) {
            template_id = json.getString("template_id");
        }

        if (json.has("gender")) {
            mGender = json.getString("gender");
        }

        if (json.has("name")) {
            mName = json.getString("name");
        }

        if (json.has("address")) {
            mAddress = json.getString("address");
        }
        if (json.has("create_from")) {
            create_from = json.getString("create_from");
        }

        // Coordinates change only on non-empty text; "31.2" becomes 31.2 through Double.valueOf.
        if (json.has("address_lat")) {
            str = json.getString("address_lat");
            if (null != str && str.length() > 0) {
                mAddressLat = Double.valueOf(str);
            }

        }
        if (json.has("address_lng")) {
            str = json.getString("address_lng");
            if (null != str && str.length() > 0) {
                mAddressLng = Double.valueOf(str);
            }

        }

        // Work address keys are workaddr, workaddress_lat and workaddress_lng, named differently
        // from the home address keys.
        if (json.has("workaddr")) {
            mWorkAddress = json.getString("workaddr");
        }

        if (json.has("workaddress_lat")) {
            str = json.getString("workaddress_lat");
            if (null != str && str.length() > 0) {
                mWorkAddressLat = Double.valueOf(str);
            }
        }
        if (json.has("workaddress_lng")) {
            str = json.getString("workaddress_lng");
            if (null != str && str.length() > 0) {
                mWorkAddressLng = Double.valueOf(str);
            }
        }

        if (json.has("im_user")) {
            mImUser = json.getString("im_user");
        }
        if (json.has("im_pwd")) {
            mImPwd = json.getString("im_pwd");
        }

        if (json.has("parking_id")) {
            parking_id = json.getString("parking_id");
        }
        // optString returns an empty string for a missing key, so these five fields are
        // overwritten on every call, even when the JSON omits them.
        avatar = json.optString("avatar");
        daijia_type = json.optString("daijia_type");
        company = json.optString("company");
        id_card = json.optString("id_card");
        company_id = json.optString("company_id");

    }
}
