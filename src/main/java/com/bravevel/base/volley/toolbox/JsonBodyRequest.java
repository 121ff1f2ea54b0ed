/*
 * Base for Volley requests that send a string body as UTF-8 JSON and leave response parsing to
 * subclasses. The body bytes and content type come from getBody and getBodyContentType, and the
 * older getPostBody pair simply forward to them, so both paths send the same payload. The success
 * listener is kept until onFinish clears it, after which deliverResponse drops any result.
 */
package com.bravevel.base.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

public abstract class JsonBodyRequest<T> extends Request<T> {

	private final String requestBody;
	/**
	 * Built once for all instances; the charset named here must match the one getBody encodes
	 * with.
	 */
	private static final String contentType = String.format("application/json; charset=%s",
			"utf-8");
	private Response.Listener<T> responseListener;

	public JsonBodyRequest(int method, String url, String requestBody,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseListener = listener;
		this.requestBody = requestBody;
	}

	@Override
	protected abstract Response<T> parseNetworkResponse(
			NetworkResponse response);

	@Override
	protected void onFinish() {
		super.onFinish();
		responseListener = null;
	}

	@Override
	protected void deliverResponse(T response) {
		if (responseListener != null)
			responseListener.onResponse(response);
	}

	@Override
	public String getPostBodyContentType() {

		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {

		return getBody();
	}

	@Override
	public String getBodyContentType() {
		return contentType;
	}

	@Override
	public byte[] getBody() {
		// A null body gives a null array, and an encoding failure is only logged and also returns
		// null.
		byte[] encodedBody = null;

		try {
			if (requestBody != null)
				encodedBody = requestBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			VolleyLog.d(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					requestBody, "utf-8");
		}

		return encodedBody;
	}

}
