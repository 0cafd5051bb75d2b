/*
 * Holds the driver-side configuration returned by the server and fills it from one JSON object.
 * The configuration covers messages, URLs, earnings figures, cancel reasons, parking spots, banner
 * lists, the version and the price template. initWithJson reads keys in a fixed sequence. Keys
 * guarded by has keep their previous value when absent, while orders, min_money, max_money and
 * checkin are reset to 0 or false. The two cancel-reason lists are rebuilt on every call, whereas
 * parkings and the three banner lists are appended to. A JSON error partway through stops the call
 * and leaves later fields untouched.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.entity.ADInfo;
import com.gartetia.taxi.core.entity.CEDJContact;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartnerConfig extends CEDJBase {

    private static final long serialVersionUID = 3L;

    public String mPromotionVersion = null;
    public long mNewPromotions = 0;
    /**
     * mTitle and mUrl come from the nested "promotion" object, not from top-level keys.
     */
    public String mTitle = null;
    public String mUrl = null;
    public String mImUser;
    public String mImPwd;
    public boolean is_baoxian;
    public String charge_msg;
    public String dj_card_url;
    public String daijiao_url;
    public String no_show_order;
    public String bikan;
    public String alert_msg;
    public String end_vip_time;
    public String template_id;
    public String name;
    public boolean is_zdvip;
    public String zd_card_url;
    public int sub_num;
    public String order_task_note;
    public boolean checkin;
    public String push_score_url;
    public String rank_push;

    /**
     * These arrive as numeric strings: "money", "income" and "total_income" are parsed as doubles,
     * and "score" as an int.
     */
    public double mMoney = 0;
    public long mScore = 0;
    public double mIncome = 0;
    public double mTotalIncome = 0;
    public double mLevel = 0;
    public String notice = "";
    public String protocol = "";
    public String driver_id = "";
    /**
     * Filled from the short key "ot".
     */
    public int mOnlineTime = 0;
    /**
     * Read with optInt, so a missing "orders" sets it to 0 instead of keeping an earlier value.
     */
    public int orders=0;
    public CEDJContact contact = null;
    public int min_money = 0;
    public int max_money=0;
    /**
     * Created only when the JSON has a "version" key; otherwise it stays null or keeps an earlier
     * instance.
     */
    public CEVersionC versionC;
    public String invite_link = "";

    // 取消原因列表
    public ArrayList<String> cancel_reasons = new ArrayList<String>();
    // 停车点取消原因列表
    public ArrayList<String> parking_cancel_reasons = new ArrayList<String>();

    public String zd_agent="";
    public String zd_agent_msg = "";
    public String zd_income = "";
    public String zd_income_url = "";
    public String zd_msg = "";
    public String pt_msg = "";

    /**
     * Created once by the field initializer; initWithJson appends to this list and the banner
     * lists without clearing them, so two calls on one object give duplicate entries.
     */
    public ArrayList<CEParking> parkings = new ArrayList<CEParking>();

    /**
     * Filled from the "bridge" array, each element supplying "img" as the URL and "link" as the
     * link.
     */
    public ArrayList<ADInfo> info = new ArrayList<>();
    public ArrayList<ADInfo> begin_bridge = new ArrayList<>();
    public ArrayList<ADInfo> loading_bridge = new ArrayList<>();

    public String audit_status = "";

    public String cancel_order_msg = "";

    public String money_msg = "";


    /**
     * Sets the promotion strings to empty, so they are non-null before initWithJson runs.
     */
    public CEDJPartnerConfig() {
        mNewPromotions = 0;
        mPromotionVersion = "";
        mTitle = "";
        mUrl = "";
    }

    public void initWithJson(JSONObject jObject) throws JSONException, MalformedURLException, ParseException {
        String str_val = null;
        String str_key = "";

        // getBoolean throws JSONException for a value that is neither a boolean nor
        // "true"/"false"; fields read before the failure keep their new values.
        str_key = "is_baoxian";
        if (jObject.has(str_key) == true) {
            is_baoxian = jObject.getBoolean(str_key);
        }

        str_key = "charge_msg";
        if (jObject.has(str_key) == true) {
            charge_msg = jObject.getString(str_key);
        }
        str_key = "dj_card_url";
        if (jObject.has(str_key) == true) {
            dj_card_url = jObject.getString(str_key);
        }

        str_key = "daijiao_url";
        if (jObject.has(str_key) == true) {
            daijiao_url = jObject.getString(str_key);
        }

        str_key = "no_show_order";
        if (jObject.has(str_key) == true) {
            no_show_order = jObject.getString(str_key);
        }
        str_key = "bikan";
        if (jObject.has(str_key) == true) {
            bikan = jObject.getString(str_key);
        }
        str_key = "alert_msg";
        if (jObject.has(str_key) == true) {
            alert_msg = jObject.getString(str_key);
        }
        str_key = "end_vip_time";
        if (jObject.has(str_key) == true) {
            end_vip_time = jObject.getString(str_key);
        }
        str_key = "is_zdvip";
        if (jObject.has(str_key) == true) {
            is_zdvip = jObject.getBoolean(str_key);
        }
        str_key = "zd_card_url";
        if (jObject.has(str_key) == true) {
            zd_card_url = jObject.getString(str_key);
        }
        str_key = "sub_num";
        if (jObject.has(str_key) == true) {
            // getInt throws JSONException when "sub_num" is present but not numeric.
            sub_num = jObject.getInt(str_key);
        }
        str_key = "order_task_note";
        if (jObject.has(str_key) == true) {
            order_task_note = jObject.getString(str_key);
        }
        str_key = "money_msg";
        if (jObject.has(str_key) == true) {
            money_msg = jObject.getString(str_key);
        }
        str_key = "push_score_url";
        if (jObject.has(str_key) == true) {
            push_score_url = jObject.getString(str_key);
        }
        str_key = "rank_push";
        if (jObject.has(str_key) == true) {
            rank_push = jObject.getString(str_key);
        }

        str_key = "zd_income";
        if (jObject.has(str_key) == true) {
            zd_income = jObject.getString(str_key);
        }

        str_key = "zd_income_url";
        if (jObject.has(str_key) == true) {
            zd_income_url = jObject.getString(str_key);
        }

        str_key = "invite_link";
        if (jObject.has(str_key) == true) {
            invite_link = jObject.getString(str_key);
        }
        str_key = "zd_agent_msg";
        if (jObject.has(str_key) == true) {
            zd_agent_msg = jObject.getString(str_key);
        }
        str_key = "cancel_order_msg";
        if (jObject.has(str_key) == true) {
            cancel_order_msg = jObject.getString(str_key);
        }
        str_key = "zd_msg";
        if (jObject.has(str_key) == true) {
            zd_msg = jObject.getString(str_key);
        }

        str_key = "zd_agent";
        if (jObject.has(str_key) == true) {
            zd_agent = jObject.getString(str_key);
        }

        str_key = "pt_msg";
        if (jObject.has(str_key) == true) {
            pt_msg = jObject.getString(str_key);
        }

        // The promotion count is captured here but parsed only after the "audit_status" read. When
        // "new_promotions" is absent, str_val is still null from the start of the method, so
        // nothing is parsed.
        str_key = "new_promotions";
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
        }
        str_key = "audit_status";
        if (jObject.has(str_key) == true) {
            audit_status = jObject.getString(str_key);
        }
        if (str_val != null && str_val.length() > 0) {
            // A value such as "3" gives 3; a non-integer string throws NumberFormatException.
            mNewPromotions = Integer.valueOf(str_val);
        }
        str_key = "promotion_version";
        if (jObject.has(str_key) == true) {
            mPromotionVersion = jObject.getString(str_key);
        }
        str_key = "promotion";
        if (jObject.has(str_key) == true) {
            // str_key is reused for the inner keys, which are looked up in the nested object, not
            // the top level.
            JSONObject jPromotion = jObject.getJSONObject(str_key);

            str_key = "title";
            if (jPromotion.has(str_key) == true) {
                mTitle = jPromotion.getString(str_key);
            }
            str_key = "url";
            if (jPromotion.has(str_key) == true) {
                mUrl = jPromotion.getString(str_key);
            }
        }
        str_key = "money";
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
            if (str_val != null && str_val.length() > 0) {
                mMoney = Double.parseDouble(str_val);
            }
        }
        str_key = "score";
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
            if (str_val != null && str_val.length() > 0) {
                // Integer.parseInt is widened to long here, so scores beyond the int range throw
                // even though mScore is a long.
                mScore = Integer.parseInt(str_val);
            }
        }
        str_key = "income";
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
            if (str_val != null && str_val.length() > 0) {
                mIncome = Double.parseDouble(str_val);
            }
        }
        str_key = "total_income";
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
            if (str_val != null && str_val.length() > 0) {
                mTotalIncome = Double.parseDouble(str_val);
            }
        }
        str_key = "level";
        str_val = null;
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
            if (str_val != null && str_val.length() > 0) {
                mLevel = Double.parseDouble(str_val);
            }
        }
        str_key = "im_user";
        if (jObject.has(str_key) == true) {
            mImUser = jObject.getString(str_key);
        }
        str_key = "im_pwd";
        if (jObject.has(str_key) == true) {
            mImPwd = jObject.getString(str_key);
        }
        str_key = "protocol";
        if (jObject.has(str_key) == true) {
            protocol = jObject.getString(str_key);
        }
        str_key = "driver_id";
        if (jObject.has(str_key) == true) {
            driver_id = jObject.getString(str_key);
        }
        str_key = "ot";
        // This reset is needed because the parse sits outside the has block. Without it, a missing
        // "ot" would reparse the last string read, such as a "level" of "4.5", and throw.
        str_val = null;
        if (jObject.has(str_key) == true) {
            str_val = jObject.getString(str_key);
        }
        if (str_val != null && str_val.length() > 0) {
            mOnlineTime = Integer.valueOf(str_val);
        }
        str_key = "notice";
        if (jObject.has(str_key) == true) {
            notice = jObject.getString(str_key);
        }
        // optInt returns 0 when the key is missing.
        orders = jObject.optInt("orders");


        if (jObject.has("contact")) {
            // A new contact replaces any previous one only when the key is present.
            contact = new CEDJContact();
            contact.initWithJson(jObject.getJSONObject("contact"));
        }

        str_key = "audit_status";
        if (jObject.has("audit_status")) {
            audit_status = jObject.getString(str_key);
        }

        // These three reads overwrite the fields on every call: missing amounts become 0 and a
        // missing "checkin" becomes false.
        max_money = jObject.optInt("max_money");
        min_money = jObject.optInt("min_money");
        checkin = jObject.optBoolean("checkin");

        // A new list is created on each call, so repeated calls replace the reasons rather than
        // accumulate them.
        cancel_reasons = new ArrayList<String>();
        JSONArray cancelReasonJA = jObject.optJSONArray("cancel_reasons");
        if (cancelReasonJA != null) {
            for (int i = 0; i < cancelReasonJA.length(); i++) {
                cancel_reasons.add(cancelReasonJA.optString(i));
            }
        }
        parking_cancel_reasons = new ArrayList<String>();
        JSONArray parkingCancelReasonJA = jObject.optJSONArray("parking_cancel_reasons");
        if (parkingCancelReasonJA != null) {
            for (int i = 0; i < parkingCancelReasonJA.length(); i++) {
                parking_cancel_reasons.add(parkingCancelReasonJA.optString(i));
            }
        }
        // Each parking is parsed on its own: an exception from one entry is printed and only that
        // entry is skipped, so three entries with one bad one yield two parkings.
        JSONArray parkingsJa = jObject.optJSONArray("parkings");
        if (parkingsJa != null) {
            for (int i = 0; i < parkingsJa.length(); i++) {
                CEParking ceParking = new CEParking();
                try {
                    ceParking.initWithJson(parkingsJa.optJSONObject(i));
                    parkings.add(ceParking);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray jsonArray = jObject.optJSONArray("bridge");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ADInfo adInfo = new ADInfo();
                // getJSONObject and getString throw when an element is not an object or lacks
                // "img" or "link". That exception leaves initWithJson, so the later banner lists,
                // the version and the price template are not read.
                adInfo.setUrl(jsonArray.getJSONObject(i).getString("img"));
                adInfo.setLink(jsonArray.getJSONObject(i).getString("link"));
                info.add(adInfo);
            }
        }

        // Same element shape as "bridge", stored in begin_bridge.
        JSONArray jsArray = jObject.optJSONArray("begin_bridge");
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                ADInfo adInfo = new ADInfo();
                adInfo.setUrl(jsArray.getJSONObject(i).getString("img"));
                adInfo.setLink(jsArray.getJSONObject(i).getString("link"));
                begin_bridge.add(adInfo);
            }
        }
        //加载
        JSONArray array = jObject.optJSONArray("loading_bridge");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ADInfo adInfo = new ADInfo();
                adInfo.setUrl(array.getJSONObject(i).getString("img"));
                adInfo.setLink(array.getJSONObject(i).getString("link"));
                loading_bridge.add(adInfo);
            }
        }


        if (jObject.has("version")) {
            versionC = new CEVersionC(jObject.optJSONObject("version"));

        }

        // Only when "price_template" is an object are its "id" and "name" copied into template_id
        // and name; absent subkeys keep earlier values.
        if (jObject.optJSONObject("price_template") != null) {
            JSONObject js = jObject.optJSONObject("price_template");
            if (js.has("id")) {

                template_id = js.optString("id");
            }
            if (js.has("name")) {
                name = js.optString("name");
            }
        }


    }
}
