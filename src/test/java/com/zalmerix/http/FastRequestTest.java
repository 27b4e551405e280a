/*
 * Checks the app's fastjson-based Volley requests against the server through a plain Volley queue.
 * FastJsonRequest posts a form and parses the reply into the class it is given, FastObjectRequest
 * yields a fastjson JSONObject, and FastArrayRequest's parseNetworkResponse is called directly on
 * built responses, covering null and empty bodies.
 */
package com.zalmerix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalmerix.ShopTest;
import com.zalmerix.entity.ExListViewClass;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FastRequestTest extends ShopTest {

	/**
	 * Public and static with a public field, so the parser can create it and fill status from the
	 * reply.
	 */
	public static class Reply {
		public String status;
	}

	@Test
	public void formsReachTheServerAndRepliesArriveParsed() {
		RequestQueue queue = Volley.newRequestQueue(Robolectric.setupActivity(Activity.class));
		Map<String, String> form = new HashMap<String, String>();
		form.put("email", "new@sneakerbox.test");
		form.put("password", "pw");
		final Object[] replies = new Object[3];
		queue.add(new FastJsonRequest<Reply>(server.baseUrl() + "/addUser", form,
				reply -> replies[0] = reply, null, Reply.class));
		waitFor(() -> replies[0] != null);
		assertEquals("OK", ((Reply) replies[0]).status);
		// The same email a second time is refused, so this reply's status is ERR.
		queue.add(new FastJsonRequest<Reply>(server.baseUrl() + "/addUser", form,
				reply -> replies[1] = reply, null, Reply.class));
		// Both requests go on the same queue, and the wait below covers both replies.
		queue.add(new FastObjectRequest<com.alibaba.fastjson.JSONObject>(server.baseUrl()
				+ "/getZenID", form, reply -> replies[2] = reply, null));
		waitFor(() -> replies[1] != null && replies[2] != null);
		assertEquals("ERR", ((Reply) replies[1]).status);
		String sid = ((com.alibaba.fastjson.JSONObject) replies[2]).getJSONObject("data")
				.getString("sid");
		assertTrue(sid.length() > 0);
	}

	@Test
	public void arraysParseIntoListsAndNullOrEmptyRepliesIntoEmptyLists() {
		FastArrayRequest<ExListViewClass> request = new FastArrayRequest<ExListViewClass>(
				server.baseUrl(), null, ExListViewClass.class, null, null);
		List<ExListViewClass> list = parse(request, "[{\"classid\":\"3\",\"name\":\"Women\"}]");
		assertEquals(1, list.size());
		assertEquals("Women", list.get(0).getName());
		// An array holding only null, or an empty body, yields an empty list, not null.
		assertEquals(0, parse(request, "[null]").size());
		assertEquals(0, parse(request, "").size());
	}

	private static List<ExListViewClass> parse(FastArrayRequest<ExListViewClass> request,
			String body) {
		Map<String, String> headers = new HashMap<String, String>();
		// The Content-Type gives the charset used to decode the body bytes.
		headers.put("Content-Type", "application/json; charset=utf-8");
		return request.parseNetworkResponse(new NetworkResponse(
				body.getBytes(StandardCharsets.UTF_8), headers)).result;
	}
}
