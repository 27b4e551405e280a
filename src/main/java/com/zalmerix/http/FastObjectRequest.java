package com.zalmerix.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FastObjectRequest<JSONObject> extends Request<JSONObject> {

	private final Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public FastObjectRequest(String url, Map<String, String> parms,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = parms;

	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);

	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse arg0) {
		String json = null;
		try {
			json = new String(arg0.data, HttpHeaderParser.parseCharset(arg0.headers));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JSONObject data = (JSONObject) com.alibaba.fastjson.JSONObject.parse(json);
		return Response.success(data,
				HttpHeaderParser.parseCacheHeaders(arg0)); 

	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}


}
