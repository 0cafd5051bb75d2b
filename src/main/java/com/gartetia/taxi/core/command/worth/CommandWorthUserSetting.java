/*
 * Sends a user-setting request as an HTTP POST and reports the outcome to a listener as a single
 * CoreMsg. excute drives the flow. It prepares a message that starts with a failure code, sends
 * the request with the caller's non-empty parameters and maps the HTTP status to an event code. A
 * 200 body goes to parse, which turns the server's JSON into the message's code, text and score.
 * The listener is notified from the finally block, so it gets one message per call whether the
 * request succeeds, fails or throws.
 */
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

public class CommandWorthUserSetting extends CommandBase {
	  private final String TAG = this.getClass().getSimpleName();

	 private final String COMMAND_TYPE = "userSetting";
	 private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_USER_SETTING;
	  
	   @Override 
	   public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
	      m_delegate = a_delegate;
	      m_cmsg = new CoreMsg();
	      m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
	      m_cmsg.mEventType = COMMAND_EVT_TYPE;
	      
	      try {
	         HttpPost httpRequest = new HttpPost("https://service.example/api/userSetting");
	         
	         // Default data from a_coredata is added before the caller's pairs, so those pairs
	         // follow it in m_params.
	         addDefaultData(a_coredata);
	         
	         if (a_params != null) {
	            Iterator<?> it = a_params.keySet().iterator();
	            while (it.hasNext()) {
	               Object a_key = it.next();
	               Object a_value = a_params.get(a_key);
	               String str_key = a_key.toString();
	               // Null values, and values whose text is empty, are dropped rather than sent as
	               // empty fields; for example {a=1, b=""} sends only a=1.
	               if (a_value == null) continue;
	               String str_value = a_value.toString();
	               if (str_value != null && str_value.length() > 0)
	                  m_params.add(new BasicNameValuePair(str_key, str_value));
	            } 
	         }
	         
	         HttpResponse httpResponse = send(httpRequest, m_params, 1);
	         // Only a 200 body is parsed, and if parse throws, the catch below replaces whatever
	         // parse had already set with K_CMC_ERR_APP_DATA.
	         if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            String an_result = EntityUtils.toString(httpResponse.getEntity());
	            Log.e(TAG, "result: " + an_result);
	            
	            try {
	                parse(an_result);
	            } catch (Exception e) {
	                m_cmsg.mEventMsg = "服务器异常,错误码:7003";
	                m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
	            }
	         } else if (httpResponse.getStatusLine().getStatusCode() == 401) {
	             m_cmsg.mEventMsg = "登陆失败，请重新登陆";
	             m_cmsg.mEventCode = CoreMsgCode.K_CMC_INVALID_TOKEN;
	         } else {
	            m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
	            m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
	         } 
	      } catch (Exception e) {
	         // Reached when building or sending the request, reading its status or reading its
	         // body throws.
	         m_cmsg.mEventMsg = "网络连接失败";
	         m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
	      } finally {
	         // Runs on every path, so the listener gets exactly one callback per excute call, even
	         // after an exception; with a null listener there is no callback.
	         if (m_delegate != null)
	            m_delegate.onCoreMsg(m_cmsg); 
	      } 
	   }
	   
	   public void parse(String a_json) throws JSONException, MalformedURLException, ParseException {
	         JSONObject jObject = new JSONObject(a_json);
	         int mCommandCode = 0;
	         if (jObject != null) {
	            // optInt yields 0 when data_code is missing or not a number.
	            mCommandCode = jObject.optInt("data_code");
	            
	            m_cmsg.mEventMsg = jObject.optString("error");
	            
	            // On success the server's error text stays as the message, and when data contains
	            // score, that score becomes the event object.
	            if (mCommandCode == CoreMsgCode.K_CMC_OK) {
	                m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
	                if (jObject.has("data")) {
	                	JSONObject mObj=jObject.optJSONObject("data");
	                	if (mObj.has("score")) {
	                		m_cmsg.mEventObject=mObj.optInt("score");
	                	}
	                }
	            } else {
	                // On failure the message is replaced by the data text, so the error text read
	                // above is discarded.
	                m_cmsg.mEventMsg = jObject.optString("data");
	            }
	         }
	         
	         // This is where a non-OK data_code becomes the event code; for example, a body with
	         // data_code 5 reports event code 5 to the listener.
	         if(mCommandCode != CoreMsgCode.K_CMC_OK){
	        	 m_cmsg.mEventCode = mCommandCode;
	         }
	   }
}
