/*
 * Receives a request's outcome: a parsed JSON object or a Throwable.
 */
package com.bravevel.base.okhttp;

import com.alibaba.fastjson.JSONObject;

public interface ResponseCallback {

    void onSuccess(JSONObject response);

    void onFailure(Throwable error);

}
