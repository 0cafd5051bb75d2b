/*
 * Fetches the owner_service list. excute posts URL-encoded form pairs with 30-second connect and
 * read timeouts, and parse turns a 200 reply's JSON into a list of CEDJOwnerService placed in
 * mEventObject. The CoreMsg starts as K_CMC_FAILURE and is overwritten first by the HTTP outcome,
 * then by the server's code. The finally block attaches the raw reply text as jsonStr and passes
 * the message to the delegate, so a listener gets a result even when the request throws.
 */
package com.gartetia.taxi.core.command;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJOwnerService;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandOwnerService extends CommandBase {

	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "owner_service";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_OWNER_SERVICE;

	public CommandOwnerService() {

	}

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		// Declared outside the try so the finally block can attach it; it stays empty when no 200
		// body was read, e.g. on a 500 status or a connection error.
		String result = "";
		try {
			HttpPost httpRequest = new HttpPost("https://m.example-host.example/api/data.php");
			addDefaultData(a_coredata);
			m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));

			// 添加提交参数
			if (a_params != null) {
				// Skips null values and empty strings; the remaining keys go out in HashMap
				// iteration order after the default pairs and the type pair.
				for (Object key : a_params.keySet()) {
					Object value = a_params.get(key);
					String str_key = key.toString();
					if (value == null) continue;
					String str_value = value.toString();
					if (str_value != null && str_value.length() > 0) {
						m_params.add(new BasicNameValuePair(str_key, str_value));
					}
				}
			}
			// 添加请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(m_params, "UTF-8"));
			// 设置请求及等待超时时间
			HttpClient httpclient = new DefaultHttpClient();
			// Both timeouts are in milliseconds, so connecting and waiting for data each give up
			// after 30 seconds, throw from execute and land in the network-error branch.
			httpclient.getParams()
					.setParameter("http.connection.timeout",
							30000);
			httpclient.getParams().setParameter("http.socket.timeout",
					30000);

			// 发起请求
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出响应字符串
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + result);
				System.out.println(result);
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
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
		} finally {
			if (m_delegate != null) {
				m_cmsg.jsonStr = result;
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	@Override
	public void parse(String a_jsonStr) throws JSONException,
			MalformedURLException, ParseException {
		// Both error and code must be present: getString and getInt throw when a key is missing,
		// and excute turns that into K_CMC_ERR_APP_DATA with the 7003 message.
		JSONObject jsonObject = new JSONObject(a_jsonStr);
		int jsonCode = 0;
		if (jsonObject != null) {
			m_cmsg.mEventMsg = jsonObject.getString("error");
			jsonCode = jsonObject.getInt("code");
			if (jsonCode != CoreMsgCode.K_CMC_OK) {
				m_cmsg.mEventMsg = jsonObject.getString("error");
			} else {
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				List<CEDJOwnerService> a_os = new ArrayList<CEDJOwnerService>();
				// A reply without a service key still yields an empty list, so on success
				// mEventObject is never null.
				if(jsonObject.has("service")){
					CEDJOwnerService _os = null;
					JSONArray _jsonArray = jsonObject.optJSONArray("service");
					for (int i = 0; i < _jsonArray.length(); i++) {
						_os = new CEDJOwnerService();
						_os.initWithJson(_jsonArray.getJSONObject(i));
						a_os.add(_os);
					}
				}
				m_cmsg.mEventObject = a_os;
			}
		}
		// For a server code other than K_CMC_OK the event code becomes that code, e.g. code 5 with
		// error "busy" gives mEventCode 5 and mEventMsg "busy".
		if (jsonCode != CoreMsgCode.K_CMC_OK) {
			m_cmsg.mEventCode = jsonCode;
		}
	}

}
