/*
 * Posts form parameters through Volley and hands the listener whatever fastjson's generic parse
 * builds from the reply, without binding it to a class.
 */
package com.zalmerix.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FastObjectRequest<T> extends Request<T> {

	private final Response.Listener<T> listener;
	private Map<String, String> params;

	public FastObjectRequest(String url, Map<String, String> params,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;

	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);

	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json = null;
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// JSONObject.parse returns a JSONObject, a JSONArray or a plain value, depending on the
		// body. The cast to T is unchecked, so a mismatch shows up as a ClassCastException only
		// where the listener uses the result. Parse exceptions are not turned into ParseError
		// here.
		T data = (T) com.alibaba.fastjson.JSONObject.parse(json);
		return Response.success(data,
				HttpHeaderParser.parseCacheHeaders(response)); 

	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}


}
