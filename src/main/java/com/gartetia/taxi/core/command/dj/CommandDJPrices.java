/*
 * Fetches price data with a "prices" POST through the base send helper and reports one CoreMsg to
 * the listener. excute builds the form from the base defaults, the command type and the caller's
 * non-empty parameters, then classifies the HTTP result. parse stores the server's code and error
 * text and, when the code is OK, wraps the nested "prices" object in a CEDJPrices as the event
 * object.
 */
package com.gartetia.taxi.core.command.dj;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJPrices;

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

public class CommandDJPrices extends CommandBase
{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "prices";
	/**
	 * Tags the message so listeners can route the prices reply.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_DJ_PRICES;

	public CommandDJPrices(){
	}

	@Override
	public void excute(CoreMsgListener a_delegate,
					   CoreData a_coredata,
					   HashMap<String, String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// Every path below assigns its own code, so this starting value is not what the listener
		// receives.
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try
		{
			HttpPost httpRequest = new HttpPost("https://m.service.example/api/data.php");
			addDefaultData(a_coredata);
			// Chooses the prices operation on the shared endpoint.
			m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));
			if(a_params != null)
			{
				Iterator<String> iter = a_params.keySet().iterator() ;
				while(iter.hasNext())
				{
					Object objk = iter.next();
					Object objv = a_params.get(objk) ;
					String strK = objk.toString();
					String strV = objv.toString() ;
					// Only non-empty values become form fields.
					if(strV != null && strV.length() > 0)
						m_params.add(new BasicNameValuePair(strK,strV));
				}
			}
			HttpResponse httpResponse = send(httpRequest,m_params);

			// A non-200 status skips the body and reports error 7001.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "result: " + strResult);
				try
				{
					parse(strResult);
				}
				catch(Exception e)
				{
					// Parse failures, including a missing or mistyped "prices" key, surface as
					// error 7003.
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			} 
			else 
			{
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
 		} 
		catch (Exception e)
		{
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;// 未连接
		}
		finally
		{
			// Delivers the message once, whichever branch set its fields.
			if(m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}

	public void parse(String s) throws JSONException, MalformedURLException,
			ParseException
	{
		// Text that is not a JSON object throws here, so the null check is always true.
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject != null)
		{
			int iRet = jsonObject.getInt("code");
			// Unlike the sibling commands, the code is assigned once here with no later
			// reconciliation.
			m_cmsg.mEventCode = iRet;
			m_cmsg.mEventMsg = jsonObject.getString("error");
			if(iRet == CoreMsgCode.K_CMC_OK)
			{
				CEDJPrices cp = new CEDJPrices();
				// "prices" must be a JSON object; otherwise getJSONObject throws after the OK code
				// was stored, and excute replaces it with the data-error code, attaching nothing.
				cp.initWithJson(jsonObject.getJSONObject("prices"));
				m_cmsg.mEventObject = cp ;
			}
			else
			{
				m_cmsg.mEventMsg = jsonObject.getString("error") ;
			}
		}
	}
}
