package com.belrimex.volley.net;

import com.android.volley.Response;

/**
 * Receives a request's parsed reply (onResponse) or its failure (onErrorResponse), both on the
 * main thread.
 */
public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
