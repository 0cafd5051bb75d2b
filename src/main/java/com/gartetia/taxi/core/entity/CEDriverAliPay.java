/*
 * Collects Alipay payment parameters from a JSON object. The app credentials sit at the top level
 * and the order details under a nested pay object.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付参数
 */
public class CEDriverAliPay {
    public String appid;
    public String private_key;

    public String out_trade_no;//商户网站唯一订单号
    public String total_fee;//所有支付金额的总和
    public String notify_url;
    public String title;
    public String body;
    public String timestamp;//生成签名时间戳





    public void initWithJson(JSONObject json) throws JSONException {
        if (json.has("appid")) {
            appid = json.getString("appid");
        }

        if (json.has("private_key")) {
            private_key = json.getString("private_key");
        }

        // pay is required: getJSONObject throws JSONException when it is missing, after appid and
        // private_key have already been set.
        JSONObject json1 = json.getJSONObject("pay");
        if (json1.has("out_trade_no")) {
            out_trade_no = json1.getString("out_trade_no");
        }
        if (json1.has("total_fee")) {
            total_fee = json1.getString("total_fee");
        }
        if (json1.has("notify_url")) {
            notify_url = json1.getString("notify_url");
        }
        if (json1.has("title")) {
            title = json1.getString("title");
        }
        if (json1.has("body")) {
            body = json1.getString("body");
        }
        if (json1.has("timestamp")) {
            timestamp = json1.getString("timestamp");
        }
    }
}
