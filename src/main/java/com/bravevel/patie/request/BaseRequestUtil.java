/*
 * Gives each request helper the HttpClient it sends through, taken from HttpClientFactory.
 */
package com.bravevel.patie.request;

import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;

public abstract class BaseRequestUtil {

    protected HttpClient client = HttpClientFactory.getHttpClient();

}
