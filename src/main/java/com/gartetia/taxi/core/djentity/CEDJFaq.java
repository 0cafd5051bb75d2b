package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question and answer of the help list. Keeps the entry as the server sent it.
 */
public class CEDJFaq implements Serializable {
    private static final long serialVersionUID = 3L;
    // Json
    public String mJson = null;

    public void initWithJson(JSONObject a_jobj) throws JSONException, MalformedURLException, ParseException {
        mJson = a_jobj.toString();
    }
}
