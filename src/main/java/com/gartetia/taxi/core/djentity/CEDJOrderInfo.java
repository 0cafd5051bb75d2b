/*
 * Fills four sub-entities from an order reply, each only when its key is present. Every part is
 * created with the object, so absent keys leave fresh defaults rather than null. A present key
 * whose value is not a JSON object makes getJSONObject throw, and the parts filled before it keep
 * their new values.
 */
package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order with its price, partner and user, each filled from the key of the same name.
 */
public class CEDJOrderInfo implements Serializable {
    private static final long serialVersionUID = 3L;
    public CEDJOrder mOrder = new CEDJOrder();
    public CECostPrice mInfo = new CECostPrice();
    public CEDJPartner mPartner = new CEDJPartner();
    public CEDJUser mUser = new CEDJUser();

    public void initWithJson(JSONObject a_jobj) throws JSONException, MalformedURLException, ParseException {
        if (a_jobj.has("order")) {
            mOrder.initWithJson(a_jobj.getJSONObject("order"));
        }
        if (a_jobj.has("info")) {
            mInfo.initWithJson(a_jobj.getJSONObject("info"));
        }
        if (a_jobj.has("partner")) {
            mPartner.initWithJson(a_jobj.getJSONObject("partner"));
        }
        if (a_jobj.has("user")) {
            mUser.initWithJson(a_jobj.getJSONObject("user"));
        }
    }
}
