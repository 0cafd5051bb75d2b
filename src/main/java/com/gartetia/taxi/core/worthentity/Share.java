package com.gartetia.taxi.core.worthentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Share implements Serializable{
	public int measure_id;
	public int score;
	public String imgUrl;
	public String link;
	public String title;
	public String desc;

	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// measure_id
		str_key = "measure_id";
		// optInt gives 0 when measure_id or score is not numeric.
		if (jsonObject.has(str_key))
			this.measure_id = jsonObject.optInt(str_key);

		// score
		str_key = "score";
		if (jsonObject.has(str_key))
			this.score = jsonObject.optInt(str_key);

		// share
		str_key = "share";
		// imgUrl, link, title and desc are nested under "share"; a "share" that is not an object
		// leaves them unset.
		if (jsonObject.optJSONObject(str_key) != null) {
			JSONObject obj = jsonObject.optJSONObject(str_key);
			// imgUrl
			str_key = "imgUrl";
			if (obj.has(str_key))
				this.imgUrl = obj.optString(str_key);

			// link
			str_key = "link";
			if (obj.has(str_key))
				this.link = obj.optString(str_key);

			// title
			str_key = "title";
			if (obj.has(str_key))
				this.title = obj.optString(str_key);

			// desc
			str_key = "desc";
			if (obj.has(str_key))
				this.desc = obj.optString(str_key);
		}

	}
}
