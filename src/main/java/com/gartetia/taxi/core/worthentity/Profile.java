/*
 * Parses a person's profile from JSON into public fields. It implements Serializable, so each
 * field must stay serializable; all of them are int or String. Only id is numeric, and every other
 * field, including age, height, weight and the is_ flags, is kept as text.
 */
package com.gartetia.taxi.core.worthentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements Serializable {
	public int id;
	public String user_id;
	public String name;
	public String sex;
	public String age;
	public String height;
	public String weight;
	public String is_drunk;
	public String is_smoke;
	public String is_self;
	public String created_at;
	public String updated_at;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// id
		str_key = "id";
		// optInt returns 0 for a present id that is not numeric; absent keys leave fields as they
		// were.
		if (jsonObject.has(str_key))
			this.id = jsonObject.optInt(str_key);

		// user_id
		str_key = "user_id";
		// user_id is text here, unlike the int user_id in Measure and MeasureLog.
		if (jsonObject.has(str_key))
			this.user_id = jsonObject.optString(str_key);

		// name
		str_key = "name";
		if (jsonObject.has(str_key))
			this.name = jsonObject.optString(str_key);

		// sex
		str_key = "sex";
		if (jsonObject.has(str_key))
			this.sex = jsonObject.optString(str_key);

		// age
		str_key = "age";
		if (jsonObject.has(str_key))
			this.age = jsonObject.optString(str_key);

		// height
		str_key = "height";
		if (jsonObject.has(str_key))
			this.height = jsonObject.optString(str_key);

		// weight
		str_key = "weight";
		if (jsonObject.has(str_key))
			this.weight = jsonObject.optString(str_key);
			
		// is_drunk
		str_key = "is_drunk";
		// The is_ flags stay strings; optString turns a JSON boolean into "true" or "false", so
		// callers compare text rather than booleans.
		if (jsonObject.has(str_key))
			this.is_drunk = jsonObject.optString(str_key);

		// is_smoke
		str_key = "is_smoke";
		if (jsonObject.has(str_key))
			this.is_smoke = jsonObject.optString(str_key);

		// is_self
		str_key = "is_self";
		if (jsonObject.has(str_key))
			this.is_self = jsonObject.optString(str_key);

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
