/*
 * Posts form parameters through Volley and maps the JSON object in the reply onto one instance of
 * the given class with fastjson, which is then handed to the listener. Unlike the array request,
 * the body is always decoded as UTF-8, whatever the response headers say.
 */
package com.zalmerix.http;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 解析对象
 * @param <T>
 */
public class FastJsonRequest<T> extends Request<T> {

	private Class<T> clazz;
	private Response.Listener<T> listener;
	private Map<String, String> params;

	public FastJsonRequest(String url, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> clazz) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
		this.clazz = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T data = null;
		try {
			String str = new String(response.data, "utf-8"); //把返回的数据转化为字符串
			// A body that is exactly the text error skips parsing, so data stays null and the
			// listener receives null as a successful result.
			if(!"error".equals(str))
			data = JSON.parseObject(str, clazz); //把返回的json转化为对象的字符串
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
	}

	// 请求成功是调用
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	// 类似表单数据提交
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
