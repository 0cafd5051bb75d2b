package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon of the taxi service. Keeps the entry as the server sent it.
 */
public class CECoupon implements Serializable {
    private static final long serialVersionUID = 3L;
    // Json
    public String mJson = null;

    public void initWithJson(JSONObject a_jobj) throws JSONException, MalformedURLException, ParseException {
        mJson = a_jobj.toString();
    }
}
