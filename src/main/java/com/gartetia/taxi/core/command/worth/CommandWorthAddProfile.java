/*
 * Posts a profile to the appraisal addProfile endpoint and reports the outcome to a listener as
 * one CoreMsg without a payload object. excute merges the inherited defaults with the caller's
 * non-empty parameters, sends them through the inherited send helper and maps HTTP 200 to parse,
 * 401 to an invalid-token result and other statuses to a generic failure. parse sets the event
 * code from data_code and the message from the data text whether the request succeeded or not.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandWorthAddProfile extends CommandBase {

    private final String TAG = this.getClass().getSimpleName();

    private final String COMMAND_TYPE = "addProfile";
    private final int COMMAND_EVT_TYPE = CoreMsg.KJC_EVT_TYPE_ADDPROFILE;

    public CommandWorthAddProfile() {
    }

    public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {

        m_delegate = a_delegate;
        m_cmsg = new CoreMsg();
        // Failure is the default outcome; later branches overwrite the code and message for this
        // event type.
        m_cmsg.mEventCode = CoreMsgCode.K_CMC_FAILURE;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try {
            HttpPost httpRequest = new HttpPost("https://appraisal.example/api/addProfile");
            addDefaultData(a_coredata);
            // Skipping null and empty values means, for example, {age=30, city=""} sends only
            // age=30.
            if (a_params != null) {
                Iterator<String> it = a_params.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    Object value = a_params.get(key);
                    String str_key = key.toString();
                    if (value == null) continue;
                    String str_value = value.toString();
                    if (str_value != null && str_value.length() > 0) {
                        m_params.add(new BasicNameValuePair(str_key, str_value));
                    }
                }
            }
            // Sending is delegated to the inherited send helper, which receives the request and
            // the collected pairs.
            HttpResponse httpResponse = send(httpRequest, m_params, 1);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                Log.e(TAG, "result: " + result);
                try {
                    this.parse(result);
                } catch (Exception e) {
                    m_cmsg.mEventMsg = "\u670d\u52a1\u5668\u5f02\u5e38,\u9519\u8bef\u7801:7003";
                    m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_DATA;
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == 401) {
                m_cmsg.mEventMsg = "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u9646";
                m_cmsg.mEventCode = CoreMsgCode.K_CMC_INVALID_TOKEN;
            } else {
                m_cmsg.mEventMsg = "\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5,\u9519\u8bef\u7801:7001";
                m_cmsg.mEventCode = CoreMsgCode.K_CMC_APP_FAILURE;
            }
        } catch (Exception e) {
            // Reached on any exception while building, sending or reading; return does not skip
            // the finally block, so a set listener still hears of it.
            m_cmsg.mEventMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
            m_cmsg.mEventCode = CoreMsgCode.K_CMC_ERR_APP_NETWORK;
            return;
        } finally {
            if (m_delegate != null) {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }


    public void parse(String jsonString) throws JSONException, MalformedURLException, ParseException {
        JSONObject jsonObject = new JSONObject(jsonString);
        int code = 0;
        if (jsonObject != null) {
            // Missing keys fall back quietly: no data_code gives 0 and no error gives an empty
            // string, without throwing.
            code = jsonObject.optInt("data_code");
            m_cmsg.mEventMsg = jsonObject.optString("error");

            // Success and failure alike take the data text as message, replacing the error text
            // read just above.
            if (code == CoreMsgCode.K_CMC_OK) {
                m_cmsg.mEventCode = CoreMsgCode.K_CMC_OK;
                m_cmsg.mEventMsg = jsonObject.optString("data");
            } else {
                m_cmsg.mEventMsg = jsonObject.optString("data");
            }
        }

        // When the code is not OK it is passed through as the event code, so the listener sees the
        // server's own value.
        if (code != CoreMsgCode.K_CMC_OK) {
            m_cmsg.mEventCode = code;
        }
    }

}
