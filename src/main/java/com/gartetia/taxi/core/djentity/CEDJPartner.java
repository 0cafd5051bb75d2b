/*
 * Holds one partner's account profile and fills it from a server JSON object. The constructor sets
 * strings to empty and numbers to zero, and creates the family-number list. initWithJson then
 * overwrites only the fields whose keys are present, so absent keys keep their previous values.
 * Several fields accept more than one key, and the key read later takes precedence. Numeric fields
 * arrive as strings and are parsed. getTitle exposes the parsed name.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartner extends CEDJBase {
	
	private static final long serialVersionUID = 3L;
	
	/**
	 * Filled from "id", "user_id" or "userid", in that order of preference.
	 */
	public long                 mID = 0;
	public String               out_name = "";
	public String               out_avatar = "";
	/**
	 * Taken from the "uid" key.
	 */
	public String               mToken = "";
	public String               mName = "";
	public String               mMobile = "";
	public String               mPassword = "";
	public String               mAvatar = "";
	public String               mIDCard = "";
	/**
	 * Parsed as an integer, so a fractional "level" such as "4.5" throws NumberFormatException;
	 * fractional values are read separately into mLevel2 from "level2".
	 */
	public long                 mLevel = 0;
	public double               mLevel2 = 0;
	/**
	 * Both city fields start with the same fixed default name and keep it when the JSON has no
	 * "city" or "domicile" key.
	 */
	public String               mCity = "北京";
	public String               mDomicile = "北京";
	public double               mDistance = 0;
	/**
	 * Has no initializer, so it stays null until a "driver_id" key is read.
	 */
	public String               mDriverID;
	public long                 mCommentCount = 0;
	public String				mStatus = "";
	public long 				mYear =0;
	public double               mBalance = 0;

	public String               mInviteCode = "";
	public String               is_zd = "";
	public String               mDrivingTypes = "";
	/**
	 * Created only in the constructor; initWithJson calls clear on it, so it must not be null when
	 * that method runs.
	 */
	public List<String> 	    mFamilyNumbers;
	public double               mLatitude = 0;
	public double               mLongitude = 0;
	public long                 mOrderCount = 0;
	public String               mCompany = "";
	public long                 mIsBack = 0;

	/**
	 * Both IM fields stay null unless "im_user" and "im_pwd" are present.
	 */
	public String				mImUser;
	public String				mImPwd;
	public String                     template_id = "";
	public String                     name = "";


	public boolean 				mIsAdmin=false;

	public CEDJPartner()
	{
		mID = 0;
		out_name = "";
		out_avatar = "";
		mToken = "";
		mName = "";
		mMobile = "";
		mPassword = "";
		mAvatar = "";
		mLevel = 0;
		mLevel2 = 0;
		mCity = "北京";
		mDomicile = "北京";
		mIDCard = "";
		mDistance = 0;
		mCommentCount = 0;
		mStatus = "";
		mYear = 0;
		mBalance = 0;
		mInviteCode = "";
		is_zd = "";
		mFamilyNumbers = new ArrayList<String>();
	}

	/**
	 * Returns the name as the display title; it is empty until a "name" key has been parsed.
	 */
	public String getTitle()
	{
		String ret = mName;
		
		return ret;
	}
	
	/**
	 * Copies recognised keys into fields, touching each field only when its key exists. Numeric
	 * keys are read as strings and parsed only when non-empty, so an empty string leaves the old
	 * value. A parse or type error throws out of the method, and fields assigned before it stay
	 * changed.
	 */
	public void initWithJson(JSONObject jObject) throws JSONException, MalformedURLException, ParseException
	{
		String str_val = null;
		String str_key = "";

		// First match wins: with {"user_id":"7","userid":"9"} and no "id", mID becomes 7.
		str_key = "id";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
		}else if(jObject.has("user_id")){
			str_val = jObject.getString("user_id");
		}else if(jObject.has("userid")){
			str_val = jObject.getString("userid");
		}
		
		if (str_val != null && str_val.length() > 0)
		{
			// Integer.valueOf limits ids to the int range: "3000000000" throws
			// NumberFormatException even though mID is a long.
			mID = Integer.valueOf(str_val);
		}
		// Reset so the year check cannot reparse the id string when "year" is absent.
		str_val = null;
		str_key = "year";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
		}
		if (str_val != null && str_val.length() > 0)
		{
			mYear = Integer.valueOf(str_val);
		}
		str_key = "uid" ;
		if (jObject.has(str_key) == true)
		{
			mToken = jObject.getString(str_key);
		}

		str_key = "is_zd";
		if (jObject.has(str_key) == true)
		{
			is_zd = jObject.getString(str_key);
		}
		
		str_key = "password";
		if (jObject.has(str_key) == true)
		{
			mPassword = jObject.getString(str_key);
		}
		
		str_key = "picture";
		if (jObject.has(str_key) == true)
		{
			mAvatar = jObject.getString(str_key);
		}
		// Read after "picture", so when both keys exist "avatar" wins.
		str_key = "avatar";
		if (jObject.has(str_key) == true)
		{
			mAvatar = jObject.getString(str_key);
		}

		str_key = "card";
		if (jObject.has(str_key) == true)
		{
			mIDCard = jObject.getString(str_key);
		}
		// Read after "card", so "idCard" wins when both exist.
		str_key = "idCard";
		if (jObject.has(str_key) == true)
		{
			mIDCard = jObject.getString(str_key);
		}
		
		str_key = "phone";
		if (jObject.has(str_key) == true)
		{
			mMobile = jObject.getString(str_key);
		}
		// Read after "phone", so "mobile" wins when both exist.
		str_key = "mobile";
		if (jObject.has(str_key) == true)
		{
			mMobile = jObject.getString(str_key);
		}
		
		str_key = "name";
		if (jObject.has(str_key) == true)
		{
			mName = jObject.getString(str_key);
		}
		
		str_key = "city";
		if (jObject.has(str_key) == true)
		{
			mCity = jObject.getString(str_key);
		}
		
		str_key = "domicile";
		if (jObject.has(str_key) == true)
		{
			mDomicile = jObject.getString(str_key);
		}
		str_key = "out_name";
		if (jObject.has(str_key) == true)
		{
			out_name = jObject.getString(str_key);
		}
		str_key = "out_avatar";
		if (jObject.has(str_key) == true)
		{
			out_avatar = jObject.getString(str_key);
		}

		str_key = "driver_id";
		if (jObject.has(str_key) == true)
		{
			mDriverID = jObject.getString(str_key);
		}
		
		// str_val is replaced inside this has block, so the length check always sees this key's
		// own value.
		str_key = "comment_count";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			
			if (str_val != null && str_val.length() > 0)
			{
				mCommentCount = Integer.valueOf(str_val);
			}
		}

		str_key = "order_count";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);

			if (str_val != null && str_val.length() > 0)
			{
				mOrderCount = Integer.valueOf(str_val);
			}
		}
		str_key = "status";
		if (jObject.has(str_key) == true)
		{
			mStatus = jObject.getString(str_key);
		}

		str_key = "driving_types";
    	if (jObject.has(str_key) == true)
    	{
    		mDrivingTypes = jObject.getString(str_key);
    	}
    	str_key = "level";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mLevel = Integer.valueOf(str_val);
			}
		}
		str_key = "level2";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mLevel2 = Double.valueOf(str_val);
			}
		}
		str_key = "longitude";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mLongitude = Double.valueOf(str_val);
			}
		}
		str_key = "latitude";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mLatitude = Double.valueOf(str_val);
			}
		}
		str_key = "balance";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mBalance = Double.valueOf(str_val);
			}
		}
		str_key = "distance";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mDistance = Double.valueOf(str_val);
			}
		}
		str_key = "invite_code";
		if (jObject.has(str_key) == true)
		{
			mInviteCode = jObject.getString(str_key);
		}

		str_key = "company";
		if (jObject.has(str_key) == true)
		{
			mCompany = jObject.getString(str_key);
		}

		str_key = "family";
    	if (jObject.has(str_key) == true)
    	{
			JSONArray jArray = jObject.getJSONArray(str_key);
			if(jArray!=null)
			{
				// Clearing before adding makes a second call replace the numbers rather than
				// append to them.
				mFamilyNumbers.clear();

				for (int i = 0; i != jArray.length(); i++)
				{
					// Each element must be a JSON string for this cast to succeed, and empty
					// strings are dropped: ["a", "", "b"] yields two entries.
					String number = (String)jArray.get(i);
					if(number!=null) {
						if(!number.equals("")) {
							mFamilyNumbers.add(number);
						}
					}
				}
			}
    	}

		str_key = "is_back";
		if (jObject.has(str_key) == true)
		{
			str_val = jObject.getString(str_key);
			if (str_val != null && str_val.length() > 0)
			{
				mIsBack = Integer.valueOf(str_val);
			}
		}

		str_key = "im_user";
		if (jObject.has(str_key) == true)
		{
			mImUser = jObject.getString(str_key);
		}

		str_key = "im_pwd";
		if (jObject.has(str_key) == true)
		{
			mImPwd = jObject.getString(str_key);
		}

		str_key = "is_admin";
		if (jObject.has(str_key) == true)
		{
			// getBoolean accepts a boolean or the strings "true"/"false"; any other value throws
			// JSONException.
			mIsAdmin = jObject.getBoolean(str_key);
		}
	}


}
