package com.gartetia.taxi.core.command;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * One server command: excute posts a form and reports one CoreMsg to m_delegate; parse reads the
 * reply into m_cmsg.
 */
public abstract class CommandBase {

    /**
     * System property naming another server base (scheme, host and port, e.g.
     * http://127.0.0.1:8080) that every command's URL is sent to instead of its own host. Unset,
     * each URL is used as written.
     */
    public static final String SERVER_BASE_PROPERTY = "taxi.core.server";

    protected CoreMsgListener m_delegate;
    protected CoreMsg m_cmsg;
    protected List<NameValuePair> m_params = new ArrayList<NameValuePair>();

    public abstract void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params);

    public abstract void parse(String a_jsonString) throws JSONException, MalformedURLException, ParseException;

    /**
     * Adds what the app tells about itself to the posted form; empty values are left out.
     */
    protected void addDefaultData(CoreData a_coredata) {
        if (a_coredata == null) {
            return;
        }
        addParam("client_agent", a_coredata.mClientAgent);
        addParam("market", a_coredata.mMarket);
        addParam("client_app", a_coredata.mClientApp);
        addParam("device_uuid", a_coredata.mDevice_uuid);
        addParam("device_ua", a_coredata.mDevice_ua);
        addParam("app_version", a_coredata.mAppVersion);
        addParam("app_ver_code", a_coredata.mAppVerCode + "");
    }

    private void addParam(String a_key, String a_value) {
        if (a_value != null && a_value.length() > 0) {
            m_params.add(new BasicNameValuePair(a_key, a_value));
        }
    }

    protected HttpResponse send(HttpPost a_request, List<NameValuePair> a_params) throws IOException {
        return send(a_request, a_params, 1);
    }

    /**
     * Posts the params as a UTF-8 form and returns the response; a_tries is how many times the
     * post is tried when the connection fails.
     */
    protected HttpResponse send(HttpPost a_request, List<NameValuePair> a_params, int a_tries) throws IOException {
        String base = System.getProperty(SERVER_BASE_PROPERTY);
        if (base != null && base.length() > 0) {
            URI uri = a_request.getURI();
            String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            a_request.setURI(URI.create(base.replaceAll("/+$", "") + rest));
        }
        a_request.setEntity(new UrlEncodedFormEntity(a_params, HTTP.UTF_8));
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CoreConsts.HTTP_TIME_OUT);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CoreConsts.HTTP_TIME_OUT);
        try {
            for (int i = 1; ; i++) {
                try {
                    HttpResponse response = httpclient.execute(a_request);
                    // Read into memory, so that the connection is let go before the caller reads.
                    if (response.getEntity() != null) {
                        response.setEntity(new BufferedHttpEntity(response.getEntity()));
                    }
                    return response;
                } catch (IOException e) {
                    if (i >= a_tries) {
                        throw e;
                    }
                }
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
