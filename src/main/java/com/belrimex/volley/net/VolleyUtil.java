package com.belrimex.volley.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.belrimex.constant.BaseConstants;
import com.belrimex.sys.BaseApplication;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends the app's API requests through the application's queue. Replies are parsed into the given
 * type and handed to the listener on the main thread.
 */
public class VolleyUtil {

    /**
     * GET of a full url (query included, see ApiConfig.getApiGetUrl). Every caller passes true
     * for flag; it changes nothing.
     */
    public static <T> void getObjectApi(String url, Type type, boolean flag,
                                        ResponseListener<T> listener) {
        add(new GetObjectRequest<T>(url, type, listener));
    }

    /**
     * Form-encoded POST of params to a full url (see ApiConfig.getApiPostUrl).
     */
    public static <T> void postObjectApi(String url, Map<String, String> params, Type type,
                                         ResponseListener<T> listener) {
        add(new PostObjectRequest<T>(url, params, type, listener));
    }

    private static void add(Request<?> request) {
        // One try with BaseConstants' connection timeout: a POST is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(BaseConstants.TimeoutConnection, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }
}
