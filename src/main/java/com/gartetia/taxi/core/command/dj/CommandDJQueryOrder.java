/*
 * Queries orders with a "query_order" POST on its own DefaultHttpClient and reports one CoreMsg to
 * the listener. excute builds the form, sends it, and hands a 200 body to parse. parse keeps the
 * raw reply and, for an OK code, builds a CEDJDataBox with the parsed order list, an optional
 * numeric id, an optional status and the server message. Failures at each stage set their own code
 * and text on the shared message, which the finally block delivers to a set listener.
 */
package com.gartetia.taxi.core.command.dj;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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

public class CommandDJQueryOrder extends CommandBase
{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "query_order";
	/**
	 * Tags the message so the listener knows it answers an order query.
	 */
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_DJ_QUERYORDER;

	@Override
	public void excute(CoreMsgListener a_delegate,
					   CoreData a_coredata,
					   HashMap<String, String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;// 未连接
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try
		{
			HttpPost httpRequest = new HttpPost("https://m.service.example/api/data.php");
			addDefaultData(a_coredata);
			// Selects the order-query operation on the shared endpoint.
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
					// Empty values never reach the form.
					if(strV != null && strV.length() > 0)
						m_params.add(new BasicNameValuePair(strK,strV));
				}
			}
			// The form is encoded as UTF-8 so non-ASCII values survive.
			httpRequest.setEntity(new UrlEncodedFormEntity(m_params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only HTTP 200 is parsed; any other status gives error 7001.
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
					// Covers bad JSON, missing keys and a non-numeric "id", all reported as 7003.
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
			} 
			else 
			{
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}
			// Releases this request's own client after the body was read and parsed.
			httpclient.getConnectionManager().shutdown();
 		} 
		catch (Exception e)
		{
			// Catches exceptions from building, sending or reading the request.
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;// 未连接
		}
		finally
		{
			if(m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}

	public void parse(String s) throws JSONException, MalformedURLException,
			ParseException
	{
		// The raw reply is stored before parsing, so it stays on the message even if parsing later
		// throws.
		m_cmsg.jsonStr = s ;
		JSONObject jsonObject = new JSONObject(s);
		int iRet = 0;

		if (jsonObject != null)
		{
			iRet = jsonObject.getInt("code");
			// The server code is stored first; every later exit keeps it unless the caller's catch
			// replaces it.
			m_cmsg.mEventCode = iRet;
			m_cmsg.mEventMsg = jsonObject.getString("error");
			CEDJDataBox data_box = new CEDJDataBox();
			if(iRet == CoreMsgCode.K_CMC_OK)
			{
				// The list is created for each OK reply, so an OK reply with no orders gives an
				// empty list, not null.
				data_box.mPrimeOrderList = new ArrayList<CEDJOrderInfo>();
				// Android's getString turns a JSON array value into its text, which is then
				// re-parsed; a missing "orders" key throws and becomes error 7003.
				String strdata = jsonObject.getString("orders");
				if(strdata.length() > 0)
				{
					JSONArray array = new JSONArray(strdata);
					int iCnt = array.length();
					if(iCnt > 0)
					{
						for(int i = 0 ; i < iCnt ; i ++)
						{
							CEDJOrderInfo data = new CEDJOrderInfo() ;
							// Each element must be a JSON object, or getJSONObject throws and the
							// whole query reports 7003.
							data.initWithJson(array.getJSONObject(i));
							data_box.mPrimeOrderList.add(data);
						}
					}
				}
				String Key = "id" ;
				if(jsonObject.has(Key))
				{
					String strValue = jsonObject.getString(Key) ;
					// "id" is optional; when present and non-empty it must parse as an integer,
					// e.g. "42" gives 42, while "abc" throws.
					if(strValue != null && strValue.length() > 0)
						data_box.mPrimeOrderID = Integer.parseInt(strValue);
				}
				Key = "status" ;
				if(jsonObject.has(Key))
					data_box.mPrimeOrderStatus = CoreMisc.getStatus_obj(jsonObject.getString(Key));

				// The server's "error" text is copied into the box so it travels with the data.
				data_box.mMessage = m_cmsg.mEventMsg ;

				m_cmsg.mEventObject=data_box;
			}
			else
			{
				m_cmsg.mEventMsg = jsonObject.getString("error") ;
			}
		}
		// mEventCode already equals iRet; this leaves a non-OK code such as 6 in place with no
		// event object.
		if (iRet != CoreMsgCode.K_CMC_OK)
			m_cmsg.mEventCode = iRet;
	}
}
