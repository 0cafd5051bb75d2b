/*
 * Holds one VIP shop item as six strings copied from a JSON object.
 */
package com.gartetia.taxi.core.command;

import org.json.JSONObject;

public class Vipshop {
	public String name;
	public String desc;
	public String title;
	public String price;
	public String y_price;
	public String img;
	
	/**
	 * Each field is set only when its key exists, so an absent key keeps the prior value (null on
	 * a new object). optString turns a non-string value into its text, so a price of 12.5 becomes
	 * "12.5".
	 */
	public void initWithJson(JSONObject a_json) {
		final String json_key_name = "name";
		final String json_key_desc = "desc";
		final String json_key_title = "title";
		final String json_key_price = "price";
		final String json_key_y_price = "y_price";
		final String json_key_img = "img";
		
		if(a_json.has(json_key_name))
		{
			name = a_json.optString(json_key_name);
		}
		
		if(a_json.has(json_key_desc))
		{
			desc = a_json.optString(json_key_desc);
		}
		
		if(a_json.has(json_key_title))
		{
			title = a_json.optString(json_key_title);
		}
		
		if(a_json.has(json_key_price))
		{
			price = a_json.optString(json_key_price);
		}
		
		if(a_json.has(json_key_y_price))
		{
			y_price = a_json.optString(json_key_y_price);
		}
		
		if(a_json.has(json_key_img))
		{
			img = a_json.optString(json_key_img);
		}
	}
}
