/*
 * Fills a record of numeric, text and list fields from one JSON object, which callers then read
 * through public fields after calling initWithJson. Most keys are copied only when present, so
 * fields keep their defaults otherwise. A nested nvs array is turned into a list of
 * CEDJCostPriceNvs items, each filled by its own initWithJson.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CECostPrice extends CEDJBase {
	private static final long serialVersionUID = 3L;
	
	public double mQb;
	public double moling;
	public String mQbValue = "";
	public String mQbDistance = "";
	public double mWait;
	public int mWaitValue;
	public int djx;
	public double mDistance;
	public double mDistanceValue;
	public double mDj;
	public int mOrigin;
	public String mDiscount = "0";
	public String mFanli = "0";
	public String mOneOrigin = "0";
	// 输入框金额
	public double mTotal;
	// 优惠后金额
	public int mTotal_n;
	public double mCoupon;
	public int mUseCoupon;
	public ArrayList<CEDJCostPriceNvs> mNvs;
	public String cost_time_desc = "";
	public long end_time = 0L;

	/**
	 * Absent keys leave their fields untouched, while a present key with the wrong type makes
	 * getDouble, getInt or getString throw JSONException and stops the remaining keys from being
	 * read.
	 */
	@Override
	public void initWithJson(JSONObject a_jobj) throws JSONException,
            MalformedURLException, ParseException {

		if (a_jobj.has("qb")) {
			this.mQb = a_jobj.getDouble("qb");
		}
		if (a_jobj.has("moling")) {
			this.moling = a_jobj.getDouble("moling");
		}
		if (a_jobj.has("qb_value")) {
			this.mQbValue = a_jobj.getString("qb_value");
		}
		if (a_jobj.has("qb_distance")) {
			this.mQbDistance = a_jobj.getString("qb_distance");
		}
		if (a_jobj.has("wait")) {
			// getInt is read into a double field, so a value such as 2.5 is stored as 2.0.
			this.mWait = a_jobj.getInt("wait");
		}
		if (a_jobj.has("wait_value")) {
			this.mWaitValue = a_jobj.getInt("wait_value");
		}
		if (a_jobj.has("djx")) {
			this.djx = a_jobj.getInt("djx");
		}
		if (a_jobj.has("distance")) {
			this.mDistance = a_jobj.getDouble("distance");
		}
		if (a_jobj.has("distance_value")) {
			this.mDistanceValue = a_jobj.getDouble("distance_value");
		}
		if (a_jobj.has("dj")) {
			// As with wait, dj is read as an int before being widened to double.
			this.mDj = a_jobj.getInt("dj");
		}
		if (a_jobj.has("origin")) {
			this.mOrigin = a_jobj.getInt("origin");
		}
		if (a_jobj.has("discount")) {
			this.mDiscount = a_jobj.getString("discount");
		}
		if (a_jobj.has("fanli")) {
			this.mFanli = a_jobj.getString("fanli");
		}
		if (a_jobj.has("one_origin")) {
			this.mOneOrigin = a_jobj.getString("one_origin");
		}
		if (a_jobj.has("total")) {
			this.mTotal = a_jobj.getDouble("total");
		}
		if (a_jobj.has("use_coupon")) {
			this.mUseCoupon = a_jobj.getInt("use_coupon");
		}
		if (a_jobj.has("coupon")) {
			// Only coupon is guarded: a value getInt cannot convert, such as text that is not a
			// number, sets the coupon to 0 instead of aborting the parse.
			try {
				this.mCoupon = a_jobj.getInt("coupon");
			} catch (Exception e) {
				this.mCoupon = 0;
			}
		}
		if (a_jobj.has("total_n")) {
			this.mTotal_n = a_jobj.getInt("total_n");
		}

		// A present nvs key always replaces mNvs with a new list, which stays empty when the text
		// is empty or the array has no elements; an absent key leaves mNvs as it was, which is
		// null on a fresh object.
		if (a_jobj.has("nvs")) {
			mNvs = new ArrayList<CEDJCostPriceNvs>();
			// The value is taken as text and parsed again as a JSONArray; each element must be a
			// JSON object, or getJSONObject throws.
			String nvsString = a_jobj.getString("nvs");
			if (nvsString.length() > 0) {
				JSONArray nvsArray = new JSONArray(nvsString);
				int nvsCount = nvsArray.length();
				if (nvsCount > 0) {
					for (int i = 0; i < nvsCount; i++) {
						CEDJCostPriceNvs nvsItem = new CEDJCostPriceNvs();
						nvsItem.initWithJson(nvsArray.getJSONObject(i));
						mNvs.add(nvsItem);
					}
				}
			}
		}

		// These two use opt getters, so unlike the fields above they are reset to an empty string
		// and 0 when their keys are missing.
		this.cost_time_desc = a_jobj.optString("cost_time_desc");
		this.end_time = a_jobj.optLong("end_time");
	}
}
