/*
 * Builds the home tab: a looping banner pager of four bundled images, a grid of products and a
 * pager of recommended goods, the last two filled from one server reply. onActivityCreated sets up
 * a LocalActivityManager, wires the views in init and then requests the home data. The reply
 * refills proTopList, productList and viewList and posts to handlerGood, which swaps in a fresh
 * goods adapter. A timer started in init posts to handler once a second; each tick pushes
 * productList into the grid adapter and, the first time both lists hold items, sends the close
 * broadcast.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.zalmerix.adapter.FragmentHomeGVAdapter;
import com.zalmerix.adapter.FragmentHomeGoodsVPAdapter;
import com.zalmerix.adapter.FragmentHomeVPAdapter;
import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.GoodsDetailesActivity;
import com.zalmerix.sneakerbox.HomeGoodsActivity;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private Activity activity;
	private HttpHelper helper;
	private Context context;
	/**
	 * Starts true and is cleared after the first close broadcast, so later ticks with filled lists
	 * send nothing more.
	 */
	private boolean isSend=true;
	private GridView gv;
	private FragmentHomeGVAdapter gvAdapter;
	private List<Product> productList;
	//recommend product
	private List<Product> proTopList;
	private ViewPager vp;
	private FragmentHomeVPAdapter adapter;
	private List<Integer> iList;
	private Timer timer;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it ignores the message
	 * content and only reacts to being called.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			gvAdapter.setProductList(productList);
			
			// Both lists start empty in init, so the broadcast waits for a reply that yields at
			// least one recommended and one listed product.
			if (productList != null && proTopList != null) {
				if (productList.size() > 0 && proTopList.size() > 0) {
					if(isSend){
						isSend = false;
						Intent in = new Intent();
						in.setAction("com.zalmerix.close");
						context.sendBroadcast(in);
					}
				}
			}
		};
	};
	private Handler handlerGood = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Setting a fresh adapter makes goodsVp reload its pages from viewList as getHomeInfo
			// left it.
			goodsVpAdapter = new FragmentHomeGoodsVPAdapter(context, viewList);
			goodsVp.setAdapter(goodsVpAdapter);
		};
	};
	
	private ViewPager goodsVp;
	private FragmentHomeGoodsVPAdapter goodsVpAdapter;
	private List<View> viewList;
	/**
	 * Target page chosen in onPageSelected and applied once the banner comes to rest; distinct
	 * from the listener's own position parameter.
	 */
	private int position;
	/**
	 * Set on every page selection and cleared when the pending jump is applied.
	 */
	private boolean isChange;

	LocalActivityManager manager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; init later finds the views through the activity.
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = activity = getActivity();
		// Hosts the HomeGoodsActivity instances whose windows become goodsVp pages; dispatchCreate
		// hands the saved state on to them.
		manager = new LocalActivityManager(activity, true);
		manager.dispatchCreate(savedInstanceState);
		helper = HttpHelper.getInstance(getActivity());
		// init must run first, because the reply listener clears and fills the lists that init
		// creates.
		init();
		getHomeInfo();
		
	}

	/**
	 * Stops the timer and destroys the embedded activities that onActivityCreated started; both
	 * start again with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
		manager.dispatchDestroy(getActivity().isFinishing());
	}

	private void init() {
		// Looked up through the activity, which works because the fragment's view is attached by
		// the time onActivityCreated runs.
		vp = (ViewPager) activity.findViewById(R.id.fragment_home_vp);
		gv = (GridView) activity.findViewById(R.id.fragment_home_list);
		goodsVp = (ViewPager) activity.findViewById(R.id.fragment_home_shop);
        viewList = new ArrayList<>();
		
		proTopList = new ArrayList<Product>();
		productList = new ArrayList<>();
		
		iList = new ArrayList<>();
		iList.add(R.drawable.ba1);
		iList.add(R.drawable.ba2);
		iList.add(R.drawable.ba3);
		iList.add(R.drawable.ba4);
		
		adapter = new FragmentHomeVPAdapter(activity, iList);
		vp.setAdapter(adapter);
		
		// The adapter is given productList itself, and handler is passed along to it.
		gvAdapter = new FragmentHomeGVAdapter(context, productList, handler);
		gv.setAdapter(gvAdapter);

		timer = new Timer();
		// The first tick comes after 1000 ms, then one every 1000 ms. run fires on the Timer's own
		// thread, so it only posts a message and leaves the view work to handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}, 1000, 1000);

		gv.setOnItemClickListener(gvListener);
		vp.setOnPageChangeListener(vpListener);
	}

	private View getView(String id, Intent intent) {
		// Starts the activity under the given id in the manager and returns its window's decor
		// view, so that activity's layout can serve as a pager page.
		return manager.startActivity(id, intent).getDecorView();
	}

	private ViewPager.OnPageChangeListener vpListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// With an adapter count of 6 (pages 0 to 5): selecting 0 sets the target to 4,
			// selecting 5 sets it to 1, and pages 1 to 4 stay as they are.
			isChange = true;
			if (position < 1) { // 首位之前，跳转到末尾（N）
				HomeFragment.this.position = adapter.getCount() - 2;
			} else if (position > adapter.getCount() - 2) { // 末位之后，跳转到首位（1）
				HomeFragment.this.position = 1;
			} else { // 否则正常切换
				HomeFragment.this.position = position;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The jump waits until scrolling settles and runs without animation.
			if (state == ViewPager.SCROLL_STATE_IDLE) { // 当视图在第一个或最后一个
				// 页时，切换页面，不带动画
				if (isChange) {
					isChange = false;
					vp.setCurrentItem(position, false);
				}

			}

		}
	};
	
	private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent in = new Intent(getActivity(),
					GoodsDetailesActivity.class);
			// Uses the clicked position as an index into productList and passes that product's id
			// as the int extra productId.
			in.putExtra("productId", productList.get(position).getProductId());
            startActivity(in);
			
		}
	};
	
	/**
	 * Reads data.getHomeSection.recommended into proTopList and data.getProductsList into
	 * productList. Each reply fills them and viewList afresh, as a reply sent for an earlier view
	 * of this tab lands in the current lists.
	 */
	public void getHomeInfo(){
		helper.getHomeInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// All three lists are emptied before parsing. The first missing or mistyped
					// key ends the parse, and the lists keep whatever was added up to that point.
					proTopList.clear();
					productList.clear();
					viewList.clear();
					JSONObject jsonObject = response.getJSONObject("data");
					JSONObject recommend = jsonObject.getJSONObject("getHomeSection");
					JSONArray recommend_array = recommend.getJSONArray("recommended");
					
					for (int i = 0; i < recommend_array.length(); i++) {
						Product product = new Product();
						product.setDateDay(recommend_array.getJSONObject(i)
								.getInt("date_day"));
						product.setPositionId(recommend_array
								.getJSONObject(i).getInt("positionID"));
						product.setTitle(recommend_array.getJSONObject(i)
								.getString("Title"));
						product.setImage(recommend_array.getJSONObject(i)
								.getString("image"));
						product.setPrice(recommend_array.getJSONObject(i)
								.getString("price"));
						product.setBuyer(recommend_array.getJSONObject(i)
								.getInt("buyer"));
						product.setOriginalPrice(recommend_array
								.getJSONObject(i).getInt("original_price"));
						product.setPriceHistory(recommend_array
								.getJSONObject(i).getString("PriceHistory"));
						product.setDiscount(recommend_array.getJSONObject(i)
								.getString("Discount"));
						product.setProductId(recommend_array.getJSONObject(i)
								.getInt("product_id"));
						product.setDateMonth(recommend_array.getJSONObject(i)
								.getInt("date_month"));
						product.setDateYear(recommend_array.getJSONObject(i)
								.getInt("date_year"));
						proTopList.add(product);
					}
					// Each recommended product goes as a Serializable extra to a HomeGoodsActivity
					// started under the id A0, A1 and so on, giving one goods page per product in
					// proTopList order.
					for (int i = 0; i < proTopList.size(); i++) {
						Bundle bundle = new Bundle();
						Intent in = new Intent(activity,
								HomeGoodsActivity.class);
						bundle.putSerializable("product", proTopList.get(i));
						in.putExtras(bundle);
						viewList.add(getView("A" + i, in));
					}
					JSONArray product_array = jsonObject.getJSONArray("getProductsList");

					// Reads the same fields as the recommended loop, except that buyer is skipped
					// and review_count is read.
					for (int i = 0; i < product_array.length(); i++) {
						Product product = new Product();
						product.setDateDay(product_array.getJSONObject(i)
								.getInt("date_day"));
						product.setPositionId(product_array.getJSONObject(i)
								.getInt("positionID"));
						product.setTitle(product_array.getJSONObject(i)
								.getString("Title"));
						product.setImage(product_array.getJSONObject(i)
								.getString("image"));
						product.setPrice(product_array.getJSONObject(i)
								.getString("price"));
						product.setOriginalPrice(product_array
								.getJSONObject(i).getInt("original_price"));
						product.setPriceHistory(product_array
								.getJSONObject(i).getString("PriceHistory"));
						product.setDiscount(product_array.getJSONObject(i)
								.getString("Discount"));
						product.setReviewCount(product_array.getJSONObject(i)
								.getInt("review_count"));
						product.setProductId(product_array.getJSONObject(i)
								.getInt("product_id"));
						product.setDateMonth(product_array.getJSONObject(i)
								.getInt("date_month"));
						product.setDateYear(product_array.getJSONObject(i)
								.getInt("date_year"));
						productList.add(product);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Also posted after a JSONException, so the goods pager is rebuilt from whatever
				// viewList holds.
				Message msg = handlerGood.obtainMessage();
				handlerGood.sendMessage(msg);
			}
		});
	}

}
