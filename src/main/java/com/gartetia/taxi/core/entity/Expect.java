/*
 * Parses a cost estimate reply into a total and a list of price entries, each built by
 * CEDJCostPriceNvs from one element of the price array.
 */
package com.gartetia.taxi.core.entity;

import com.gartetia.taxi.core.djentity.CEDJBase;
import com.gartetia.taxi.core.djentity.CEDJCostPriceNvs;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expect extends CEDJBase {

    public int total;
    public ArrayList<CEDJCostPriceNvs> mNvs;

    public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException {
        String str_key = "";

        // total
        str_key = "total";
        // getInt throws JSONException if total is present but not numeric; if total is absent, it
        // keeps its prior value.
        if (jsonObject.has(str_key)) {
            total = jsonObject.getInt(str_key);
        }

        // When price is present, mNvs is replaced by a new list, so entries from an earlier call
        // are dropped; when price is absent, mNvs stays as it was, null on a fresh object.
        if (jsonObject.has("price")) {
            this.mNvs = new ArrayList<>();
            // The price value is taken as text and re-parsed into a JSONArray; an empty string
            // leaves mNvs as an empty list.
            String dataArrayString = jsonObject.getString("price");
            JSONArray dataArray;
            if (dataArrayString.length() > 0) {
                dataArray = new JSONArray(dataArrayString);
                int cnt = dataArray.length();
                if (cnt > 0){
                    // Each element must be an object, or getJSONObject throws and the partly
                    // filled list remains in mNvs.
                    for (int i = 0; i < cnt; i++) {
                        CEDJCostPriceNvs nvsItem = new CEDJCostPriceNvs();
                        nvsItem.initWithJson(dataArray.getJSONObject(i));
                        this.mNvs.add(nvsItem);
                    }
                }
            }
        }

    }
}
