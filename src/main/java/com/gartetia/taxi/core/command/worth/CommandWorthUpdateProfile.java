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
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_UPDATEPROFILE;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		this.m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = this.COMMAND_EVT_TYPE;
		HttpResponse httpResponse = null;
		try {
			HttpPost httpRequest = new HttpPost(
					"https://worth.example/api/updateProfile");
			addDefaultData(a_coredata);

			if (a_params != null) {
				Iterator a_it = a_params.keySet().iterator();
				while (a_it.hasNext()) {
					Object a_id = a_it.next();
					Object a_vl = a_params.get(a_id);
					String a_tid = a_id.toString();
					if (a_vl == null) continue;
					String a_tvl = a_vl.toString();
					if (a_tvl != null) {
						int a_intLen = a_tvl.length();
						if (a_intLen > 0) {
							m_params.add(new BasicNameValuePair(a_tid, a_tvl));
						}
					}
				}
			}
			httpResponse = send(httpRequest, m_params, 1);
			int a_status = httpResponse.getStatusLine().getStatusCode();

			if (a_status == HttpStatus.SC_OK) {
				String a_strResult = EntityUtils
						.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + a_strResult);
				try {
					parse(a_strResult);
				} catch (Exception a_Level) {
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			} else if (a_status == HttpStatus.SC_UNAUTHORIZED) {
				m_cmsg.mEventMsg = "登陆失败，请重新登陆";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_INVALID_TOKEN;
			} else {
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
		} catch (Exception a_error) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;

		} finally {
			if (m_delegate != null) {
				this.m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String a_strResult) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject a_jbResultAll = new JSONObject(a_strResult);
		int a_errorCode = 0;
		if (a_jbResultAll != null) {
			a_errorCode = a_jbResultAll.optInt("data_code");
			m_cmsg.mEventMsg = a_jbResultAll.optString("error");
			if (a_errorCode == CoreMsgCode.K_CMC_OK) {
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				m_cmsg.mEventMsg = a_jbResultAll.optString("data");
			} else {
				m_cmsg.mEventMsg = a_jbResultAll.optString("data");
			}

		}
		if (!(a_errorCode == CoreMsgCode.K_CMC_OK)) {
			this.m_cmsg.mEventCode = a_errorCode;
		}

	}
}
