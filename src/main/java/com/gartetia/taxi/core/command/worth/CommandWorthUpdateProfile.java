/*
 * Posts caller parameters to the updateProfile endpoint and tells the listener the outcome in one
 * CoreMsg, with no payload object. excute sets the failure default, runs addDefaultData, appends
 * the non-empty caller values, sends the request and maps the HTTP status to an event code. parse
 * runs only for a 200 body and sets the event code and message from data_code and "data".
 */
package com.gartetia.taxi.core.command.worth;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新Profile
 * 
 */
public class CommandWorthUpdateProfile extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "updateProfile";
	/**
	 * Copied into mEventType of every message this command delivers.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_UPDATEPROFILE;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		this.m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// Failure is the starting code, so a path that sets nothing else still reports failure.
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = this.COMMAND_EVT_TYPE;
		HttpResponse httpResponse = null;
		try {
			HttpPost httpRequest = new HttpPost(
					"https://worth.example/api/updateProfile");
			addDefaultData(a_coredata);

			// Fields with null or empty values are not sent, so an update cannot clear a field by
			// passing "".
			if (a_params != null) {
				Iterator it = a_params.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					Object value = a_params.get(key);
					String str_key = key.toString();
					if (value == null) continue;
					String str_value = value.toString();
					if (str_value != null) {
						if (str_value.length() > 0) {
							m_params.add(new BasicNameValuePair(str_key, str_value));
						}
					}
				}
			}
			httpResponse = send(httpRequest, m_params, 1);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils
						.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + result);
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			} else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				m_cmsg.mEventMsg = "登陆失败，请重新登陆";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_INVALID_TOKEN;
			} else {
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;

		} finally {
			// The listener is called once on every path, if one was given.
			if (m_delegate != null) {
				this.m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String a_strResult) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(a_strResult);
		int code = 0;
		if (jsonObject != null) {
			code = jsonObject.optInt("data_code");
			// Both branches below take the message from "data", so the "error" text never reaches
			// the listener.
			m_cmsg.mEventMsg = jsonObject.optString("error");
			if (code == CoreMsgCode.K_CMC_OK) {
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				m_cmsg.mEventMsg = jsonObject.optString("data");
			} else {
				m_cmsg.mEventMsg = jsonObject.optString("data");
			}

		}
		// A failing data_code is copied to the event code, e.g. 3 gives mEventCode 3. A missing
		// one reads as 0.
		if (code != CoreMsgCode.K_CMC_OK) {
			this.m_cmsg.mEventCode = code;
		}

	}
}
