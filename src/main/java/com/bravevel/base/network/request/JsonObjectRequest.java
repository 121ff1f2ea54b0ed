package com.bravevel.base.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.volley.AuthFailureError;
import com.bravevel.base.volley.NetworkResponse;
import com.bravevel.base.volley.ParseError;
import com.bravevel.base.volley.i;
import com.bravevel.base.volley.toolbox.e;
import com.bravevel.base.volley.toolbox.j;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose response body is parsed into a fastjson JSONObject.
 */
public class JsonObjectRequest extends j<JSONObject> {

    private Map<String, String> headers = new HashMap<String, String>();

    public JsonObjectRequest(
            int method,
            String url,
            i.b<JSONObject> listener, i.a errorListener) {
        super(method, url, null, listener, errorListener);
    }


    @Override
    protected i<JSONObject> a(NetworkResponse response) {
        // Encoding and JSON failures come back as ParseError results instead of being thrown.
        try {
            String jsonStr = new String(response.data, e.a(response.headers, "utf-8"));
            return i.a(JSON.parseObject(jsonStr), e.a(response));
        } catch (UnsupportedEncodingException e) {
            return i.a(new ParseError(e));
        } catch (JSONException je) {
            return i.a(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> a() throws AuthFailureError {
        return this.headers;
    }
}
