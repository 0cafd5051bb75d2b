/*
 * Parses a user's account details from JSON: display and contact text, a token and a first-login
 * flag.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String name;
	public String avatar;
	public String token;
	public String weixin_id;
	public String mobile;
	public String real_name;
	public String gender;
	
	public int blue_verson;
	public String blue_url;
	public boolean is_first_login;
	/**
	 * 初始化不包含内部对象的内容
	 * ***/
	public void initWithJson(JSONObject jsonObject) throws JSONException,
	MalformedURLException, ParseException {
		String str_key = "";

		// name
		str_key = "name";
		// Every string field is copied only when its key exists, so absent keys leave earlier
		// values in place, null on a fresh object.
		if (jsonObject.has(str_key))
			this.name = jsonObject.optString(str_key);

		// avatar
		str_key = "avatar";
		if (jsonObject.has(str_key))
			this.avatar = jsonObject.optString(str_key);
		
		// token
		str_key = "token";
		if (jsonObject.has(str_key))
			this.token = jsonObject.optString(str_key);

		// weixin_id
		str_key = "weixin_id";
		if (jsonObject.has(str_key))
			this.weixin_id = jsonObject.optString(str_key);
		
		// mobile
		str_key = "mobile";
		if (jsonObject.has(str_key)) 
			this.mobile = jsonObject.optString(str_key);
		
		str_key = "real_name";
		if (jsonObject.has(str_key)) 
			this.real_name = jsonObject.optString(str_key);
		
		str_key = "gender";
		if (jsonObject.has(str_key)) 
			this.gender = jsonObject.optString(str_key);
		
		str_key = "is_first_login";
		// optBoolean accepts a JSON boolean or the strings "true" and "false" in any case; any
		// other value gives false.
		if (jsonObject.has(str_key)) 
			this.is_first_login = jsonObject.optBoolean(str_key);
	}
}
