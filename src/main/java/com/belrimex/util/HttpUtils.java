package com.belrimex.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP reads.
 */
public class HttpUtils {

    private static final int TIMEOUT = 10000;

    /**
     * Opens a GET of the address and returns the body; the caller reads and closes it.
     */
    public static InputStream readXMLDataFromInternet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn.getInputStream();
    }
}
