/*
 * Copies bank, balance and binding fields from a JSON object, each only when its key is present,
 * so absent keys keep their previous value, null or false.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJBankInfo {
    //提现申请再次申请的时候，返回的银行信息
    public String bank_info;
    public String balance;
    public boolean is_bind;
    public String out_name;//银行卡姓名
    public String out_avatar;
    public String content;

    public void initWithJson(JSONObject json) throws JSONException {
        if (json.has("bank_info")) {
            bank_info = json.optString("bank_info");
        }
        if (json.has("balance")) {
            balance = json.optString("balance");
        }
        if (json.has("is_bind")) {
            // optBoolean also accepts "true" or "false" text and falls back to false for anything
            // else, so a bad value does not throw here.
            is_bind = json.optBoolean("is_bind", false);
        }
        if (json.has("out_name")) {
            out_name = json.optString("out_name");
        }
        if (json.has("out_avatar")) {
            out_avatar = json.optString("out_avatar");
        }
        if (json.has("content")) {
            content = json.optString("content");
        }
    }
}
