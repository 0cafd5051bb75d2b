/*
 * Holds the insurance settings for a trip parsed from JSON: whether insurance is offered, its fee,
 * the prompt text, and the clause title and link nested in a baoxian_clause object. Each key is
 * copied only when present.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJBaoXian implements Serializable  {

    private static final long serialVersionUID = 1L;
    public boolean is_open = false;//是否开启报险
    public String save_fee;//开启报险的加收规定金额，元
    public String content;//提示用语
    public String title;//条款名称
    public String url;//保险条款
    public String is_baoxian;//本次行程是否报险 1为报险 2不保险
    public String baoxian_fee;//费用  是否给用户显示
    public String is_agree;//是否同意报险，1为同意，2不同意


    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
        if (json.has("is_open")) {
            // getBoolean accepts a boolean or the text "true"/"false" in any case; any other value
            // makes the whole call throw JSONException.
            is_open = json.getBoolean("is_open");
        }
        if (json.has("save_fee")) {
            save_fee = json.getString("save_fee");
        }
        if (json.has("content")) {
            content = json.getString("content");
        }
        // title and url live in a nested object. If baoxian_clause is present but is not an
        // object, getJSONObject throws and the keys after it are not read.
        if (json.has("baoxian_clause")) {
            JSONObject baoxian_clause = json.getJSONObject("baoxian_clause");
            if (baoxian_clause.has("title")) {
                title = baoxian_clause.getString("title");
            }
            if (baoxian_clause.has("url")) {
                url = baoxian_clause.getString("url");
            }
        }
        if (json.has("is_baoxian")) {
            is_baoxian = json.getString("is_baoxian");
        }
        if (json.has("baoxian_fee")) {
            baoxian_fee = json.getString("baoxian_fee");
        }
        if (json.has("is_agree")) {
            is_agree = json.getString("is_agree");
        }

    }
}
