package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The partner app's release as the config names it. Keeps the entry as the server sent it.
 */
public class CEVersionC implements Serializable {
    private static final long serialVersionUID = 3L;
    // Json
    public String mJson = null;

    public CEVersionC(JSONObject a_jobj) {
        if (a_jobj != null) {
            mJson = a_jobj.toString();
        }
    }
}
