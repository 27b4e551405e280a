/*
 * Shows one Product passed as the serializable extra "product": its discount, image, title,
 * struck-through old price, current price and sold count. Tapping the layout opens
 * GoodsDetailesActivity with the product's id. A Timer ticks every second on its own thread but
 * only posts an empty message to handler, so updateTime runs on the main thread, where it may
 * touch the buttons. updateTime rewrites the day, hour, minute and second buttons as a countdown,
 * and onDestroy cancels the Timer.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.http.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home商品详情
 */
public class HomeGoodsActivity extends Activity
{
	private Button btnDay;
	private Button btnHour;
	private Button btnMinute;
	private Button btnSecond;
	private LinearLayout ll;
	private TextView tvDiscount;
	private TextView tvSold;
	private ImageView imgShop;
	private TextView tvName;
	private TextView tvoldPrice;
	private TextView tvNewPrice;
	private Product product;
	private HttpHelper helper;
	private ImageLoader imgLoader;
	
	private Timer timer;
	private Time time = null;
	/**
	 * Created on the main thread at field setup, so its messages are handled there; messages carry
	 * no data and each one just refreshes the countdown from the shared time field.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{

			updateTime(time);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_good_info);
		btnDay=(Button) findViewById(R.id.fragment_good_info_day);
		btnHour=(Button) findViewById(R.id.fragment_good_info_hour);
		btnMinute=(Button) findViewById(R.id.fragment_good_info_minute);
		btnSecond=(Button) findViewById(R.id.fragment_good_info_second);
		ll=(LinearLayout) findViewById(R.id.fragment_good_info_ll);
		tvDiscount=(TextView) findViewById(R.id.fragment_good_info_tvdiscount);
		tvSold=(TextView)findViewById(R.id.fragment_good_info_tvsold);
		imgShop=(ImageView) findViewById(R.id.fragment_good_info_img);
		tvName=(TextView) findViewById(R.id.fragment_good_info_tvname);
		tvoldPrice=(TextView) findViewById(R.id.fragment_good_tvoldprice);
		tvNewPrice=(TextView) findViewById(R.id.fragment_good_tvnewprice);
		Bundle bundle=getIntent().getExtras();
		helper=HttpHelper.getInstance(this);
		// The extras must hold a Product under "product"; every line below that reads product
		// depends on it.
		product=(Product) bundle.getSerializable("product");
		time = new Time();  
        timer = new Timer();  
        // The first tick comes after 1000 ms, so the countdown buttons keep their layout text for
        // the first second.
        timer.schedule(new TimerTask()  
        {  
            @Override  
            public void run()  
            {  
  
                Message msg = handler.obtainMessage();  
                handler.sendMessage(msg);  
            }  
        }, 1000, 1000); // 每隔1s更新一次
		imgLoader=new ImageLoader(HomeGoodsActivity.this);
		tvDiscount.setText(product.getDiscount() + "%OFF");
		imgLoader.DisplayImage(product.getImage(), HomeGoodsActivity.this, imgShop);
		tvName.setText(product.getTitle());
		tvoldPrice.setText("$"+product.getPriceHistory());
		tvoldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvNewPrice.setText("$"+product.getPrice());
		tvSold.setText(product.getBuyer()+"Sold");
		ll.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View view)
			{
				Intent in=new Intent(HomeGoodsActivity.this, GoodsDetailesActivity.class);
        		in.putExtra("productId", product.getProductId());
        		startActivity(in);
			}
		});
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the Timer thread; without this, ticks would keep posting messages and updateTime
		// would keep running after the screen is gone.
		timer.cancel();
	}
	/**
	 * Hour, minute and second show the time left until the end of the current day: at 14:05:30
	 * they read 09, 54 and 29. Values under 10 get a leading "0".
	 */
	private void updateTime(Time time)
	{  
        time.setToNow(); // 取得系统时间  
        int year = time.year;  
        int month = time.month;  
        int day = time.monthDay;  
        int hour = time.hour;  
        int minute = time.minute;  
        int second = time.second;  
        // Day count treats a year as 365 days and a month as 30, with one extra month subtracted.
        // For example, same year, product month 5, Time.month 3, product day 10, today 4:
        // (5-3-1)*30+10-4 = 36 days.
        if (((product.getDateYear()-year)*365+(product.getDateMonth()-month-1)*30+product.getDateDay()-day)<10)
        {
			btnDay.setText("0"+((product.getDateYear()-year)*365+(product.getDateMonth()-month-1)*30+product.getDateDay()-day)+"days");
		} else
		{
			btnDay.setText(((product.getDateYear()-year)*365+(product.getDateMonth()-month-1)*30+product.getDateDay()-day)+"days");
		}
        if(59 - minute<10)
        {
        	btnMinute.setText("0"+(59-minute));
        }else
        {
        	btnMinute.setText(""+(59-minute));
        }
        if(23 - hour<10)
        {
        	btnHour.setText("0"+(23-hour));
        }else
        {
        	btnHour.setText(""+(23-hour));
        }
        if(59 - second<10)
        {
        	btnSecond.setText("0"+(59-second));
        }else
        {
        	btnSecond.setText(""+(59-second));
        }
	} 
}
