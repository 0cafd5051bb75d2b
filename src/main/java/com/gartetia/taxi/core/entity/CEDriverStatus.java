/*
 * Holds a driver's state parsed from a server JSON reply: a status enum, online time, a count, and
 * an optional image and link pair. Two static helpers translate between the enum and its uppercase
 * wire strings. initWithJson fills the fields from a JSONObject and routes any status text through
 * getStatus_data. The constructor sets the status to DS_NOTKNOWN, so a fresh object reports a
 * known enum value rather than null.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDriverStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static enum DriverStatus{
		DS_NOTKNOWN,	// 未知
		DS_ONLINE,		// 在线
		DS_OFFLINE,		// 离线
		DS_WORKING,		//任务中
	}
	
	private DriverStatus mDriverStatus;
	public int mOnlineTime = 0; // 在线时长
	public String url;
	public String img;
	public int ungrab_num;

	public static final String NOTKNOWN = ""; // 未知
	public static final String ONLINE = "ONLINE"; // 在线;
	public static final String OFFLINE = "OFFLINE"; // 离线
	public static final String WORKING = "WORKING"; // 任务中;

	/**
	 * Maps each known state to its constant; DS_NOTKNOWN and null both reach the last branch and
	 * give NOTKNOWN.
	 */
	public  static String getStatus_string(DriverStatus a_status) {
		if (a_status == DriverStatus.DS_ONLINE) {
			return ONLINE;
		} else if (a_status == DriverStatus.DS_OFFLINE) {
			return OFFLINE;
		} else if (a_status == DriverStatus.DS_WORKING) {
			return WORKING;
		} else {
			return NOTKNOWN;
		}
	}

	/**
	 * Matching ignores case, so "online" gives DS_ONLINE and any other text gives DS_NOTKNOWN;
	 * a_str must not be null, since equalsIgnoreCase is called on it.
	 */
	public  static DriverStatus getStatus_data(String a_str) {
		if (a_str.equalsIgnoreCase(ONLINE)) {
			return DriverStatus.DS_ONLINE;
		} else if (a_str.equalsIgnoreCase(OFFLINE)) {
			return DriverStatus.DS_OFFLINE;
		} else if (a_str.equalsIgnoreCase(WORKING)) {
			return DriverStatus.DS_WORKING;
		} else {
			return DriverStatus.DS_NOTKNOWN;
		}
	}

	public DriverStatus getDriverStatus() {
		return mDriverStatus;
	}

	public void setDriverStatus(DriverStatus a_driverStatus) {
		this.mDriverStatus = a_driverStatus;
	}
	
	public void setDriverStatus(String a_str) {
		this.mDriverStatus = getStatus_data(a_str);
	}
	
	public CEDriverStatus(){
		setDriverStatus(DriverStatus.DS_NOTKNOWN);
	} 
	
	public void initWithJson(JSONObject jsonObject) throws JSONException,
			MalformedURLException, ParseException {
		String str_key = "";
		
		// 在线时长
		String tmpOnlineTime = null;
		str_key = "ot";
		// A missing key leaves mOnlineTime at its prior value, 0 on a fresh object; a non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		if (jsonObject.has(str_key)) {
			tmpOnlineTime = jsonObject.getString(str_key);
		}
		if (tmpOnlineTime != null && tmpOnlineTime.length() > 0)
			mOnlineTime = Integer.valueOf(tmpOnlineTime);

		// status
		str_key = "status";
		if (jsonObject.has(str_key)) {
			setDriverStatus(jsonObject.getString(str_key));
		}
		// partner_status
		str_key = "partner_status";
		// Read after "status", so when both keys appear the partner_status value is the one kept.
		if (jsonObject.has(str_key)) {
			setDriverStatus(jsonObject.getString(str_key));
		}
		
		// ungrab_num
		ungrab_num = jsonObject.optInt("ungrab_num");
		// luck_draw: { "url": ..., "img": ... }
		str_key = "luck_draw";
		// luck_draw must be a JSON object or getJSONObject throws JSONException; url and img keep
		// their prior values when their keys are absent.
		if (jsonObject.has(str_key)) {
			JSONObject js = jsonObject.getJSONObject(str_key);
			str_key = "url";
			if (js.has(str_key)) 
				url = js.optString(str_key);
			
			str_key = "img";
			if (js.has(str_key)) 
				img = js.optString(str_key);
		}
	}

}
