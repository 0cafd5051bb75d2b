/*
 * Holds VIP data read from a JSON object: Vipshop entries, a list of note strings and one
 * advertising note.
 */
package com.gartetia.taxi.core.command;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vip {
	public ArrayList<Vipshop> vipshops;
	public List<String> vip_note;
	public String adv_note;
	
	/**
	 * Each field is set only when its key is present and otherwise keeps its prior value, which is
	 * null for a new object. A present but empty array gives an empty list. getJSONArray throws
	 * JSONException when the value is not an array, and fields already set stay in place.
	 */
	public void initWithJson(JSONObject a_json) 
	throws JSONException
	{
		final String json_key_vip_shop = "vip_shop";
		final String json_key_vip_note = "vip_note";
		final String json_key_adv_note = "adv_note";
		if(a_json.has(json_key_vip_shop))
		{
			JSONArray jsonVipArray = a_json.getJSONArray(json_key_vip_shop);
			vipshops = new ArrayList<Vipshop>();
			for (int i = 0; i < jsonVipArray.length(); i++) {
				JSONObject jsonVip = jsonVipArray.getJSONObject(i);
				Vipshop vipshop = new Vipshop();
				vipshop.initWithJson(jsonVip);
				vipshops.add(vipshop);
			}
		}
		
		if(a_json.has(json_key_vip_note))
		{
			JSONArray jsonNoteArray = a_json.getJSONArray(json_key_vip_note);
			vip_note = new ArrayList<String>();
			for (int i = 0; i < jsonNoteArray.length(); i++) {
				vip_note.add(jsonNoteArray.getString(i));
			}
		}
		
		if(a_json.has(json_key_adv_note))
		{
			adv_note = a_json.optString(json_key_adv_note);
		}
		
	}
}
