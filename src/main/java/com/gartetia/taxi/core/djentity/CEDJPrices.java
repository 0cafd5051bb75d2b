/*
 * Holds one price template's parameters copied from a JSON object, along with a reference to that
 * object.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEDJPrices {
    public double qb = 0.0;
    public int qb_distance, one_origin = 0;
    public String qb_time;
    public int distance_plus, distance_price, yong_jin;
    public boolean is_round = false;
    public int wait_plus, wait_price;
    public String plus = "", wait = "", wait_minute = "";
    public double discount, coupon, pay_money;
    public int vip;

    public String name = "";
    public String template_id = "";

    public long start_time;
    public JSONObject jo;

    public String modeType = "0";
    public int count_prices;

    /**
     * Every field except count_prices is overwritten on each call. Missing doubles such as qb
     * become NaN, ints become 0, and strings become "", so modeType loses its "0" default.
     * count_prices is set only when its key exists and otherwise keeps its previous value.
     */
    public void initWithJson(JSONObject jo) {

        qb_distance = jo.optInt("qb_distance");
        qb_time = jo.optString("qb_time");
        qb = jo.optDouble("qb");
        distance_plus = jo.optInt("distance_plus");
        distance_price = jo.optInt("distance_price");
        wait_plus = jo.optInt("wait_plus");
        wait_price = jo.optInt("wait_price");

        discount = jo.optDouble("discount");
        coupon = jo.optDouble("coupon");
        pay_money = jo.optDouble("pay_money");
        vip = jo.optInt("vip");
        one_origin = jo.optInt("one_origin");
        start_time = jo.optLong("start_time");
        is_round = jo.optBoolean("is_round");

        plus = jo.optString("plus");
        wait = jo.optString("wait");
        wait_minute = jo.optString("wait_minute");
        name = jo.optString("name");
        template_id = jo.optString("template_id");
        // Read from the key "yongjin", which has no underscore.
        yong_jin = jo.optInt("yongjin");

        // Stores the same JSONObject reference, so later changes to that object show through this
        // field.
        this.jo = jo;
        modeType = jo.optString("modeType");

        if (jo.has("count_prices")) {
            count_prices = jo.optInt("count_prices");
        }
    }
}
