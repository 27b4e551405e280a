/*
 * Sends a form-encoded POST through Volley and turns the JSON array in the reply into a List of
 * the given element class using fastjson. The caller's params map becomes the form body through
 * getParams. parseNetworkResponse decodes the reply on a Volley worker thread, and deliverResponse
 * then hands the finished list to the listener. Any decoding failure goes to the error listener
 * instead.
 */
package com.zalmerix.http;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析数组
 * 
 * @param <T>
 */
public class FastArrayRequest<T> extends Request<List<T>> {

	

	/**
	 * Element class passed to JSON.parseArray; each array entry is mapped onto it.
	 */
	private Class<T> clazz;
	private Response.Listener<List<T>> listener;
	private Map<String, String> params;

	public FastArrayRequest(String url,Map<String, String> params, Class<T> clazz,
			Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.clazz = clazz;
		this.params=params;
	}

	@Override
	protected void deliverResponse(List<T> response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
		List<T> data = null;
		try {
			// The charset comes from the Content-Type response header, so a reply that declares
			// UTF-8 decodes multi-byte text correctly.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			
			// An empty body, or exactly the text [null], counts as no results and yields an empty
			// list rather than an error.
			if (json==null||json.matches("^\\[null\\]$")||json.isEmpty()) {
				data=new ArrayList<T>();
			}else {
				data = JSON.parseArray(json, clazz); //把返回的json转化为对象的字符串
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON, a field type mismatch or any other exception is wrapped in
			// ParseError and sent to the error listener, so the listener is not called.
			return Response.error(new ParseError(e));
		}

		return Response.success(data,
				HttpHeaderParser.parseCacheHeaders(response)); // 请求成功的话，用success()方法将数据封装起来
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}


}
