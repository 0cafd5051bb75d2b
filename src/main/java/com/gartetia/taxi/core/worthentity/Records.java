/*
 * Parses one dated average from JSON, keeping both date and avg as text; absent keys leave the
 * fields unchanged.
 */
package com.gartetia.taxi.core.worthentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Records implements Serializable{
	public String date;
	public String avg;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// date
		str_key = "date";
		if (jsonObject.has(str_key))
			this.date = jsonObject.optString(str_key);

		// avg
		str_key = "avg";
		if (jsonObject.has(str_key))
			this.avg = jsonObject.optString(str_key);
	}
}
