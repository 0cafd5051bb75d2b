/*
 * Sends the order_track request and tells a listener how it went, without reading anything from
 * the reply body. excute builds a CoreMsg preset to K_CMC_FAILURE and posts the form pairs through
 * the inherited send helper. On status 200 it lets parse mark success. The finally block hands the
 * message to the delegate once on every path.
 */
package com.gartetia.taxi.core.command;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CommandOrderTrack extends CommandBase{

	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "order_track";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_ORDER_TRACK;

	public CommandOrderTrack() {

	}

	/**
	 * Outcome mapping: an exception before the status check gives K_CMC_ERR_APP_NETWORK, a non-200
	 * status gives K_CMC_APP_FAILURE with the 7001 message, and a 200 reply gives whatever parse
	 * sets.
	 */
	@Override
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			HttpPost httpRequest = new HttpPost("https://m.example-host.example/api/data.php");

			addDefaultData(a_coredata);
			m_params.add(new BasicNameValuePair("type",COMMAND_TYPE));
			
			// 添加提交参数
			if(a_params != null){
				// Null values and empty strings are dropped, so {a=1, b=""} adds only a=1; pairs
				// follow HashMap iteration order and come after the default pairs and the type
				// pair.
				for (Object key : a_params.keySet()) {
					Object value = a_params.get(key);
					String str_key = key.toString();
					if (value == null) continue;
					String str_value = value.toString();
					if (str_value != null && str_value.length() > 0) {
						Log.e(TAG, str_key +"======" +str_value);
						m_params.add(new BasicNameValuePair(str_key,str_value));
					}
				}
			}
			
			HttpResponse httpResponse = send(httpRequest, m_params);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出响应字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + result);
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			} else {
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	@Override
	public void parse(String a_jsonStr) throws JSONException,
			MalformedURLException, ParseException {
		// Any 200 reply counts as success; the body is only logged, never checked for a code
		// field.
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
	}

}
