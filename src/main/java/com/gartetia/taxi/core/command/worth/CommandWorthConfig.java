/*
 * Posts the config command to the worth service and hands the outcome to a listener as one
 * CoreMsg. excute puts the default data and the caller's non-empty parameters into the inherited
 * m_params, sends them, and maps the HTTP status to an event code. Only a 200 response reaches
 * parse, which turns the JSON body into a Config object or a server error code. The listener is
 * called from the finally block, so it gets the message whichever path was taken.
 */
package com.gartetia.taxi.core.command.worth;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.worthentity.Config;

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

public class CommandWorthConfig extends CommandBase 
{

	private final String TAG = getClass().getSimpleName();
	/**
	 * Appended as the last path segment of the request URL.
	 */
	private final String COMMAND_TYPE = "config";
	/**
	 * Stamped as mEventType on every message this command delivers.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_CONFIG;
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) 
	{
		m_delegate = a_delegate;
		// m_cmsg is a field, so parse writes into the same message that the finally block later
		// delivers.
		m_cmsg = new CoreMsg();
		//创建命令成功
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try
		{
			HttpPost httpRequest = new HttpPost("https://worth.service.example/api/" + COMMAND_TYPE);
			addDefaultData(a_coredata);
			
			//添加提交的数据
			if (a_params != null)
			{
				Iterator<String> itkey = a_params.keySet().iterator();
				while (itkey.hasNext()) 
				{
					Object key = itkey.next();
					Object value = a_params.get(key);
					
					String str_key = key.toString();
					// Entries with a null value are skipped before toString, and empty strings are
					// dropped below; e.g. {type=1, phone=""} sends only type=1.
					if (value == null) continue;
					String str_value = value.toString();

					//参数判断
					if (str_value != null && str_value.length() > 0)
					{
						m_params.add(new BasicNameValuePair(str_key, str_value));
					}
				}
			}
			
			HttpResponse httpResponse = send(httpRequest, m_params, 1);
			// Three outcomes: 200 goes on to parse, 401 is reported as an invalid token, and any
			// other status is an app failure with code 7001.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				//发送成功!!
				//获取服务器响应字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + result);
				try 
				{
					parse(result);
				}
				catch(Exception e)//解析出错
				{
					//服务器数据错误，请重新尝试
	    			m_cmsg.mEventMsg = "服务器异常,错误码:7003";
	    			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			}
			else if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED)
			{
				//登陆失败
    			m_cmsg.mEventMsg = "登陆失败，请重新登陆";
    			m_cmsg.mEventCode = CoreMsgCode.K_CMC_INVALID_TOKEN;
			}
			else
			{
    			//连接失败,请重试
    			m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
    			m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;//网络连接失败
			}
		}
		catch (Exception e) 
		{
			// Reached when send or reading the response body throws; the finally block still
			// delivers the message afterwards.
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;//网络连接失败
		}
		finally
		{
			if (m_delegate != null)
			{
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
		
	}

	@Override
	public void parse(String a_jsonString) throws JSONException,
			MalformedURLException, ParseException 
	{
		JSONObject jsObj = new JSONObject(a_jsonString);
		int data_code = 0;
		if(jsObj!=null)
		{
			// optInt yields 0 when data_code is missing or not numeric, and the check at the end
			// copies any non-OK value into the event code.
			data_code = jsObj.optInt("data_code");
			m_cmsg.mEventMsg = jsObj.optString("error");
			if (data_code == CoreMsgCode.K_CMC_OK)
			{
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				Config data_obj = new Config();
				data_obj.initWithJson(jsObj.optJSONObject("data"));
				m_cmsg.mEventObject = data_obj;
			}
			else
			{
				m_cmsg.mEventMsg = jsObj.optString("data");
			}
		}
		
		if (data_code != CoreMsgCode.K_CMC_OK)
		{
			m_cmsg.mEventCode = data_code;
		}	
		
	}

}
