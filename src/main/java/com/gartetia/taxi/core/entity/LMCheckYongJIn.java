/*
 * Parses an account balance and commission reply into several text amounts, a count limit, and a
 * list of ADInfo banners built from the bridge array. All amounts are kept as strings, so callers
 * parse them as needed.
 */
package com.gartetia.taxi.core.entity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCheckYongJIn {

    public String balance_note;
    public String money;
    public String user_income;
    public String taxi_income;
    public String yongjin;
    public String max_yongjin;
    public int max_num;
    public ArrayList<ADInfo> info = new ArrayList<>();

    public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException {
        String str_key = "";

        //balance_note 0 账户余额备注
        str_key = "balance_note";
        // Each field is set only when its key exists, so absent fields keep their prior values,
        // null on a fresh object.
        if (jsonObject.has(str_key))
            this.balance_note = jsonObject.getString(str_key);

        //money(String): 账户余额 0
        str_key = "money";
        if (jsonObject.has(str_key))
            this.money = jsonObject.getString(str_key);


        //user_income(String):用户积分 0
        str_key = "user_income";
        if (jsonObject.has(str_key))
            this.user_income = jsonObject.getString(str_key);


        //taxi_income(String):专车积分 0
        str_key = "taxi_income";
        if (jsonObject.has(str_key))
            this.taxi_income = jsonObject.getString(str_key);

        //yongjin(String):账户允许的最大佣金 0
        str_key = "yongjin";
        if (jsonObject.has(str_key))
            this.yongjin = jsonObject.getString(str_key);

        //max_yongjin(String):每次可调的最大佣金 0
        str_key = "max_yongjin";
        if (jsonObject.has(str_key))
            this.max_yongjin = jsonObject.getString(str_key);

        //max_num(int):每次可调的最大个数 0
        str_key = "max_num";
        // getInt throws JSONException when max_num is present but not a number.
        if (jsonObject.has(str_key))
            this.max_num = jsonObject.getInt(str_key);

        // optJSONArray returns null when bridge is absent or not an array, and the loop is then
        // skipped.
        JSONArray jsonArray = jsonObject.optJSONArray("bridge");
        if(jsonArray != null) {
            // Items are appended to info, which is not cleared here, so a second call adds to the
            // banners from the first. Each element needs both img and link; otherwise getString
            // throws, and the items added so far stay in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                ADInfo adInfo = new ADInfo();
                adInfo.setUrl(jsonArray.getJSONObject(i).getString("img"));
                adInfo.setLink(jsonArray.getJSONObject(i).getString("link"));
                this.info.add(adInfo);
            }
        }
    }
}
