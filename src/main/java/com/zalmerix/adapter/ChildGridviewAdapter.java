/*
 * Binds a list of Product entries to grid cells that show an image, the current price, an earlier
 * price and a title. Each cell's child views are cached in a ViewHolder stored as the cell's tag,
 * so a reused cell skips the lookups. Images go through an ImageLoader created per adapter.
 * setChildProductList swaps the backing list and triggers a redraw, and two static helpers report
 * the default display size in pixels.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.http.ImageLoader;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;

/**
 * 异步请求数据并加载
 */
public class ChildGridviewAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Product> childProductsList;
	private HttpHelper mHelper;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the most recently bound
	 * cell and holds no per-row state.
	 */
	private ViewHolder mHolder = null;
	private ImageLoader imgLoader;// 使用异步加载图片
	private Handler mHandler;
	

	/** 构造器对数据进行初始化 */
	public ChildGridviewAdapter(Context context, ArrayList<Product> childProductsList, Handler handler) {
		this.context = context;
		this.childProductsList = childProductsList;
		mHelper = HttpHelper.getInstance(context);
		imgLoader = new ImageLoader(context);
		mHandler = handler;
	}
	/** 对外提供一个设置数据的方法 */
	public void setChildProductList(ArrayList<Product> childProductsList) {
		// The reference is stored as given, so later changes to the caller's list appear on the
		// next redraw.
		this.childProductsList = childProductsList;
		notifyDataSetChanged();

	}
	// 获取屏幕宽度
	public static float getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Returns the default display's width in pixels as a float; the height helper below works
		// the same way.
		return display.getWidth();
	}

	// 获取屏幕高度
	public static float getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	@Override
	public int getCount() {
		return childProductsList.size();
	}

	@Override
	public Object getItem(int position) {
		return childProductsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** ViewHolder 内部类, 用于缓存GridView中的控件. */
	class ViewHolder {
		private ImageView mImageView;
		private TextView textView_newprice,textView_oldprice,textView_title;
		

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A null view means no cell can be reused, so the layout is inflated and its four child
		// views are looked up once and cached.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_gridview, null);
			mHolder = new ViewHolder();
			mHolder.mImageView = (ImageView) view
					.findViewById(R.id.imageview_child_item_gridview);
			mHolder.textView_newprice=(TextView)view
					.findViewById(R.id.textview_child_item_gridview_newprice);
			mHolder.textView_oldprice=(TextView)view
					.findViewById(R.id.textview_child_item_gridview_oldprice);
			mHolder.textView_title=(TextView)view
					.findViewById(R.id.textview_child_item_gridview_title);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		

		// The context must be an Activity or this cast throws ClassCastException; every field is
		// rewritten on each call because a reused cell still shows its previous product.
		imgLoader.DisplayImage(childProductsList.get(position).getImage(),
				(Activity) context, mHolder.mImageView);
		mHolder.textView_newprice.setText("$"+childProductsList.get(position).getPrice());
		mHolder.textView_oldprice.setText("$"+childProductsList.get(position).getPriceHistory());
		mHolder.textView_oldprice.setTextColor(Color.GRAY);
		mHolder.textView_title.setText(childProductsList.get(position).getTitle());
		

		return view;
	}

}
