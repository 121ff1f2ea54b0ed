/*
 * Volley error listener that only logs the error's string form at error level under the tag
 * "bravevel".
 */
package com.bravevel.base.network.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LogErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("bravevel", error.toString());
    }
}
