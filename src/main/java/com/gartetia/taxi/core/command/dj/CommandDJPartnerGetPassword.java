/*
 * Posts a "partner_getpassword" request to the partner API and reports only a status code and
 * message to the listener, attaching no data object. excute sends the form with its own
 * DefaultHttpClient. parse copies the reply's "code" and "error" into m_cmsg.
 */
package com.gartetia.taxi.core.command.dj;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJPartnerGetPassword extends CommandBase{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "partner_getpassword";
	/**
	 * Tags the CoreMsg, so a listener shared by several commands can route it.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_DJ_PARTNER_GETPASSWORD;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			HttpPost httpRequest = new HttpPost("https://m.partnerapi.example/api/data.php");

			addDefaultData(a_coredata);
			m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));

			if (a_params != null) {
				Iterator iterator = a_params.keySet().iterator();
				while (iterator.hasNext()) {
					Object key = iterator.next();
					Object value = a_params.get(key);

					String str_key = key.toString();
					if (value == null) continue;
					String str_value = value.toString();
					if (str_value != null && str_value.length() > 0) {
						m_params.add(new BasicNameValuePair(str_key, str_value));
					}
				}
			}

			// The form entity is built from m_params after all fields are added; a field added
			// after this line would not be sent.
			httpRequest.setEntity(new UrlEncodedFormEntity(m_params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// Logs the full reply body at error level.
				Log.e(TAG, "result: " + result);

				try {
					// A malformed body, or one lacking "code" or "error", lands in the catch below
					// as the 7003 data error.
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}

			} else {
				// On a non-200 status the body is not read and parse is not called.
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
			// Releases the client's connections once the reply has been handled.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
			return;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}

	}

	/**
	 * On success only mEventCode = K_CMC_OK and the server's "error" text as the message are set.
	 * Any other code is copied through: {"code":8005,"error":"y"} gives code 8005 and message "y".
	 */
	public void parse(String jsonString) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int code = 0;

		if (jsonObject != null) {
			m_cmsg.mEventMsg = jsonObject.getString("error");
			code = jsonObject.getInt("code");
			switch (code) {
			case CoreMsgCode.K_CMC_OK:
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				break;
			default:
				m_cmsg.mEventMsg = jsonObject.getString("error");
				break;
			}
		}


		// Applies the server code for every non-OK reply; the switch sets the code only for OK.
		if (code != CoreMsgCode.K_CMC_OK) {
			m_cmsg.mEventCode = code;
		}
	}

}
