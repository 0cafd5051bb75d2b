/*
 * Logs in against the worth service and delivers the outcome to a listener in a CoreMsg; on
 * success the message carries a User built from the response. excute posts the default data plus
 * the caller's non-empty parameters, then branches on the HTTP status, and only a 200 body is
 * parsed. parse reads data_code. On success it fills a User from the data object; otherwise it
 * takes the server's data text as the message. The listener is called from the finally block.
 */
package com.gartetia.taxi.core.command.worth;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.worthentity.User;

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

public class CommandWorthLogin extends CommandBase {

	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "login";
	/**
	 * Event type stamped on each delivered message.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_LOGIN;
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) 
	{
		m_delegate = a_delegate;
		// The message is a field, so parse and the status branches all write into the one object
		// that the finally block hands over.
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
			// A 401 becomes an invalid-token result asking for a new login; any other non-200
			// status falls to the app failure branch.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				//发送成功!!
				//获取服务器响应字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				// the body carries the user's credentials, so only its length is logged
				Log.e(TAG, "result length: " + result.length());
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
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;//网络连接失败
		}
		finally
		{
			if (m_delegate != null)
			{
				// A null listener is allowed; the request still runs but nobody receives the
				// result.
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
			data_code = jsObj.optInt("data_code");
			// This error text stays only on the OK path; the else branch replaces it with data.
			m_cmsg.mEventMsg = jsObj.optString("error");
			if (data_code == CoreMsgCode.K_CMC_OK)
			{
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				User user = new User();
				user.initWithJson(jsObj.optJSONObject("data"));
				m_cmsg.mEventObject = user;
			}
			else
			{
				// Unlike optString, getString throws when data is missing; excute catches that and
				// reports the 7003 data error.
				m_cmsg.mEventMsg = jsObj.getString("data");
			}
		}
		
		if (data_code != CoreMsgCode.K_CMC_OK)
		{
			m_cmsg.mEventCode = data_code;
		}	
		
	}

}
