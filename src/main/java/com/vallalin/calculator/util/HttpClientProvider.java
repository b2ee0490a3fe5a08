package com.vallalin.calculator.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client for requests to the app's servers.
 */
public class HttpClientProvider {

    public static HttpClient getClient() {
        return new DefaultHttpClient();
    }
}
