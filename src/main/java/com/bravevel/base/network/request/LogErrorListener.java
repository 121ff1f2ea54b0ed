package com.bravevel.base.network.request;

import android.util.Log;

import com.bravevel.base.volley.VolleyError;
import com.bravevel.base.volley.i;

public class LogErrorListener implements i.a {

    @Override
    public void a(VolleyError error) {
        Log.e("bravevel", error.toString());
    }
}
