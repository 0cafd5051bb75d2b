/*
 * Sends an agent-order request to the shared data endpoint and reports the result to a listener as
 * a CoreMsg. excute puts the fields from addDefaultData, the agent_order type and the caller's
 * non-empty values into m_params, then posts them through the inherited send. A 200 body goes to
 * parse, which copies the server message and code and, on success, the server time. The delegate
 * is called from finally, so it hears about success and every failure alike.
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
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandAgentOrder extends CommandBase
{

	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "agent_order";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_AGENT_ORDER;
	
	public CommandAgentOrder()
	{
	}
	
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try
		{
			// 请求资源
			HttpPost httpRequest = new HttpPost("https://m.service.example/api/data.php");
			/*
			 * 添加请求的资源
			 */
			addDefaultData(a_coredata);
			
			// The type pair follows the addDefaultData fields and precedes caller values; a caller
			// key named type adds a second type pair rather than replacing this one.
			m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));
			if (a_params != null)
			{
				Iterator iter = a_params.keySet().iterator();

				while (iter.hasNext())
				{
					Object key = iter.next();
					Object value = a_params.get(key);

					String str_key = key.toString();
					
					if (value != null)
					{
						String str_value = value.toString();
						// Values whose text is empty are skipped, so a blank field is omitted from
						// the form instead of being sent empty.
						if(str_value != null && str_value.length() > 0)
						{
							m_params.add(new BasicNameValuePair(str_key, str_value));
						}
					}
				}
			}
			
			// An exception thrown while sending or reading the response falls to the network-error
			// catch, which replaces the cause with a fixed message.
			HttpResponse httpResponse = send(httpRequest, m_params);

			// Only status 200 is parsed; any other status, including other 2xx codes, is reported
			// as an app failure with a fixed retry message.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + result);
				
				try
				{
					this.parse(result);
				}
				catch(Exception e)
				{
					// A body that is not JSON, or that lacks code or error, ends here as an
					// app-data error.
					m_cmsg.mEventMsg = "\u670d\u52a1\u5668\u5f02\u5e38,\u9519\u8bef\u7801:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			}
			else
			{
				m_cmsg.mEventMsg = "\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5,\u9519\u8bef\u7801:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
		}
		catch (Exception e)
		{
			m_cmsg.mEventMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
		}
		finally
		{
			if (m_delegate != null)
			{
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}
	
	public void parse(String jsonStr) throws JSONException, MalformedURLException, java.text.ParseException
	{
		int json_code = 0;
		JSONObject json = new JSONObject(jsonStr);
		
		if(json != null)
		{
			// error is read with getString, so a reply without it throws even when code is OK.
			m_cmsg.mEventMsg = json.getString("error");
			json_code = json.getInt("code");
			
			if (json_code == CoreMsgCode.K_CMC_OK)
			{
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				// optLong returns 0 when time is missing or not numeric, so a listener cannot tell
				// a missing time from zero.
				m_cmsg.time = json.optLong("time");
			}
			else
			{
				m_cmsg.mEventCode = json_code;
				m_cmsg.mEventMsg = json.getString("error");
			}
		}
		// A server code other than OK, for example an error code from the reply, is passed to the
		// listener unchanged as the event code.
		if (json_code != CoreMsgCode.K_CMC_OK)
		{
			m_cmsg.mEventCode = json_code;
		}
	}
}
