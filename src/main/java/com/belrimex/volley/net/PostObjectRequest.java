/*
 * Sends an HTTP POST through Volley with the given params and turns the response body into an
 * object of the type given at construction, which is handed to the listener on delivery.
 * getHeaders builds its map from scratch, with an Authorization header from the stored token and a
 * content type entry; it does not read the stored session cookie. After decoding the body,
 * parseNetworkResponse calls checkSessionCookie, so a sessionid cookie from the server is written
 * to preferences. Caching is turned off in the constructor.
 */
package com.belrimex.volley.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belrimex.constant.BaseConstants;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Post请求方式
 */
public class PostObjectRequest<T> extends Request<T> {

    private Gson mGson;
    private Type mClazz;
    private ResponseListener mListener;
    private String urlGet = "";
    private Map<String, String> mParams;

    private static final String SESSION_COOKIE = "sessionid";
    private static final String COOKIE_KEY = "Cookie";
    private static final String SET_COOKIE_KEY = "Set-Cookie";

    public PostObjectRequest(String url, Map<String, String> params,
                             Type clasz, ResponseListener listener) {
        // The listener is also passed to the base request as its error listener, so one object
        // receives both successes and failures.
        super(Method.POST, url, listener);
        mListener = listener;
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create();
        mClazz = clasz;
        urlGet = url;
        setShouldCache(false);// 设置是否缓存
        mParams = params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse = null;
        try {
            Log.d("PostObjectRequest", "这里开始解析数据");
            // The bytes are decoded with the Content-Type charset; Volley's parser falls back to
            // ISO-8859-1 when none is named.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d("PostObjectRequest", "jsonString-->" + jsonString);

            T result = CommonUtils.fromJson(jsonString, mClazz,
                    "yyyy-MM-dd");
            // The cookie is stored only after decoding returns, so a body that makes fromJson
            // throw leaves the stored cookie unchanged.
            checkSessionCookie(response.headers);
            resultResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        }
        return resultResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is built fresh rather than taken from super.getHeaders(), so only the entries
        // added here are sent.
        HashMap<String, String> headers = new HashMap<String, String>();
        //添加token
        if (!(BaseConstants.getToken().equals(""))) {
            // With a token of xyz the header becomes "basic xyz"; with an empty token no
            // Authorization header is sent at all.
            String token = "basic " + BaseConstants.getToken();
            headers.put("Authorization", token);
        }
        // This is sent as a header literally named contentType; Volley takes the real body
        // Content-Type from getBodyContentType, not from this map.
        headers.put("contentType", "application/json");
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body, using the charset from getParamsEncoding;
        // a null or empty map sends no body.
        return mParams;
    }


    /**
     * 检查并缓存session
     *
     * @param headers
     */
    public final void checkSessionCookie(Map<String, String> headers) {
        Log.d("PostObjectRequest", "checkSessionCookie()");
        // Only one Set-Cookie value can reach here. Only the session cookie is kept, as its
        // name=value pair without attributes; any other cookie keeps the stored one.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE + "=")) {
            // For example, "sessionid=abc; Path=/" is stored as "sessionid=abc".
            String cookie = headers.get(SET_COOKIE_KEY).split(";")[0];
            if (cookie.length() > 0) {
                PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME,
                        "Cookies", cookie);
                Log.d("checkSessionCookie", "cookie-->" + cookie.length());
            }
        }
    }
    
    /**
     * 在请求头里添加 session
     *
     * @param headers
     */
    public final void addSessionCookie(Map<String, String> headers) {
        // Reads the same preferences entry that checkSessionCookie writes, getting an empty string
        // when nothing has been stored.
        String cookie = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME,
                "Cookies", "");
        Log.d("PostObjectRequest", "addSessionCookie()-->cookie" + cookie.length());
        if (cookie.length() > 0) {
            headers.put(COOKIE_KEY, cookie);
        }
    }

}
