package com.bravevel.base.volley;

import com.android.volley.Response;

/**
 * Callback types the app hands to its Volley requests.
 */
public class VolleyCallbacks {

	/**
	 * Receives the parsed response of a request; it is a Volley Response.Listener, so it can be
	 * passed wherever a request takes one.
	 */
	public interface ResponseListener<T> extends Response.Listener<T> {
	}
}
