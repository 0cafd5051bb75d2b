package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the entities that fill themselves from a server reply.
 */
public abstract class CEDJBase implements Serializable {
    private static final long serialVersionUID = 3L;

    public abstract void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException;
}
