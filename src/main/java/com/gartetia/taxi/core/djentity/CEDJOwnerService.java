package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service offered to a car owner. Keeps the entry as the server sent it.
 */
public class CEDJOwnerService implements Serializable {
    private static final long serialVersionUID = 3L;
    // Json
    public String mJson = null;

    public void initWithJson(JSONObject a_jobj) throws JSONException, MalformedURLException, ParseException {
        mJson = a_jobj.toString();
    }
}
