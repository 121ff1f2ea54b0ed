/*
 * Sends requests through the base JsonObjectRequest, adding a JSON content type and the
 * application's current token as headers. The three-argument constructor uses a LogErrorListener
 * as the error listener.
 */
package com.bravevel.patie.request2;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.network.request.JsonObjectRequest;
import com.bravevel.base.network.request.LogErrorListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class TokenJsonRequest extends JsonObjectRequest {

    public TokenJsonRequest(int method, String url, Response.Listener<JSONObject> listener){
        super(method, url, listener, new LogErrorListener());
    }

    public TokenJsonRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is rebuilt on every call without super.getHeaders(), so only these two headers
        // come from here and the token is read anew each time.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("token", YHApplication.getInstance().getToken());
        return headers;
    }
}
