/*
 * Collects a driver's statistics, such as incomes, order counts, ratings and level, from the
 * nested "info" object of a server reply.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartnerInfo extends CEDJBase
{
    private static final long serialVersionUID = 3L;
    public double sendorder_income;
    public double order_invite2;
    public int total_evalutes;
    /**
     * The percentage and most counts and incomes are kept as strings exactly as sent, not parsed.
     */
    public String good_evalute_percent;
    public String ontime_order;
    public String cancel_order;
    public String speed;
    public String total_orders;
    public String month_income;
    public String today_income;
    public String total_income;
    public double level;
    public String total_online;
    public String order_invite;
    public String ytd_income;
    public String ytd_sendorder_income;
    public int min_money;

    /**
     * getJSONObject throws JSONException if "info" is missing. Every other field uses opt reads,
     * so a missing key becomes NaN for doubles, 0 for ints and "" for strings, and no field keeps
     * an earlier value.
     */
    public void initWithJson(JSONObject jObject) throws JSONException, MalformedURLException, ParseException
    {
        JSONObject info = jObject.getJSONObject("info");
        sendorder_income = info.optDouble("sendorder_income");
        order_invite2 = info.optDouble("order_invite2");
        total_evalutes = info.optInt("total_evalutes");
        good_evalute_percent = info.optString("good_evalute_percent");
        ontime_order = info.optString("ontime_order");
        cancel_order = info.optString("cancel_order");
        speed = info.optString("speed");
        total_orders = info.optString("total_orders");
        month_income = info.optString("month_income");
        today_income = info.optString("today_income");
        total_income = info.optString("total_income");
        level = info.optDouble("level");
        total_online = info.optString("total_online");
        order_invite = info.optString("order_invite");
        ytd_income = info.optString("ytd_income");
        ytd_sendorder_income = info.optString("ytd_sendorder_income");
        min_money = info.optInt("min_money");
    }
}
