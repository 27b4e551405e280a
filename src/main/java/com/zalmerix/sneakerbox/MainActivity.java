/*
 * Hosts four fragments in a ViewPager kept in step with a RadioGroup. Checking a radio moves to
 * its page, 0 to 3, and selecting a page checks the matching radio. At startup it opens
 * WelcomeActivity on top. A broadcast on "com.oksungle.changepage" jumps to the cart page without
 * animation. Exiting takes two back presses within 800 ms. The receiver is registered in init and
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.zalmerix.sneakerbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalmerix.adapter.MainVPAdapter;
import com.zalmerix.fragment.CartFragment;
import com.zalmerix.fragment.CateGoryFragment;
import com.zalmerix.fragment.HomeFragment;
import com.zalmerix.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面.
 */
public class MainActivity extends FragmentActivity
{
	private ViewPager vp;
	private RadioGroup rg;
	private List<Fragment> fragList;
	private MainVPAdapter adapter;
	private long mExitTime;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }
    /**
     * 初始化界面.
     */
    private void init(){
    	vp=(ViewPager) findViewById(R.id.main_vp);
    	rg=(RadioGroup) findViewById(R.id.main_rg);
    	// The add order fixes each fragment's page index, which must match the indexes used in
    	// rgListener, vpListener and the receiver.
    	fragList=new ArrayList<Fragment>();
    	fragList.add(new HomeFragment());
    	fragList.add(new CateGoryFragment());
    	fragList.add(new MeFragment());
    	fragList.add(new CartFragment());
    	adapter=new MainVPAdapter(getSupportFragmentManager(),fragList);
    	vp.setAdapter(adapter);
    	// Checked before rgListener is attached, so this initial check does not move the pager.
    	rg.check(R.id.main_rb_home);
    	Intent in=new Intent(this,WelcomeActivity.class);
    	startActivity(in);
    	rg.setOnCheckedChangeListener(rgListener);
    	vp.setOnPageChangeListener(vpListener);
    	IntentFilter filter=new IntentFilter("com.oksungle.changepage");
    	registerReceiver(receiver, filter);
    }
    /**
     * rg的切换监听器.
     */
    private RadioGroup.OnCheckedChangeListener rgListener=new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup rg, int checkId)
		{
			switch (checkId) {
			case R.id.main_rb_home:
				vp.setCurrentItem(0);
				break;
			case R.id.main_rb_category:
				vp.setCurrentItem(1);
				break;
			case R.id.main_rb_me:
				vp.setCurrentItem(2);
				break;
			case R.id.main_rb_cart:
				vp.setCurrentItem(3);
				break;

			default:
				break;
			}
			
			
		}
	};
	/**
	 * ViewPage的监听器.
	 */
	private ViewPager.OnPageChangeListener vpListener=new ViewPager.OnPageChangeListener()
	{
		
		@Override
		public void onPageSelected(int position)
		{
			// Checking a radio fires rgListener, which sets the pager to this same position, so
			// the two listeners stay consistent as long as their index mappings agree.
			if(position==0){
				rg.check(R.id.main_rb_home);
			}else if(position==1){
				rg.check(R.id.main_rb_category);
			}else if(position==2){
				rg.check(R.id.main_rb_me);
			}else if(position==3){
				rg.check(R.id.main_rb_cart);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// mExitTime starts at 0, so the first press always shows the toast. A second press within
		// 800 ms finishes; later than that, it counts as a new first press.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 表示按返回键
		{
			if ((System.currentTimeMillis() - mExitTime) > 800)
			{
					Toast.makeText(MainActivity.this,
							"Again according to exit the program",
							Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
			} else
			{
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 主界面调用监听.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// check fires rgListener, which starts an animated move to page 3; the next call sets
			// it again without animation.
			rg.check(R.id.main_rb_cart);
			vp.setCurrentItem(3,false);
		}
	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs only when the activity is recreated with saved state. It reads "positionID" from
		// the launching intent, with -1 when absent, and only 3 selects the cart page.
		Integer positionID=this.getIntent().getIntExtra("positionID", -1);
		if (positionID==3)
		{
			vp.setCurrentItem(3);	
		}
		
	}
	
	
}
