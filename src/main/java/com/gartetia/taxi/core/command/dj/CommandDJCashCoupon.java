/*
 * Sends a "cash_coupon" request and reports the server's code and message. On success it attaches
 * a CEDJDataBox that parse leaves unfilled. Like the call command, it encodes the form as UTF-8,
 * posts with its own DefaultHttpClient, and shuts down that client's connection manager
 * afterwards. The finally block delivers the message to the delegate.
 */
package com.gartetia.taxi.core.command.dj;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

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

public class CommandDJCashCoupon extends CommandBase{

	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "cash_coupon";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_DJ_CASHCOUPON;
	
	public CommandDJCashCoupon() {
	}
	
	public void excute(CoreMsgListener a_delegate,
			CoreData a_coredata, HashMap<String, String> a_params) {
			m_delegate = a_delegate;
			m_cmsg = new CoreMsg();
			// The default is K_CMC_APP_FAILURE, the same code the non-200 branch reports.
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			m_cmsg.mEventType = COMMAND_EVT_TYPE;
			String result = "";
			try {
				HttpPost httpRequest = new HttpPost("https://m.driver-api.example/api/data.php");
				addDefaultData(a_coredata);
				m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));
				// Null or empty caller values are left out of the form.
				if (a_params != null) {
					for (Iterator it = a_params.keySet().iterator(); it.hasNext();) {
						Object obj_key = it.next();
						Object obj_value = a_params.get(obj_key);
						String str_key = obj_key.toString();
						if (obj_value == null) continue;
						String str_value = obj_value.toString();
						if(str_value == null || str_value.length() <= 0)
							continue;
						m_params.add(new BasicNameValuePair(str_key, str_value));
					}
				}
				
				httpRequest.setEntity(new UrlEncodedFormEntity(m_params,
						"UTF-8"));
				// A new client per request, separate from the inherited send used elsewhere.
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) 
				{
					result = EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, "result: " + result);
					try 
					{
						// Malformed JSON or a missing "code" or "error" becomes
						// K_CMC_ERR_APP_DATA.
						parse(result);
					} 
					catch (Exception e) 
					{
						m_cmsg.mEventMsg = "\u670d\u52a1\u5668\u5f02\u5e38,\u9519\u8bef\u7801:7003";
						m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
					}
				}
				else 
				{
					m_cmsg.mEventMsg = "\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5,\u9519\u8bef\u7801:7001";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
				}
				// Runs after either status branch, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			} 
			catch (Exception e) 
			{
				m_cmsg.mEventMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
			}
			finally {
				if (m_delegate != null)
					m_delegate.onCoreMsg(m_cmsg);
			}
	}

	/**
	 * The server code is copied straight into the event code, so K_CMC_OK and any failure code
	 * both pass through unchanged. Unlike the other commands, there is no later check.
	 */
	public void parse(String a_result) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject json_data = new JSONObject(a_result);
		
		// parse puts nothing into this box, so on success listeners get an empty CEDJDataBox.
		CEDJDataBox box_data = new CEDJDataBox();
		if (json_data != null) 
		{
			int jsonResultCode = json_data.getInt("code");
			m_cmsg.mEventCode = jsonResultCode;
			m_cmsg.mEventMsg = json_data.getString("error");
			
			if (jsonResultCode == CoreMsgCode.K_CMC_OK) 
			{
				// The box is attached only when the code is OK. Otherwise the event object stays
				// unset.
				m_cmsg.mEventObject = box_data;
			} 
			else 
			{
				m_cmsg.mEventMsg = json_data.getString("error");
			}
		}
		
	}
}
