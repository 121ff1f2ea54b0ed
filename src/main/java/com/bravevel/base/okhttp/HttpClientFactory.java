/*
 * Hands out the shared HttpClientImpl and reads typed values out of JSON results.
 */
package com.bravevel.base.okhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        return  HttpClientImpl.getInstance();

    }

    /**
     * 请求服务器返回的json转换成Object
     */
    public static <T> T getValue(JSONObject json, Class<T> clazz, String key) {

        // Round-trips through text, so key "user" with UserModel.class returns that field
        // converted, or null if it is absent.
        JSONObject jo = JSON.parseObject(json.toString());
        return (jo == null) ? null : jo.getObject(key, clazz);
    }

}
