/*
 * Parses one score change record from JSON into numeric ids and scores, plus text for the admin,
 * type, content, type id and timestamps.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreLog {
	public int id;
	public int user_id;
	public int last_score;
	public int change_score;
	public String admin_id;
	public String type;
	public String content;
	public String type_id;
	public String created_at;
	public String updated_at;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// id
		str_key = "id";
		if (jsonObject.has(str_key))
			this.id = jsonObject.optInt(str_key);

		// user_id
		str_key = "user_id";
		if (jsonObject.has(str_key))
			this.user_id = jsonObject.optInt(str_key);

		// last_score
		str_key = "last_score";
		// last_score and change_score are ints; optInt gives 0 when a present value is not
		// numeric, and an absent key leaves the prior value.
		if (jsonObject.has(str_key))
			this.last_score = jsonObject.optInt(str_key);

		// change_score
		str_key = "change_score";
		if (jsonObject.has(str_key))
			this.change_score = jsonObject.optInt(str_key);

		// admin_id
		str_key = "admin_id";
		// admin_id and type_id are read as text even when the JSON holds numbers, because
		// optString converts them.
		if (jsonObject.has(str_key))
			this.admin_id = jsonObject.optString(str_key);

		// type
		str_key = "type";
		if (jsonObject.has(str_key))
			this.type = jsonObject.optString(str_key);

		// created_at
		str_key = "created_at";
		if (jsonObject.has(str_key))
			this.created_at = jsonObject.optString(str_key);

		// updated_at
		str_key = "updated_at";
		if (jsonObject.has(str_key))
			this.updated_at = jsonObject.optString(str_key);
			
		// content
		str_key = "content";
		// Each key is read independently, so the order of these blocks does not matter and content
		// and type_id can follow the timestamps.
		if (jsonObject.has(str_key))
			this.content = jsonObject.optString(str_key);
			
		// type_id
		str_key = "type_id";
		if (jsonObject.has(str_key))
			this.type_id = jsonObject.optString(str_key);
	}
}
