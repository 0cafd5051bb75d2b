/*
 * Parses one measurement log entry from JSON into ids, a measure time, a value and timestamps.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureLog {
	public int id;
	public int user_id;
	public int measure_id;
	public String measure_time;
	public String value;
	public String created_at;
	public String updated_at;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// id
		str_key = "id";
		// Fields are set only for keys that are present, so absent ones keep their prior values;
		// optInt turns a present non-numeric id into 0.
		if (jsonObject.has(str_key))
			this.id = jsonObject.optInt(str_key);

		// user_id
		str_key = "user_id";
		if (jsonObject.has(str_key))
			this.user_id = jsonObject.optInt(str_key);

		// measure_id
		str_key = "measure_id";
		if (jsonObject.has(str_key))
			this.measure_id = jsonObject.optInt(str_key);

		// measure_time
		str_key = "measure_time";
		if (jsonObject.has(str_key))
			this.measure_time = jsonObject.optString(str_key);

		// value
		str_key = "value";
		// value is stored as text, so a numeric reading arrives in its string form and callers
		// must parse it.
		if (jsonObject.has(str_key))
			this.value = jsonObject.optString(str_key);

		// created_at
		str_key = "created_at";
		if (jsonObject.has(str_key))
			this.created_at = jsonObject.optString(str_key);

		// updated_at
		str_key = "updated_at";
		if (jsonObject.has(str_key))
			this.updated_at = jsonObject.optString(str_key);
	}
}
