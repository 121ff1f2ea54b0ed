/*
 * Volley request that turns a response body into a fastjson JSONObject and hands it to the success
 * listener. The null body passed to JsonRequest means nothing is sent in the request body. Volley
 * calls parseNetworkResponse on a worker thread, and getHeaders when the request is sent. A
 * charset or JSON failure becomes a ParseError for the error listener instead of being thrown.
 */
package com.bravevel.base.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * getHeaders returns this map itself rather than a copy, and nothing in this class adds to it,
     * so requests carry no extra headers unless a caller fills it.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    public JsonObjectRequest(
            int method,
            String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when the
            // header names none.
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry is built from the response's cache headers, so Volley's cache keeps
            // the result only as long as those headers allow.
            return Response.success(JSON.parseObject(jsonStr), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers;
    }
}
