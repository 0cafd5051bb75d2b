/*
 * Parses an app configuration reply into a share link plus three nested groups: service links
 * (Url), a Bluetooth download entry and a Version update entry. Config.initWithJson creates each
 * group only when its key is present and hands the nested object to that group's own initWithJson.
 * The groups are inner, non-static classes, so each one is created through a Config instance.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {

	/**
	 * The version here is an int, and optInt gives 0 when the value is not numeric.
	 */
	public class Bluetooth {
		public String url;
		public int version;

		public void initWithJson(JSONObject jsonObject) throws JSONException,
				MalformedURLException, ParseException {
			String str_key = "";

			// url
			str_key = "url";
			if (jsonObject.has(str_key))
				this.url = jsonObject.optString(str_key);
			// version
			str_key = "version";
			if (jsonObject.has(str_key))
				this.version = jsonObject.optInt(str_key);

		}
	}

	/**
	 * version and min_version are kept as text, so comparing them is left to callers.
	 */
	public class Version {
		public String content;
		public String version;
		public String min_version;
		public String title;
		public String url;

		public void initWithJson(JSONObject jsonObject) throws JSONException,
				MalformedURLException, ParseException {
			String str_key = "";

			// url
			str_key = "url";
			if (jsonObject.has(str_key))
				this.url = jsonObject.optString(str_key);
			// title
			str_key = "title";
			if (jsonObject.has(str_key))
				this.title = jsonObject.optString(str_key);
			// content
			str_key = "content";
			if (jsonObject.has(str_key))
				this.content = jsonObject.optString(str_key);
			// version
			str_key = "version";
			if (jsonObject.has(str_key))
				this.version = jsonObject.optString(str_key);
			// min_version
			str_key = "min_version";
			if (jsonObject.has(str_key))
				this.min_version = jsonObject.optString(str_key);

		}
	}

	public class Url {
		public String duiba_login;
		public String duiba_record;
		public String weidian;

		public void initWithJson(JSONObject jsonObject) throws JSONException,
				MalformedURLException, ParseException {
			String str_key = "";

			// duiba_login
			str_key = "duiba_login";
			if (jsonObject.has(str_key))
				this.duiba_login = jsonObject.optString(str_key);
				
			// duiba_record
			str_key = "duiba_record";
			if (jsonObject.has(str_key))
				this.duiba_record = jsonObject.optString(str_key);
				
			// weidian
			str_key = "weidian";
			if (jsonObject.has(str_key))
				this.weidian = jsonObject.optString(str_key);
		}
	}

	public String share_url;
	public Url url;
	public Bluetooth bluetooth;

	public Version version;
	
	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";

		// share_url
		str_key = "share_url";
		if (jsonObject.has(str_key))
			this.share_url = jsonObject.optString(str_key);

		// url
		str_key = "url";
		// Each nested value must be a JSON object: optJSONObject returns null otherwise, and the
		// group's initWithJson calls has on its argument.
		if (jsonObject.has(str_key)) {
			Url obj = new Url();
			obj.initWithJson(jsonObject.optJSONObject(str_key));
			// The field is assigned only after the group's parsing finishes, so a throw leaves the
			// previous group in place.
			this.url = obj;
		}

		// bluetooth
		str_key = "bluetooth";
		if (jsonObject.has(str_key)) {
			Bluetooth obj = new Bluetooth();
			obj.initWithJson(jsonObject.optJSONObject(str_key));
			this.bluetooth = obj;
		}

		// A missing group key leaves that field unchanged, null on a fresh Config.
		str_key = "version";
		if (jsonObject.has(str_key)) {
			Version obj = new Version();
			obj.initWithJson(jsonObject.optJSONObject(str_key));
			this.version = obj;
		}

	}
}
