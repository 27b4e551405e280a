/*
 * Shows one product's detail screen. onCreate requests the product by the id passed in the Intent
 * and fills a Product from the JSON reply. init then binds the views, and getImage builds the
 * image pager; a review request and a cart request fill the review block and the cart count badge.
 * An add tap checks the shared login state in ApplicationApp and may ask for a size first. It then
 * runs a fly-to-cart animation and either raises the quantity of a matching cart line or adds a
 * new one, and addCartHandler rebuilds the shared cart list from the server reply. A one-second
 * Timer drives a countdown label while a sale date is present, and pager images come from a nested
 * loader that keeps soft-referenced drawables.
 */
package com.zalmerix.sneakerbox;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.Cart;
import com.zalmerix.entity.LoginState;
import com.zalmerix.entity.Product;
import com.zalmerix.entity.ReViews;
import com.zalmerix.entity.SizeOption;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.http.ImageLoader;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailesActivity extends Activity {

	/**
	 * One ImageView per other-image URL, created blank in getImage; MyAdapter holds this same list
	 * and sets each view's drawable when its page is built.
	 */
	private List<ImageView> imgList;

	private ImageLoader imgLoader;

	private ViewPager vpImage;

	private MyAdapter vpAdapter;

	private LinearLayout llVap;

	private TextView tvName;

	private TextView tvOldPrice;

	private TextView tvDisCount;

	private TextView tvNewPrice;

	private TextView tvDelivery;

	private TextView tvProcessing;

	private TextView tvCommentName;

	private TextView tvCommentDate;

	private TextView tvCommentInfo;

	private LinearLayout llSelectSize;

	private ImageView fenxiang;

	private TextView tvReturn;

	private Button addCart;

	private ImageView imgCart;

	/**
	 * Dots under the pager, one per page, so an index from onPageSelected is always a valid index
	 * here.
	 */
	private ImageView[] indicator_imgs;

	private HttpHelper helper;

	/**
	 * showLoad replaces this with a new dialog on each call. It is dismissed after init, on a
	 * parse failure in onCreate, and when addCartHandler gets a cart reply.
	 */
	private ProgressDialog loadDialog;

	/**
	 * Intent extra "productId", 0 when absent. It is sent with the product and review requests and
	 * compared as text with cart line ids.
	 */
	private Integer productId;

	/**
	 * Null until the product reply is parsed. init, the click listener, the countdown handler and
	 * the pager adapter all read it after that point.
	 */
	private Product product;

	private Dialog dialog;

	private TextView tvCountDown;

	/**
	 * Created only when the product has a sale day; cancelled in onDestroy.
	 */
	private Timer timer;

	private ReViews reViews;

	private RelativeLayout reviewLl;

	/**
	 * Full-window layer on the decor view. The fly-to-cart image is moved into it so that it can
	 * be placed by window coordinates.
	 */
	private ViewGroup anim_mask_layout;// 动画层

	private ImageView imageView_anim;// 动画图片

	private TextView tvNumber;

	private MyAdapter imgAdapter;
	
	/**
	 * In milliseconds. The scale and translate parts of the cart animation both use it, so they
	 * finish together.
	 */
	private int AnimationDuration = 1000;//动画执行的时间
	/**
	 * Size picked in the size list. It stays null until one is chosen, and addProductToCart sends
	 * no size while it is null.
	 */
	private SizeOption productSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);

		helper = HttpHelper.getInstance(GoodsDetailesActivity.this);

		this.imgLoader = new ImageLoader(this);

		// The overlay is built before any tap can start the cart animation that needs it.
		anim_mask_layout = createAnimLayout();
		

		tvNumber = (TextView) findViewById(R.id.goods_details_tvnum);

		productId = getIntent().getIntExtra("productId", 0);
		// On a fresh instance product is still null, so the wait dialog stays up until the reply
		// is parsed.
		if (product == null) {
			showLoad();
		}
		
		// Volley delivers this listener on the main thread, so init may touch views directly. Any
		// missing key or non-numeric date throws, and the catch below only closes the wait dialog,
		// which leaves the screen unbound.
		helper.getProductInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				product = new Product();
				try {
					JSONObject jo = response
							.getJSONObject("data");
					product.setPositionId(jo.getInt("positionID"));
					product.setPrice(jo.getString("Price"));
					product.setPriceHistory(jo.getString("PriceHistory"));
					product.setDiscount(jo.getString("Discount"));
					product.setTitle(jo.getString("Title"));
					product.setImage(jo.getString("Image"));
					JSONArray ja = jo.getJSONArray("otherImage");
					for (int i = 0; i < ja.length(); i++) {
						product.getOtherImage().add(ja.getString(i));
					}
					// Month and day are read only when date_year has text. Without them getDateDay
					// stays unset and init starts no countdown.
					if (jo.getString("date_year") != null
							&& jo.getString("date_year").length() > 0) {
						product.setDateYear(Integer.valueOf(jo
								.getString("date_year")));
						product.setDateMonth(Integer.valueOf(jo
								.getString("date_month")));
						product.setDateDay(Integer.valueOf(jo
								.getString("date_day")));
					}
					product.setProductId(productId);
					product.setOriginalPrice(jo.getInt("original_price"));
					product.setTitle(jo.getString("title"));
					product.setProductsName(jo.getString("products_name"));
					product.setDescription(jo.getString("description"));
					product.setShortDescription(jo
							.getString("short_description"));
					product.setProductsDescriptionUrl(jo
							.getString("products_description_url"));

					JSONArray ja_cu = jo.getJSONObject("getProductContact")
							.getJSONArray("Contact Us");

					JSONArray ja_pt = jo.getJSONObject("getProductContact")
							.getJSONArray("Processing Time");
					JSONArray ja_st = jo.getJSONObject("getProductContact")
							.getJSONArray("Shipping Time");
					// Each array's strings are joined with no separator. For example ["7", "-15
					// days"] becomes "7-15 days".
					String shipping = "";
					for (int i = 0; i < ja_st.length(); i++) {
						shipping += ja_st.getString(i);
					}
					product.getProductContact().setShipping(shipping);

					String delivery = "";
					for (int i = 0; i < ja_pt.length(); i++) {
						delivery += ja_pt.getString(i);
					}
					product.getProductContact().setProcessing(delivery);
					// Every selectOption entry becomes one SizeOption, and all of them carry the
					// same selectName from the enclosing data object.
					JSONArray ja_options = jo.getJSONObject("product_size")
							.getJSONObject("data").getJSONArray("selectOption");
					for (int i = 0; i < ja_options.length(); i++) {
						SizeOption so = new SizeOption();
						so.setOptionName(ja_options.getJSONObject(i).getString(
								"selectOptionName"));
						so.setOptionValue(ja_options.getJSONObject(i).getInt(
								"selectOptionValue"));
						so.setOptions(jo.getJSONObject("product_size")
								.getJSONObject("data").getString("selectName"));
						product.getProductSize().add(so);
					}

					// init must run before getImage, because getImage fills imgList and vpImage,
					// which init creates.
					init();
					getImage(product.getOtherImage());
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
				}

			}
		},productId);
	}

	/**
	 * Shows only the first review in the reply. The block that init hid becomes visible only when
	 * the status is OK and at least one review exists.
	 */
	private void getReView() {
		helper.getReviewList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				reViews = new ReViews();
				try {
					JSONArray ja = response
							.getJSONArray("data");
					if (response.getString("status").equals(
							"OK")) {
						if (ja.length() > 0) {
							reViews.setCustomersName(ja.getJSONObject(0)
									.getString("customers_name"));
							reViews.setDate(ja.getJSONObject(0).getString(
									"date_added"));
							reViews.setReviewsText(ja.getJSONObject(0)
									.getString("reviews_text"));

							tvCommentName.setText(reViews.getCustomersName());
							tvCommentDate.setText(reViews.getDate());
							tvCommentInfo.setText(reViews.getReviewsText());
							
							if (reViews != null&&reViews.toString().length() > 0) {
								reviewLl.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},productId);
		
	}

	/**
	 * Needs product to be set, since nearly every step reads it. It also starts the review request
	 * and closes the wait dialog.
	 */
	private void init() {
		imgList = new ArrayList<ImageView>();
		tvCountDown = (TextView) findViewById(R.id.goods_details_countdown);
		// getDateDay returns a boxed value that is null when onCreate parsed no date, and then no
		// timer is started.
		if (product.getDateDay() != null
				&& product.getDateDay().toString().length() > 0) {
			timer = new Timer();
			// The task runs on the Timer's own thread, so it only posts a message. The updateUI
			// handler, created on the main thread, does the view update, first after one second
			// and then every second.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = updateUI.obtainMessage();
					updateUI.sendMessage(msg);
				}
			}, 1000, 1000);
		}
		vpImage = (ViewPager) findViewById(R.id.goods_details_pics);
		llVap = (LinearLayout) findViewById(R.id.goods_details_circleimg);
		tvName = (TextView) findViewById(R.id.goods_details_tvname);
		tvOldPrice = (TextView) findViewById(R.id.goods_details_tvoldprice);
		tvDisCount = (TextView) findViewById(R.id.goods_details_tvdiscount);
		tvNewPrice = (TextView) findViewById(R.id.goods_details_tvnewprice);
		tvDelivery = (TextView) findViewById(R.id.goods_details_tvdelivery);
		tvProcessing = (TextView) findViewById(R.id.goods_details_tvprocess);
		tvCommentName = (TextView) findViewById(R.id.goods_details_username);
		tvCommentDate = (TextView) findViewById(R.id.goods_details_date);
		tvCommentInfo = (TextView) findViewById(R.id.goods_details_date_info);
		llSelectSize = (LinearLayout) findViewById(R.id.goods_details_selectsize);
		fenxiang = (ImageView) findViewById(R.id.goods_details_fenxiang);
		tvReturn = (TextView) findViewById(R.id.goods_details_tvreturn);
		imgCart = (ImageView) findViewById(R.id.goods_details_cart);
		imageView_anim = (ImageView) findViewById(R.id.goods_details_pics_anim);
		reviewLl = (RelativeLayout) findViewById(R.id.goods_details_review_ll);
		
		reviewLl.setVisibility(View.GONE);

		// 商品名字
		tvName.setText(product.getProductsName());

		// 商品原价
		tvOldPrice.setText("$" + product.getPriceHistory());
		// setFlags replaces the paint's whole flag set, here with strike-through alone. A price
		// history of "59.99" shows as a struck "$59.99".
		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// 商品折扣
		tvDisCount.setText(product.getDiscount() + "%off");
		tvDisCount.setBackgroundColor(Color.BLACK);

		// 商品现价
		tvNewPrice.setText("$" + product.getPrice());

		// 商品配送时间
		tvDelivery.setText(product.getProductContact().getShipping());
		tvProcessing.setText(product.getProductContact().getProcessing());

		// 商品三十天无理由退货
		tvReturn.setText("Accepted 30 Days Free Return");

		// 购物车按钮
		addCart = (Button) findViewById(R.id.goods_details_addcart);

		// With no size options the size row is hidden and gets no listener, so the size list can
		// only open from the add button path.
		if (product.getProductSize() == null
				|| !(product.getProductSize().size() > 0)) {
			llSelectSize.setVisibility(View.GONE);
		} else {
			llSelectSize.setOnClickListener(clickListener);
		}

		vpImage.setOnPageChangeListener(vpListener);

		fenxiang.setOnClickListener(clickListener);

		addCart.setOnClickListener(clickListener);

		imgCart.setOnClickListener(clickListener);

		reviewLl.setOnClickListener(clickListener);

		// Called after the comment views are found, because its callback writes to them.
		getReView();
		
		loadDialog.dismiss();

	}
	
	private void showSelectSizeDialog() {

		// Labels are kept in list order, so the dialog's `which` index picks the matching
		// SizeOption directly.
		String[] items = new String[product.getProductSize().size()];
		for (int i = 0; i < product.getProductSize().size(); i++) {
			items[i] = product.getProductSize().get(i).getOptionName();
		}
		new AlertDialog.Builder(this).setTitle("Please select a size")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen size is kept in productSize, so later add taps reuse it
						// without asking again. Without a login it opens the login screen, as the
						// add button does.
						productSize = product.getProductSize().get(which);
						if (ApplicationApp.loginState != LoginState.noLogin && ApplicationApp.user != null) {
							addProductToCart();
						} else {
							Intent in = new Intent(GoodsDetailesActivity.this,LoginActivity.class);
							startActivity(in);
						}
					}
				}).show();
	}

	/**
	 * Loads the first URL into the hidden image used for the cart animation, then makes one blank
	 * ImageView per URL for the pager. An empty list throws on get(0), and the catch in onCreate
	 * handles it.
	 */
	public void getImage(List<String> urlList) {
		if (urlList != null) {
			this.imgLoader.DisplayImage(urlList.get(0), this, imageView_anim);
			for (int i = 0; i < urlList.size(); i++) {
				ImageView img = new ImageView(this);
				imgList.add(img);
			}

			imgAdapter = new MyAdapter(imgList);
			vpImage.setAdapter(imgAdapter);

			indicator_imgs = new ImageView[imgList.size()];
			initIndicator();
		}
	}

	/**
	 * Builds 10x10 px dots with 7 px side margins and 10 px top and bottom margins. The first dot
	 * is focused to match the pager's starting page 0.
	 */
	private void initIndicator() {
		for (int i = 0; i < indicator_imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator);
			}
			llVap.addView(indicator_imgs[i]);
		}
	}

	/**
	 * Gets the server's reply to an add or update call as a JSONObject in msg.obj. It rebuilds the
	 * shared cart and the badge, then closes the wait dialog opened by the add tap.
	 */
	private Handler addCartHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				getCartItem((JSONObject)msg.obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadDialog.dismiss();
		};
		
	};
	
	// 每秒刷新促销倒计时
	private Handler updateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Time t = new Time();
			t.setToNow();
			int year = t.year;
			int month = t.month;
			int date = t.monthDay;
			int hour = t.hour;
			int minute = t.minute;
			int second = t.second;
			// Day count is dateDay − today + yearDiff·365 + (dateMonth − Time.month − 1)·30, where
			// Time.month is 0-based. Example: dateMonth 6, month 4, dateDay 10, monthDay 20, same
			// year gives 10−20+30 = 20. At 14:05:30 the label reads "20days 9 : 54 : 29".
			tvCountDown.setText(""
					+ (product.getDateDay() - date
							+ (product.getDateYear() - year) * 365
							+ (product.getDateMonth() - month - 1) * 30)
					+ "days " + (23 - hour) + " : " + (59 - minute) + " : "
					+ (59 - second));
		};
	};

	private ViewPager.OnPageChangeListener vpListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int n) {

			// Resets every dot before focusing page n, so exactly one dot is focused after each
			// page change.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}

			indicator_imgs[n].setBackgroundResource(R.drawable.indicator_focused);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Dispatch is by view id; every view wired in init shares this one listener.
			switch (v.getId()) {
		
			case R.id.goods_details_selectsize: {
				if (product.getProductSize() != null
						&& product.getProductSize().size() > 0) {
					showSelectSizeDialog();
				}
			}
				break;

			case R.id.goods_details_review_ll:{
				Intent in = new Intent(GoodsDetailesActivity.this,CommentActivity.class);
				// The comment screen receives the same product id under the same extra key.
				in.putExtra("productId", product.getProductId());
				startActivity(in);
			}
				break;
				
			case R.id.goods_details_addcart: {// 加入购物车
				// Users without a login go to the login screen. Otherwise the wait dialog opens
				// first and stays open until addCartHandler closes it after the cart reply.
				if (ApplicationApp.loginState != LoginState.noLogin && ApplicationApp.user != null) {
					showLoad();
					// When the product has sizes and none is chosen yet, this tap only opens the
					// size list. Picking a size then calls addProductToCart directly, without the
					// animation.
					if (product.getProductSize() != null
							&& product.getProductSize().size() > 0 && productSize == null) {
						showSelectSizeDialog();
						return;
					}

					// The animation starts before the request. At its end the badge shows the cart
					// count held at that moment.
					setAnim(imageView_anim);
					addProductToCart();					
				} else {
					Intent in = new Intent(GoodsDetailesActivity.this,LoginActivity.class);
					startActivity(in);
				}
			}
				break;
			case R.id.goods_details_fenxiang:
				showFenxiang();
				break;
			case R.id.goods_details_cart: {
				// Sends a page-change broadcast and closes this screen.
				Intent in = new Intent();
				in.setAction("com.oksungle.changepage");
				sendBroadcast(in);
				finish();
			}
				break;

			default:
				break;
			}
		}

	};

	private void showFenxiang() {
		// Shows the inflated share layout inside an AlertDialog pinned to the bottom of the
		// screen. Touching outside the dialog does not close it.
		View v = LayoutInflater.from(this).inflate(R.layout.fenxiang_dialog,
				null);
		Animation animIn = AnimationUtils.loadAnimation(this, R.anim.window_in);

		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		v.setAnimation(animIn);
		dialog.show();

		Window window = dialog.getWindow();
		// The content is replaced after show(), because AlertDialog installs its own content view
		// when it is first shown.
		window.setContentView(v);
		window.setGravity(Gravity.BOTTOM);

	}
	
	
	
	@SuppressLint("NewApi")
	private Animator createAnimation(View target, float x1, float x2, float y1,
			float y2) {

		// Returns an unstarted set that moves the target's translation on both axes at the same
		// time.
		ObjectAnimator anim_x = ObjectAnimator.ofFloat(target, "translationX",
				x1, x2);
		ObjectAnimator anim_y = ObjectAnimator.ofFloat(target, "translationY",
				y1, y2);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(anim_x, anim_y);
		return animSet;
	}

	/**
	 * Refreshes the shared cart from the server for the logged-in user and updates the badge
	 * through getCartItem. With no user nothing is requested and the badge keeps its last state.
	 */
	public void getCartPro(){
		if(ApplicationApp.user != null){
			if(ApplicationApp.cart == null){
				ApplicationApp.cart = new Cart();
			}
			// The list is emptied right away, so until the reply arrives the shared cart reads as
			// empty.
			ApplicationApp.cart.getCartList().clear();
			helper.getAppCart(new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject object) {
					try {
						getCartItem(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},ApplicationApp.user.getEmail(),ApplicationApp.user.getPassword());
		}
	}
	
	/**
	 * Rebuilds the shared cart list so that it mirrors the reply, and a status other than OK
	 * leaves it empty. It then shows the badge with the total when there is at least one line and
	 * hides it otherwise.
	 */
	private void getCartItem(JSONObject object) throws JSONException{
		ApplicationApp.cart.getCartList().clear();
		if(object.getString("status").equals("OK")){
			JSONArray ja = object.getJSONArray("cartInfo");
			for(int i=0;i<ja.length();i++){
				// CartInfo is an inner class, so a throwaway Cart serves as its outer instance.
				Cart.CartInfo info = new Cart().new CartInfo();
				// quote_item_id arrives as text and is parsed to an int; non-numeric text throws
				// NumberFormatException.
				info.setQuoteItemId(Integer.valueOf(ja.getJSONObject(i).getString("quote_item_id")));
				info.setProductId(ja.getJSONObject(i).getString("productID"));
				info.setProductImg(ja.getJSONObject(i).getString("productImage"));
				info.setProductName(ja.getJSONObject(i).getString("productName"));
				info.setProductPrice(ja.getJSONObject(i).getString("productPrice"));
				info.setQty(ja.getJSONObject(i).getInt("qty"));
				// Size data is optional. A missing sizeInfo object or missing "1" entry is
				// swallowed, and the line keeps no size option.
				try {
					JSONObject jo = ja.getJSONObject(i).getJSONObject("sizeInfo");
					SizeOption so = new SizeOption();
					so.setOptionName(jo.getJSONObject("1").getString("selectOptionDisplay"));
					so.setOptionValue(jo.getJSONObject("1").getInt("selectOptionValue"));
					info.setSizeOption(so);
				} catch (Exception e) {
				}
				ApplicationApp.cart.getCartList().add(info);
			}
		}
		Log.i("aaa", ApplicationApp.cart.getCartTotalNum()+"");
		if (ApplicationApp.cart != null&&ApplicationApp.cart.getCartList().size() > 0) {
			if (tvNumber.getVisibility() == View.GONE) {
				tvNumber.setVisibility(View.VISIBLE);
			}
			tvNumber.setText("" + ApplicationApp.cart.getCartTotalNum());
		} else {
			if (tvNumber.getVisibility() == View.VISIBLE) {
				tvNumber.setVisibility(View.GONE);
			}
		}
	
	}
	
	/**
	 * Looks for a cart line with this product id; when several lines match, index ends at the last
	 * one. A match with no size chosen, or with the same size value, raises that line's quantity
	 * by one; otherwise a new line with quantity 1 is added. Example: a line for size value 5 with
	 * qty 2 becomes qty 3 when size 5 is picked, while size 7 adds a new line.
	 */
	private void addProductToCart() {
		boolean flag = false;//判断是否存在此商品
		int index = 0;
		for(int i = 0;i<ApplicationApp.cart.getCartList().size();i++){
			// Cart lines keep the product id as text, so the int id is converted before comparing.
			if(ApplicationApp.cart.getCartList().get(i).getProductId().equals(String.valueOf(productId))){
				flag = true;
				index = i;
			}
		}
		if(flag){
			//存在此商品
			if(productSize == null){
				Integer num = ApplicationApp.cart.getCartList().get(index).getQty();
				helper.updateProductToCart(ApplicationApp.cart.getCartList().get(index).getQuoteItemId(),num+1,addCartHandler);
			}else {
				//比较是否添加相同尺寸的商品
				if(productSize.getOptionValue() == ApplicationApp.cart.getCartList().get(index).getSizeOption().getOptionValue()){
					Integer num = ApplicationApp.cart.getCartList().get(index).getQty();
					helper.updateProductToCart(ApplicationApp.cart.getCartList().get(index).getQuoteItemId(),num+1,addCartHandler);
				}else{
					helper.addProductToCart(productId,1,productSize,addCartHandler);
				}
			}
		}else {
			if(productSize == null){
				helper.addProductToCart(productId,1,null,addCartHandler);
			}else {
				helper.addProductToCart(productId,1,productSize,addCartHandler);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks, so no more countdown messages are posted after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the badge also refreshes when the user returns, for example from
		// the login screen.
		getCartPro();
	}

	/**
	 * Builds a new spinner each call that a touch outside does not cancel; the previous dialog
	 * reference is replaced.
	 */
	private void showLoad() {
		loadDialog = new ProgressDialog(GoodsDetailesActivity.this);
		loadDialog.setMax(100);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("Wait a moment...");
		loadDialog.show();
	}

	/**
	 * 创建动画层
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// A match-parent LinearLayout added straight to the decor view covers the whole window.
		// This is what lets addViewToAnimLayout use window coordinates as margins.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		rootView.addView(animLayout);
		return animLayout;
	}
	
	
	
	/**
	 * 商品购买动画
	 * @param imageView 动画图片
	 */
	protected void setAnim(ImageView imageView) {
		// The start position is read before the view leaves its parent. On later taps its parent
		// is already the overlay, so it is taken out and added back there.
		imageView_anim.setVisibility(View.VISIBLE);
		// Shrinks from 2x to 0.1x around a pivot at 10% of the view's own width and height.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(2.0F, 0.1F, 2.0F, 0.1F, Animation.RELATIVE_TO_SELF,
				0.1F, Animation.RELATIVE_TO_SELF, 0.1F);
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		int[] start_location = new int[2];// 一个int数组，用来存放imageView的坐标
		imageView_anim.getLocationInWindow(start_location);// 获取商品的图片在窗口中的位置
		ViewGroup mViewGroup = (ViewGroup) imageView_anim.getParent();
		mViewGroup.removeView(imageView_anim);
		final View view = addViewToAnimLayout(anim_mask_layout, imageView_anim, start_location);

		int[] end_location = new int[2];
		tvNumber.getLocationInWindow(end_location);// 这是用来存储动画结束位置的X、Y坐标

		// Both offsets are differences from the start, since TranslateAnimation offsets are
		// relative to the view's own position. Example: start (40, 300) and count at (600, 80)
		// give a move of (560, -220).
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] 
				- start_location[1];// 动画位移的y坐标

		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);			
		mTranslateAnimation.setDuration(AnimationDuration);
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);
		// At the end the badge shows the current cart total, or is hidden when there is no cart,
		// and the flying image is hidden again.
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {				
			}

			@Override 
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			
				if (ApplicationApp.cart != null) {
					if (tvNumber.getVisibility() == View.GONE) {
						tvNumber.setVisibility(View.VISIBLE);
					}
					tvNumber.setText("" + ApplicationApp.cart.getCartTotalNum());
				} else {
					if (tvNumber.getVisibility() == View.VISIBLE) {
						tvNumber.setVisibility(View.GONE);
					}
				}
				imageView_anim.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * @Description：将View添加到动画层
	 * @param parent 动画层
	 * @param view 需要展示动画的商品图片
	 * @param location 初始位置
	 */
	private View addViewToAnimLayout(ViewGroup parent, View view,
			int[] location) {
		// Window coordinates become left and top margins inside the full-window overlay, so the
		// view reappears where it was. Example: start (40, 300) gives leftMargin 40 and topMargin
		// 300.
		int x = location[0];
		int y = location[1];		
		parent.addView(view);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.leftMargin = x;
			lParams.topMargin = y;
		view.setLayoutParams(lParams);
		return view;
	}
	
	
	/**
	 * Each page is one of the ImageViews that getImage created. Page i shows
	 * product.getOtherImage().get(i), because both lists were built from the same URL list.
	 */
	private class MyAdapter extends PagerAdapter {

		private List<ImageView> mList;
		private AsyncImageLoader asyncImageLoader;
		
		public MyAdapter(List<ImageView> list) {
			this.mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as its key
			// object.
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// On a cache hit the callback runs at once and the drawable is also returned. On a
			// miss null is returned, so the background is cleared now and the callback later sets
			// the drawable on the main thread.
			Drawable cachedImage = asyncImageLoader.loadDrawable(product.getOtherImage().get(position), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl){
					ImageView image = mList.get(position);
					image.setBackground(imageDrawable);
					container.removeView(mList.get(position));
					container.addView(mList.get(position));
				}                
			});			
			ImageView image = mList.get(position);
			image.setBackground(cachedImage);
			// Removing before adding is needed because the view may already be attached, for
			// example by the callback above on a cache hit, and adding a view that still has a
			// parent throws IllegalStateException.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			
			return mList.get(position);
			
		}
	}
	
	/**
	 * Asynchronous image loading class
	 */
	static class AsyncImageLoader{
		/**
		 * Soft references let the system reclaim drawables under memory pressure; a cleared entry
		 * is treated like a miss. Download threads write it, so it is synchronized.
		 */
		Map<String, SoftReference<Drawable>>imageCache=Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>> ());
		public AsyncImageLoader(){
		}
		/**
		 * A live cache hit returns the drawable and calls the callback at once. A miss or cleared
		 * reference starts a download thread that stores the result, even a null one, and posts it
		 * to the caller's thread; the method returns null.
		 */
		public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback){
			if (imageCache.containsKey(imageUrl)){
				SoftReference<Drawable> softReference=imageCache.get(imageUrl);
				Drawable drawable=softReference.get();
				if(drawable!=null){
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			// This Handler binds to the calling thread's Looper, so the callback runs on the
			// thread that asked. The caller here is the main thread.
			final Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
				}
			};           
	        new Thread(){
	        	@Override
	        	public void run() {
	        		Drawable drawable=loadImageFromUrl(imageUrl);
	        		imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	        		Message message=handler.obtainMessage(0, drawable);
	        		handler.sendMessage(message);
	        	}
	        }.start();
	        return null;
        }
        
		/**
		 * Blocks the calling thread with a 15-second connection timeout. A non-200 status or an IO
		 * failure yields null.
		 */
		public Drawable loadImageFromUrl(String url) {
			Drawable d=null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity=response.getEntity();
					d=Drawable.createFromStream(entity.getContent(), "src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}	
			return d;		
	    }
	        
			/**
			 * imageDrawable may be null when the download failed.
			 */
			public interface ImageCallback {
				void imageLoaded(Drawable imageDrawable, String imgUrl);
	        }
	        
			public void clearCache() {
	            if (imageCache.size() > 0) {
	                    imageCache.clear();
	            }
	        }          
		}
	}
