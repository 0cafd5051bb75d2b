/*
 * Posts a "user_verify" request and reports the outcome to the listener as a CoreMsg. On success,
 * the message object is the user_id string the server returned. Parameters are built from the
 * CommandBase defaults and the caller's non-empty entries. The request goes out through the
 * inherited send method. A 200 reply is parsed into the shared m_cmsg. When a listener is set, the
 * finally block delivers the message whatever happened.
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

public class CommandUserVerify extends CommandBase{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "user_verify";
	private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_USER_VERIFY;
	
	public CommandUserVerify(){
		
	}
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			HttpPost httpRequest = new HttpPost("https://m.ridehail.example/api/data.php");
			addDefaultData(a_coredata);
			// "type" selects the server action, and the caller's map cannot replace it because
			// entries are only appended.
			m_params.add(new BasicNameValuePair("type", COMMAND_TYPE));
			if(a_params != null){
				Object key;
				Object value;
				String str_key,str_value;
		        for (Iterator iter = a_params.keySet().iterator(); iter.hasNext();)
		        {
		        	key = iter.next();
		        	value = a_params.get(key);
		        	str_key = key.toString();
		        	// Null and empty values are skipped, so optional fields can be passed as ""
		        	// without being sent.
		        	if(value==null)continue;
		        	str_value = value.toString();
		        	if(str_value!=null && str_value.length()>0)
		        		m_params.add(new BasicNameValuePair(str_key, str_value));
		        	
		        }
			}
			
			//把所有消息添加进去
			HttpResponse httpResponse=send(httpRequest, m_params);
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				// 取得返回的字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG,"result: "+result);
				try {
					// A parse failure becomes the 7003 data error while the listener is still
					// notified.
					parse(result);
				} catch (Exception e1) {
					m_cmsg.mEventMsg = "服务器异常,错误码:7003";
					m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
				}
				
			} else {
				// 请求失败处理..
				m_cmsg.mEventMsg = "连接失败,请重试,错误码:7001";
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
			}

		} catch (Exception e) {
			m_cmsg.mEventMsg = "网络连接失败";
			m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
		}finally{
			if(m_delegate!=null){
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
		
	}
	@Override
	public void parse(String jsonString) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(jsonString);
		int code = 0;
		if (jsonObject != null) {
			// "error" is read with getString even on success, so a reply without it throws
			// JSONException and excute reports the 7003 data error.
			m_cmsg.mEventMsg = jsonObject.getString("error");
			 code = jsonObject.getInt("code");
			if (code == CoreMsgCode.K_CMC_OK) {
				m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
				// optString yields an empty string when "user_id" is missing, so a success can
				// carry "" as its object.
				String user_id = jsonObject.optString("user_id");
				m_cmsg.mEventObject = user_id;
			}else {
				// 请求失败处理..
				m_cmsg.mEventCode = code;
				
				// This reads the same "error" value that was already stored above.
				m_cmsg.mEventMsg = jsonObject.getString("error");
			}
			
		}
		// When the server code is not K_CMC_OK, that code becomes the event code and no object is
		// attached.
		if(code != CoreMsgCode.K_CMC_OK){
			m_cmsg.mEventCode = code;
		}
	}

	
	
	

}
