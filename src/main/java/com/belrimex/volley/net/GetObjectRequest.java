/*
 * Builds a Volley GET request whose reply is decoded with the charset named in the response
 * headers, turned from JSON into the caller's Type by CommonUtils.fromJson with dates read as
 * yyyy-MM-dd, and passed to the listener's onResponse. Each send carries the stored token as an
 * Authorization header when one exists, and replies are not cached.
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Get请求方式: the url carries the query; the JSON reply is turned into T.
 */
public class GetObjectRequest<T> extends Request<T> {

    private Type mClazz;
    private ResponseListener mListener;

    public GetObjectRequest(String url, Type clasz, ResponseListener listener) {
        // The listener is given to Volley as the error listener as well, so one ResponseListener
        // gets both the parsed reply and any failure.
        super(Method.GET, url, listener);
        mListener = listener;
        mClazz = clasz;
        // With caching off, each call goes to the server instead of being answered from Volley's
        // cache.
        setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d("GetObjectRequest", "jsonString-->" + jsonString);
            // Malformed JSON throws an unchecked exception, which Volley hands to onErrorResponse.
            T result = CommonUtils.fromJson(jsonString, mClazz, "yyyy-MM-dd");
            resultResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform cannot decode becomes a ParseError, which reaches the
            // listener's onErrorResponse.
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
        HashMap<String, String> headers = new HashMap<String, String>();
        // Sent as "basic <token>" only when a token is stored.
        if (!(BaseConstants.getToken().equals(""))) {
            headers.put("Authorization", "basic " + BaseConstants.getToken());
        }
        return headers;
    }
}
