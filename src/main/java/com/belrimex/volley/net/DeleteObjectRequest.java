/*
 * Sends an HTTP DELETE through Volley and turns the response body into an object of the type given
 * at construction, which is handed to the listener on delivery. Request headers come from the base
 * request plus the stored session cookie, which addSessionCookie reads from preferences. After
 * decoding, parseNetworkResponse calls checkSessionCookie, so a sessionid cookie sent by the
 * server replaces the stored one. Both methods share that one preferences entry, so a cookie saved
 * from one response is attached to later requests that read it. Caching is turned off in the
 * constructor.
 */
package com.belrimex.volley.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeleteObjectRequest<T> extends Request<T> {

    private Gson mGson;
    /**
     * Target type for the JSON decode; because it is a Type rather than a Class, it can carry
     * generic parameters such as a list of some element type.
     */
    private Type mClazz;
    private ResponseListener mListener;
    private String urlGet = "";
    private Map<String, String> mParams;

    private static final String SESSION_COOKIE = "sessionid";
    private static final String COOKIE_KEY = "Cookie";
    private static final String SET_COOKIE_KEY = "Set-Cookie";

    public DeleteObjectRequest(String url, Map<String, String> params,
                               Type clasz, ResponseListener listener) {
        // The listener is also passed to the base request as its error listener, so one object
        // receives both successes and failures.
        super(Method.DELETE, url, listener);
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
            // The body bytes are decoded with the charset named in the Content-Type header;
            // Volley's parser falls back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d("PostObjectRequest", "jsonString-->" + jsonString);

            T result = CommonUtils.fromJson(jsonString, mClazz,
                    "yyyy-MM-dd");
            // The cookie is stored only after fromJson returns, so a body that makes the decode
            // throw leaves the stored cookie as it was.
            checkSessionCookie(response.headers);
            resultResponse = Response.success(result,
                    HttpHeaderParser.parseCacheHeaders(response));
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
        Map<String, String> headers = super.getHeaders();
        Log.d("PostObjectRequest", "getHeaders()-->" + headers.size());
        // Volley's base getHeaders returns Collections.emptyMap(), which rejects put, so it is
        // swapped for a HashMap before the cookie is added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        addSessionCookie(headers);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * 检查并缓存session
     *
     * @param headers
     */
    public final void checkSessionCookie(Map<String, String> headers) {
        Log.d("PostObjectRequest", "checkSessionCookie()");
        // The header map keeps one value per name, so only one Set-Cookie value is seen. Only the
        // session cookie is kept, as its name=value pair without attributes; any other cookie
        // leaves the stored one unchanged.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE + "=")) {
            // For example, "sessionid=abc; Path=/" yields "sessionid=abc".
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
        // The empty default means no Cookie header is added until some response has stored a
        // session.
        String cookie = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME,
                "Cookies", "");
        Log.d("PostObjectRequest", "addSessionCookie()-->cookie" + cookie.length());
        if (cookie.length() > 0) {
            headers.put(COOKIE_KEY, cookie);
        }
    }

}
