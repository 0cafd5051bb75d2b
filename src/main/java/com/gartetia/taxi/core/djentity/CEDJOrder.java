package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the driving service. Keeps the entry as the server sent it.
 */
public class CEDJOrder implements Serializable {
    private static final long serialVersionUID = 3L;
    // 下单手机号
    public String mMobile = "";
    // Json
    public String mJson = null;

    public void initWithJson(JSONObject a_jobj) throws JSONException, MalformedURLException, ParseException {
        if (a_jobj.has("mobile")) {
            mMobile = a_jobj.getString("mobile");
        }
        mJson = a_jobj.toString();
    }
}
