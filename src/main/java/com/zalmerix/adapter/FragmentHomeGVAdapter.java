/*
 * Binds products to home grid cells showing an image, the current price, a struck-through earlier
 * price, and a countdown text. The countdown is built from the product's stored date and the
 * current time. Cells are reused through a holder kept as the view's tag, and setProductList swaps
 * the data and redraws.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.entity.Product;
import com.zalmerix.http.ImageLoader;
import com.zalmerix.sneakerbox.R;

import java.util.List;

/**
 * fragment home 公告下面的gridview的适配器类
 */

public class FragmentHomeGVAdapter extends BaseAdapter {
	private List<Product> productList;
	private LayoutInflater inflater;
	private ViewHolder holder = null;
	private Context context;
	private ImageLoader imgLoader;// 使用异步加载图片

	public FragmentHomeGVAdapter(Context context, List<Product> productList,
			Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.productList = productList;
		this.context = context;
		imgLoader = new ImageLoader(context);
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tvNewPrice, tvOldPrice, tvDate;
	
		private ImageView img ;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		if (v == null) {
			v = inflater.inflate(R.layout.fragment_home_gridview_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView)v.findViewById(R.id.fragment_home_gv_item_image);
			holder.img.setEnabled(false);
			holder.tvDate = (TextView)v.findViewById(R.id.fragment_home_gv_item_tvdate);
			holder.tvNewPrice = (TextView)v.findViewById(R.id.fragment_home_gv_item_tvnewprice);
			holder.tvOldPrice = (TextView)v.findViewById(R.id.fragment_home_gv_item_tvoldprice);
			// Set once at inflation; the flag stays on the view's paint, so reused cells keep the
			// strike-through.
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();

		}

		imgLoader.DisplayImage(productList.get(position).getImage(),
				(Activity) context, holder.img);
		holder.tvOldPrice.setText("$"+productList.get(position).getPriceHistory());
		holder.tvNewPrice.setText("$"+productList.get(position).getPrice());

		// setToNow fills year, month (counted 0 to 11), monthDay and the clock fields with the
		// current time.
		Time time=new Time();
		// 取出商品日期
		int fYear =productList.get(position).getDateYear();
		int fMonth = productList.get(position).getDateMonth();
		int fDay = productList.get(position).getDateDay();
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		int hour = time.hour; // 0-23
		int minute = time.minute;
		int second = time.second;

		// The integer sum is computed before any string joining: the day gap, plus 365 per year of
		// gap, plus 30 per month of gap minus one month. Then come the hours, minutes and seconds
		// left until midnight. For example, with the same year, stored month 5 day 10, and current
		// month 3 day 4 at 20:15:40, the result is 6 + 0 + 30 = 36, shown as "36days 3 : 44 : 19".
		holder.tvDate.setText(fDay-day+(fYear-year)*365+(fMonth-month-1)*30+"days "+(23-hour)+" : "+(59-minute)+" : "+(59-second));

		return v;
	}

}
