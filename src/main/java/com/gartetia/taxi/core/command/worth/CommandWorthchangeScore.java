/*
 * Posts a score-change request and reports the result to a listener as one CoreMsg tagged with the
 * change-score event type. excute prepares the message, adds default data and the caller's
 * non-empty parameters, sends the POST and maps the HTTP status to an event code. A 200 body goes
 * to parse, which takes the event code from the JSON data_code field and the message text from its
 * data field. The listener is called from the finally block, so it hears about network errors and
 * bad responses as well as successes.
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

public class CommandWorthchangeScore extends CommandBase {
	  private final String TAG = this.getClass().getSimpleName();

	 private final String COMMAND_TYPE = "changeScore";
	 private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_CHANGESCORE;
	  
	   @Override 
	   public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
	      m_delegate = a_delegate;
	      m_cmsg = new CoreMsg();
	      m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
	      m_cmsg.mEventType = COMMAND_EVT_TYPE;
	      
	      try {
	         HttpPost httpRequest = new HttpPost("https://service.example/api/changeScore");
	         
	         // Called before the caller's parameters are appended, so the default pairs come first
	         // in m_params.
	         addDefaultData(a_coredata);
	         
	         if (a_params != null) {
	            Iterator<?> it = a_params.keySet().iterator();
	            while (it.hasNext()) {
	               Object a_key = it.next();
	               Object a_value = a_params.get(a_key);
	               String str_key = a_key.toString();
	               // Keys whose value is null or whose text is empty are skipped and never reach
	               // the request.
	               if (a_value == null) continue;
	               String str_value = a_value.toString();
	               if (str_value != null && str_value.length() > 0)
	                  m_params.add(new BasicNameValuePair(str_key, str_value));
	            } 
	         }
	         
	         HttpResponse httpResponse = send(httpRequest, m_params, 1);
	         // A 200 status leads to parsing, 401 to K_CMC_INVALID_TOKEN, and every other status
	         // to K_CMC_APP_FAILURE, each with its own user-facing text.
	         if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            String an_result = EntityUtils.toString(httpResponse.getEntity());
	            Log.e(TAG, "result: " + an_result);
	            
	            try {
	                parse(an_result);
	            } catch (Exception e) {
	                // Any exception from parse lands here and overrides the code and text parse
	                // may already have set.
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
	         // Covers failures while building or sending the request, or while reading the
	         // response status or body.
	         m_cmsg.mEventMsg = "网络连接失败";
	         m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
	      } finally {
	         // The single delivery point: the listener receives m_cmsg once per call, and nothing
	         // is sent when it is null.
	         if (m_delegate != null)
	            m_delegate.onCoreMsg(m_cmsg); 
	      } 
	   }
	   
	   public void parse(String a_json) throws JSONException, MalformedURLException, ParseException {
	         JSONObject jObject = new JSONObject(a_json);
	         int mCommandCode = 0;
	         if (jObject != null) {
	            // optInt gives 0 when data_code is absent or not a number.
	            mCommandCode = jObject.optInt("data_code");
	            
	            m_cmsg.mEventMsg = jObject.optString("error");
	            
	            // Both branches end with data as the message text, so the error value read just
	            // above never reaches the listener.
	            if (mCommandCode == CoreMsgCode.K_CMC_OK) {
	                m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
	                
	                m_cmsg.mEventMsg = jObject.optString("data");
	            } else {
	                m_cmsg.mEventMsg = jObject.optString("data");
	            }
	         }
	         
	         // The server's own failure code is passed through unchanged; a success code was
	         // already set in the branch above.
	         if(mCommandCode != CoreMsgCode.K_CMC_OK){
	        	 m_cmsg.mEventCode = mCommandCode;
	         }
	   }
}
