/*
 * Wraps a single Volley request queue in a process-wide singleton and offers one method per shop
 * endpoint, each building its URL from BASEURL plus path segments. Simple calls go through
 * Volley's JsonObjectRequest: the parsed JSONObject reaches the caller's listener, and failures
 * reach a shared listener that only logs them. Cart changes and order saving instead run Apache
 * HttpClient POSTs on a new thread and report back by sending a Message to the caller's Handler.
 * Calls tied to a user session attach ApplicationApp.SID as an SID header.
 */
package com.zalmerix.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.SizeOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http请求类
 * 
 */
public class HttpHelper {

	/**
	 * Single shared instance. It is created lazily by getInstance, and no code here replaces it
	 * afterwards.
	 */
	private static HttpHelper helper;

	/**
	 * Every listener-based method adds its request to this queue. Volley runs the requests on its
	 * own worker threads and then calls the listeners.
	 */
	private RequestQueue queue;

	/**
	 * Every endpoint path is appended to this root. The field is public and not final, so changing
	 * it affects only requests built after the change.
	 */
	public static String BASEURL = "https://www.shop.example/clientapi/api/index/root";

	// 请求错误时调用的
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs the failure under the tag aaa. A caller that relies on this shared
			// listener gets no callback on failure; its own listener is simply never called. A
			// null message is concatenated as the text null.
			Log.i("aaa", error.getMessage() + "获取数据失败"
					+ error.getLocalizedMessage());

		}
	};

	public interface StringListener {
		void onResponse(String str);
	}

	public interface StateListener {
		void onResponse(boolean flag);
	}

	private HttpHelper(Context context) {
		queue = Volley.newRequestQueue(context);

	}

	/**
	 * Lazy singleton: the Context passed on the first call builds the queue, and the Contexts
	 * passed on later calls are ignored.
	 */
	public static HttpHelper getInstance(Context context) {
		if (helper == null) {
			helper = new HttpHelper(context);
		}

		return helper;
	}

	public void getHomeInfo(Response.Listener<JSONObject> listener) {

		// Uses the constructor without a method argument. With a null JSON body, Volley sends the
		// request as a GET. The comma-separated segment goes to the server exactly as written.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				BASEURL + "/getBanner,getHomeSection,getProductsList/type/onSale",
				null, listener, errorListener);
		queue.add(jsonObjectRequest);

	}

	/**
	 * \ 分类接口
	 * 
	 * @param listener
	 */
	public void getGroupClass(Response.Listener<JSONObject> listener) {

		// Explicit GET for the top-level class list. getChildClass and getListViewItemData reuse
		// this path with an added classid segment.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL + "/getClassList", null, listener,
				errorListener);
		queue.add(jsonObjectRequest);

	}

	/**
	 * 子分类
	 * 
	 * @param listener
	 * @param classid
	 */
	public void getChildClass(Response.Listener<JSONObject> listener,
			String classid) {

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL + "/getClassList/classid/" + classid, null,
				listener, errorListener);
		queue.add(jsonObjectRequest);

	}

	/**
	 * 商品详情
	 * 
	 * @param listener
	 * @param productId
	 */
	public void getProductInfo(Response.Listener<JSONObject> listener,
			Integer productId) {

		// String concatenation turns a null productId into the path segment null instead of
		// failing.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL + "/getProductInfo/product_id/"
						+ productId, null, listener, errorListener);
		queue.add(jsonObjectRequest);

	}

	/**
	 * 购物车
	 * 
	 * @param listener
	 * @param useremail
	 * @param password
	 */
	public void getAppCart(Response.Listener<JSONObject> listener,
			String useremail, String password) {

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				BASEURL + "/getAppCart/useremail/"
						+ Uri.encode(useremail) + "/password/" + Uri.encode(password) + "/point/true",
				null, listener, errorListener) {

			// The anonymous subclass replaces Volley's default empty header map with one that
			// holds only SID. The value is read from ApplicationApp.SID when Volley asks for
			// headers while sending, not when the request is built.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};
		queue.add(jsonObjectRequest);

	}

	/**
	 * 添加到购物车
	 * 
	 * @param productsId
	 * @param cartQuantity
	 * @param sizeOption
	 * @param handler
	 */
	public void addProductToCart(final Integer productsId,
			final Integer cartQuantity, final SizeOption sizeOption,
			final Handler handler) {
		// Runs on a new plain thread because HttpClient.execute blocks. A fresh DefaultHttpClient
		// is created for each call.
		new Thread() {

			public void run() {
				HttpPost httppost = new HttpPost(BASEURL
						+ "/getAppCart/action/app_add_product");
				HttpClient client = new DefaultHttpClient();

				try {
					httppost.addHeader("SID", ApplicationApp.SID);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Numbers are sent as decimal text; a null productsId or cartQuantity is sent
					// as the text null.
					params.add(new BasicNameValuePair("products_id", ""
							+ productsId));
					params.add(new BasicNameValuePair("cart_qantity", ""
							+ cartQuantity));

					// The size choice is sent as one extra form field. Its name is the option key
					// and its value is the chosen option value, so the field name varies from
					// product to product.
					if (sizeOption != null) {
						params.add(new BasicNameValuePair(sizeOption
								.getOptions(), ""
								+ sizeOption.getOptionValue()));
					}

					httppost.setEntity(new UrlEncodedFormEntity(params));

					HttpResponse httpResponse = client.execute(httppost);
					HttpEntity entity = httpResponse.getEntity();
					String json = EntityUtils.toString(entity);
					// The body is parsed before the status code is checked. A non-JSON reply of
					// any status therefore throws into the catch below, and the handler hears
					// nothing.
					JSONObject j = new JSONObject(json);
					// The handler gets a Message only for HTTP 200 with status OK, and the
					// JSONObject is carried in obj. Every other outcome is only printed. A null
					// handler is not checked here, so it throws a NullPointerException, which the
					// catch below absorbs.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						if (j.getString("status").equals("OK")) {
							Message message = handler.obtainMessage();
							message.obj = j;
							handler.sendMessage(message);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * 更新购物车
	 * 
	 * @param quoteItemId
	 * @param cartQuantity
	 * @param handler
	 */
	public void updateProductToCart(final Integer quoteItemId,
			final Integer cartQuantity, final Handler handler) {
		// Same flow as addProductToCart, but the item is identified by quoteItemId. A null handler
		// is allowed: the update still runs, only without a notification.
		new Thread() {

			@Override
			public void run() {
				HttpPost httppost = new HttpPost(
						BASEURL + "/getAppCart/action/app_update_product");
				HttpClient client = new DefaultHttpClient();
				httppost.addHeader("SID", ApplicationApp.SID);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				try {

					params.add(new BasicNameValuePair("quoteItemId", ""
							+ quoteItemId));
					params.add(new BasicNameValuePair("cart_quantity", ""
							+ cartQuantity));

					httppost.setEntity(new UrlEncodedFormEntity(params));

					HttpResponse httpResponse = client.execute(httppost);
					HttpEntity entity = httpResponse.getEntity();
					String json = EntityUtils.toString(entity);
					JSONObject j = new JSONObject(json);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						if (j.getString("status").equals("OK")) {
							if (handler != null) {
								Message message = handler.obtainMessage();
								message.obj = j;
								handler.sendMessage(message);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Unlike the other Volley calls, this takes the caller's own error listener, so failures reach
	 * the caller. It sends no SID header.
	 */
	public void getUserSid(Response.Listener<JSONObject> listener,
			Response.ErrorListener error) {
		JsonObjectRequest request = new JsonObjectRequest(BASEURL
				+ "/getZenID", null, listener, error);
		queue.add(request);
	}

	public void register(Response.Listener<JSONObject> listener, String email,
			String password) {
		// The email and password segments are URI-encoded as in getAppCart. No SID header is sent,
		// unlike in login.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/addUser/email/" + Uri.encode(email) + "/password/" + Uri.encode(password), null,
				listener, errorListener);

		queue.add(jsonObjectRequest);

	}

	/**
	 * 用户登录，需要上传 SID
	 *  @param listener
	 * @param email
	 * @param password
	 */
	public void login(Response.Listener<JSONObject> listener, String email,
			String password) {
		// Same encoded credential path as register, plus the SID header in the same pattern as
		// getAppCart.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/userLogIn/email/" + Uri.encode(email) + "/password/" + Uri.encode(password), null,
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};

		queue.add(jsonObjectRequest);

	}

	// 获取导航条分类
	public void getListViewProductsClass(Response.Listener<JSONObject> listener) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL + "/getAllSortCategory", null, listener,
				errorListener);
		queue.add(jsonObjectRequest);

	}

	public void getListViewItemData(Response.Listener<JSONObject> listener,
			String classid) {

		// Builds exactly the same URL as getChildClass. The classid is appended unencoded, so it
		// must already be valid as a path segment.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL + "/getClassList/classid/"
						+ classid, null, listener, errorListener);
		queue.add(jsonObjectRequest);

	}

	public void getChildProductInfo(Response.Listener<JSONObject> listener,
			String classid) {

		// Product list for one class; classid is again appended without encoding.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, BASEURL
						+ "/getProductsList/type/classProductsList/classid/"
						+ classid, null, listener, errorListener);
		queue.add(jsonObjectRequest);

	}

	public void deleteProductFromCart(final Integer quoteItemId,
			final Handler handler) {
		new Thread() {

			public void run() {
				HttpPost httppost = new HttpPost(BASEURL
						+ "/getAppCart/action/app_remove_product");
				HttpClient client = new DefaultHttpClient();
				httppost.addHeader("SID", ApplicationApp.SID);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				try {

					// This endpoint names the id field quote_item_id, whereas updateProductToCart
					// sends quoteItemId.
					params.add(new BasicNameValuePair("quote_item_id", ""
							+ quoteItemId));

					httppost.setEntity(new UrlEncodedFormEntity(params));

					HttpResponse httpResponse = client.execute(httppost);
					HttpEntity entity = httpResponse.getEntity();
					String json = EntityUtils.toString(entity);
					JSONObject j = new JSONObject(json);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						if (j.getString("status").equals("OK") && handler != null) {
							Message message = handler.obtainMessage();
							message.obj = j;
							handler.sendMessage(message);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	public void getUserAddress(Response.Listener<JSONObject> listener) {
		// Sends no parameters other than the SID header.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/getUserAddress", null, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}

		};
		queue.add(jsonObjectRequest);

	}

	/**
	 * 发表评论
	 * 
	 * @param listener
	 * @param productId
	 * @param reviewRating
	 * @param customerName
	 * @param reviewText
	 */
	public void addProductReviews(Response.Listener<JSONObject> listener,
			int productId, int reviewRating, String customerName,
			String reviewText) {
		// Product id and rating are appended as integers. Name and review text are URI-encoded so
		// that spaces and slashes stay inside their segments; for example, Nice fit becomes
		// Nice%20fit.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/addProductReviews/" + "products_id/" + productId
				+ "/reviews_rating/" + reviewRating + "/customers_name/"
				+ Uri.encode(customerName) + "/reviews_text/" + Uri.encode(reviewText), null, listener,
				errorListener);
		queue.add(jsonObjectRequest);
	}

	/**
	 * 获取商品评论集合
	 * 
	 * @param listener
	 * @param productId
	 */
	public void getReviewList(Response.Listener<JSONObject> listener,
			int productId) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/getProductReviewList/products_id/" + productId, null,
				listener, errorListener);
		queue.add(jsonObjectRequest);
	}

	public void saveOneStepOrder(final Map<String, String> fields,
			final Handler handler) {

		new Thread() {

			public void run() {
				HttpPost httppost = new HttpPost(BASEURL
						+ "/saveOneStepOrder");
				HttpClient client = new DefaultHttpClient();
				httppost.addHeader("SID", ApplicationApp.SID);
				// The form is filled by copying each key out of fields. A key that is missing from
				// the map is passed as a null value rather than being skipped.
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				try {

					params.add(new BasicNameValuePair("address_book_id", fields
							.get("address_book_id")));
					params.add(new BasicNameValuePair("cardNo", fields
							.get("cardNo")));
					params.add(new BasicNameValuePair("expirationMonth", fields
							.get("expirationMonth")));
					params.add(new BasicNameValuePair("expirationYear", fields
							.get("expirationYear")));
					params.add(new BasicNameValuePair("cvv", fields.get("cvv")));
					params.add(new BasicNameValuePair("entry_gender", fields
							.get("entry_gender")));
					params.add(new BasicNameValuePair("entry_firstname", fields
							.get("entry_firstname")));
					params.add(new BasicNameValuePair("entry_lastname", fields
							.get("entry_lastname")));

					params.add(new BasicNameValuePair("entry_street_address",
							fields.get("entry_street_address")));
					params.add(new BasicNameValuePair("entry_postcode", fields
							.get("entry_postcode")));
					params.add(new BasicNameValuePair("entry_city", fields
							.get("entry_city")));

					params.add(new BasicNameValuePair("entry_state", fields
							.get("entry_state")));
					params.add(new BasicNameValuePair("entry_country_id",
							fields.get("entry_country_id")));
					params.add(new BasicNameValuePair("entry_phone", fields
							.get("entry_phone")));

					params.add(new BasicNameValuePair("address_book_id", fields
							.get("address_book_id")));

					httppost.setEntity(new UrlEncodedFormEntity(params));

					HttpResponse httpResponse = client.execute(httppost);
					HttpEntity entity = httpResponse.getEntity();
					String json = EntityUtils.toString(entity);
					JSONObject j = new JSONObject(json);
					// Unlike the cart calls, any HTTP 200 reply is forwarded to the handler
					// whatever its status field says. The receiving code must therefore inspect
					// the JSONObject in obj itself.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						if (handler != null) {
							Message message = handler.obtainMessage();
							message.obj = j;
							handler.sendMessage(message);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 获取未付款
	 * 
	 * @param listener
	 */
	public void getNoPaid(Response.Listener<JSONObject> listener) {
		// Uses the same SID header pattern as getAppCart; the path segment getNoPaid selects which
		// orders are returned.
		JsonObjectRequest request = new JsonObjectRequest(BASEURL
				+ "/getMyOrder/type/getNoPaid", null, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};
		queue.add(request);

	}

	/**
	 * 删除订单
	 * 
	 * @param listener
	 * @param orderId
	 */
	public void deleteOrder(Response.Listener<JSONObject> listener,
			String orderId) {
		// orderId is appended unencoded, and the request carries the SID header.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/delOrder/orderID/" + orderId, null, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};
		queue.add(jsonObjectRequest);

	}

	public void doCapture(final Map<String, String> fields,
			Response.Listener<JSONObject> listener) {
		// Explicit POST whose body is the fields map serialised as a JSON object; for example, a
		// map holding a to 1 becomes {"a":"1"}. The SID header is attached as in the other session
		// calls.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				BASEURL + "/doCapture", new JSONObject(fields), listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return fields;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}

		};
		queue.add(jsonObjectRequest);

	}

	/**
	 * 更新购物车信息
	 * 
	 * @param listener
	 * @param point
	 */
	public void appUpdatePoint(Response.Listener<JSONObject> listener, int point) {
		// point is written into the path as an integer; for example, 50 gives
		// .../app_update_point/point/50.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BASEURL
				+ "/getAppCart/action/app_update_point/point/" + point, null,
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};
		queue.add(jsonObjectRequest);
	}
	
	/**
	 * 获取完成的订单
	 * @param listener
	 */
	public void getOrderComplete(Response.Listener<JSONObject> listener) {
		JsonObjectRequest cRequest = new JsonObjectRequest(BASEURL
				+ "/getMyOrder/type/getOrderComplete", null, listener,
				errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("SID", ApplicationApp.SID);
				return headers;
			}
		};
		queue.add(cRequest);
	}
}
