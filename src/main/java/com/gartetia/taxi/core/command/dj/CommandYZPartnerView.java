/*
 * Requests a partner view from the dispatch data endpoint and reports the result, an order on
 * success, to a listener as one CoreMsg. excute keeps the caller's parameters in back_params,
 * posts them with the inherited defaults and a fixed type field, and passes a 200 body to parse.
 * Each failure branch in excute attaches a CEDJDataBox from getObjectWithType, which carries the
 * caller's action value back with the error. parse builds a CEYZOrderInfo when the server code is
 * OK and otherwise passes the server code through.
 */
package com.gartetia.taxi.core.command.dj;

import android.util.Log;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEYZOrderInfo;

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

public class CommandYZPartnerView extends CommandBase{
	
	private final String TAG = this.getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "partner_view";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_YZ_PARTNER_VIEW;
	/**
	 * Caller parameters from the latest excute call; excute replaces the map made in the
	 * constructor, so this may be null.
	 */
	private HashMap<String,String> back_params;
	
	public CommandYZPartnerView() {
		back_params = new HashMap<String, String>();
	}
	
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params) {
		
		  m_delegate = a_delegate;
		  m_cmsg = new CoreMsg();
		  m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
		  m_cmsg.mEventType = COMMAND_EVT_TYPE;
		  
		   // Stored before the request starts so getObjectWithType can read the action on any
		   // failure branch below.
		   back_params = a_params;
		   
	        try
		    {
		        HttpPost httpRequest =new HttpPost("https://dispatch.example/api/data.php");	
		        addDefaultData(a_coredata);
		        m_params.add(new BasicNameValuePair("type",COMMAND_TYPE));
		        if(a_params!=null){
				    Iterator<String> it = a_params.keySet().iterator();
				    while (it.hasNext()) {
						Object key = it.next();
						Object value = a_params.get(key);
						String str_key = key.toString();
						// A null value is skipped and an empty string is not sent, so only
						// meaningful pairs reach the server.
						if (value == null) continue;
						String str_value = value.toString();
						if(str_value!=null && str_value.length()>0){
							m_params.add(new BasicNameValuePair(str_key,str_value));
						}
					}
		        }
		        httpRequest.setEntity(new UrlEncodedFormEntity(m_params, "UTF-8"));
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpResponse httpResponse = httpclient.execute(httpRequest);
		        if(httpResponse.getStatusLine().getStatusCode()==200){
		        	String result = EntityUtils.toString(httpResponse.getEntity()); 
		        	Log.e(TAG, "result: "+result );
		        	try {
		        		this.parse(result);
					} catch (Exception e) {
						m_cmsg.mEventMsg = "\u670d\u52a1\u5668\u5f02\u5e38,\u9519\u8bef\u7801:7003";
						m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
						// Even a parse failure returns a data box, holding the caller's action if
						// one was given.
						m_cmsg.mEventObject = getObjectWithType();
					}
		        }else{
		        	 m_cmsg.mEventMsg = "\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5,\u9519\u8bef\u7801:7001";
					 m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
					 // Any status other than 200 is treated alike as a connection failure, with
					 // the action-only box as payload.
					 m_cmsg.mEventObject = getObjectWithType();
				}
		        httpclient.getConnectionManager().shutdown();
		    }
		    catch(Exception e)
		    {
		    	// Errors while building or sending land here; return still runs finally, so a set
		    	// listener gets this failure message with its action box.
		    	m_cmsg.mEventMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
				m_cmsg.mEventObject = getObjectWithType();
				return;
		    }finally{
		    	if(m_delegate!=null){
		    		m_delegate.onCoreMsg(m_cmsg);
		    	}
		    }
	}
	
	/**
	 * Builds the failure payload: a fresh CEDJDataBox whose mAction copies the caller's action,
	 * e.g. {action=accept} gives mAction "accept"; with no map or no action key mAction is left
	 * unset.
	 */
	private CEDJDataBox getObjectWithType(){
		CEDJDataBox data_box = new CEDJDataBox();
		String key = "action";
		if(back_params!=null && back_params.containsKey(key)){
			data_box.mAction = back_params.get(key);
		}
		return data_box;
	}
	
	/**
	 * The error text is read before the code; both use throwing getters, so a body missing either
	 * key reaches the data-error branch with an action-only box.
	 */
	public void parse(String jsonString) throws  JSONException, MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int code = 0;
		if(jsonObject!=null){
			m_cmsg.mEventMsg = jsonObject.getString("error");
			code = jsonObject.getInt("code");
			if(code==CoreMsgCode.K_CMC_OK){
				CEYZOrderInfo data = new CEYZOrderInfo();
				String key = "order";
			    // Without an order key an empty CEYZOrderInfo is still returned with an OK code.
			    if(jsonObject.has(key)){
			    	JSONObject jo = jsonObject.getJSONObject(key);
			    	data.initWithJson(jo);
			    }
			    m_cmsg.mEventObject = data;
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
			}else{
				m_cmsg.mEventMsg = jsonObject.getString("error");
			}
		}
		
		// Non-OK server codes become the event code as they are, alongside the server's error
		// text.
		if(code!=CoreMsgCode.K_CMC_OK){
			m_cmsg.mEventCode = code;
		}
	}

}
