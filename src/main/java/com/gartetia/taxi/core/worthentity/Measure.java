/*
 * Parses one measurement record from JSON, copying numeric ids, an average value, a text pattern
 * and timestamps into public fields.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Measure {
	public int id;
	public int user_id;
	public int profile_id;
	public double avg_value;
	public String pattern;
	public String created_at;
	public String updated_at;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// id
		str_key = "id";
		// Each field is set only when its key exists; optInt gives 0 for a present value that is
		// not numeric.
		if (jsonObject.has(str_key))
			this.id = jsonObject.optInt(str_key);

		// user_id
		str_key = "user_id";
		if (jsonObject.has(str_key))
			this.user_id = jsonObject.optInt(str_key);

		// profile_id
		str_key = "profile_id";
		if (jsonObject.has(str_key))
			this.profile_id = jsonObject.optInt(str_key);

		// profile_id
		str_key = "profile_id";
		if (jsonObject.has(str_key))
			this.profile_id = jsonObject.optInt(str_key);

		// avg_value
		str_key = "avg_value";
		// optDouble yields NaN when avg_value is present but not a number.
		if (jsonObject.has(str_key))
			this.avg_value = jsonObject.optDouble(str_key);

		// pattern
		str_key = "pattern";
		if (jsonObject.has(str_key))
			this.pattern = jsonObject.optString(str_key);

		// created_at
		str_key = "created_at";
		// Timestamps are kept as text, with no date parsing here.
		if (jsonObject.has(str_key))
			this.created_at = jsonObject.optString(str_key);

		// updated_at
		str_key = "updated_at";
		if (jsonObject.has(str_key))
			this.updated_at = jsonObject.optString(str_key);
	}
}
