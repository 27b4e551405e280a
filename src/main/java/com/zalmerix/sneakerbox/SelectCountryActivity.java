/*
 * Loads country.json from the app assets and turns it into one flat list of countries. Popular
 * countries come first, then each letter in sectionTitles. The start position of every section is
 * recorded for the adapter and for the letter bar at the side. Tapping a letter scrolls to that
 * letter's start. Tapping a country returns its name and id with result code -3 and finishes the
 * screen. initData must run before initView, because the list view is given the adapter that
 * initData builds.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.adapter.CountryAdapter;
import com.zalmerix.entity.Country;
import com.zalmerix.view.BladeView;
import com.zalmerix.view.PinnedHeaderListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountryActivity extends Activity {
	private PinnedHeaderListView mCountryListView;
	private CountryAdapter mCountryAdapter;
	/**
	 * Each non-empty section title maps to countryList itself, the whole flat list, not to its own
	 * slice.
	 */
	private Map<String, List<Country>> mMap;
	/** 国家数据 **/
    private List<Country> countryList;
    /** 索引数据 **/
	private List<String> mSections;
	/**
	 * Section title to start position in the flat list, read by the letter bar.
	 */
	private Map<String, Integer> mIndexer;
	/**
	 * The same start positions in section order, passed to the adapter.
	 */
	private List<Integer> mPositions;
	private BladeView mLetter;
	
	/**
	 * Key path in country.json: data.popular.data is the popular array, and
	 * data.allow.data.<letter> is each letter's array.
	 */
	private String keyData = "data";
	private String keyPopular = "popular";
	private String keyAllow = "allow";
	
	/** 标题数组 **/
	String[] sectionTitles = {"Popular Countries","A","B","C","D","E","F",
            "G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","Y","Z"};

	private View mCountryContainer;
	/**
	 * Must equal the value UserAddressInfoActivity checks in onActivityResult. It differs from
	 * RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	private int RESULTCODE_ADDRESS = -3;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

	private void initData(){
		countryList = new ArrayList<Country>();
		
		mSections=new ArrayList<String>(); //标题
		for (int i=0;i<sectionTitles.length;i++) {
			mSections.add(sectionTitles[i]);
		}

		mMap=new HashMap<String, List<Country>>(); //标题索引country的Map
		mPositions=new ArrayList<Integer>();	
		mIndexer=new HashMap<String,Integer>();
		
		// A parse error is only printed. The adapter is still built with whatever countries were
		// added before the error.
		try {
			prepareCountryList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mCountryAdapter=new CountryAdapter(this, countryList, mMap, mSections, mPositions);
	}
	
	private void initView(){
		setContentView(R.layout.biz_plugin_weather_select_city);
		
		mCountryListView=(PinnedHeaderListView) findViewById(R.id.citys_list);
        mCountryListView.setOnItemClickListener(mOnItemListViewClickListener);
        mCountryListView.setAdapter(mCountryAdapter);
        // The adapter is registered as the scroll listener as well as the data source.
        mCountryListView.setOnScrollListener(mCountryAdapter);
        // Inflated against the list for its layout params, but not attached to it (false).
        mCountryListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.biz_plugin_weather_list_group_item, mCountryListView, false));
        
        mLetter = (BladeView) findViewById(R.id.citys_bladeview);
		mLetter.setOnItemClickListener(mOnLetterClickListener);
		mLetter.setVisibility(View.VISIBLE);

	}
	
	private BladeView.OnItemClickListener mOnLetterClickListener=new BladeView.OnItemClickListener(){
		@Override
		public void onItemClick(String s) {
            // A title with no index entry is ignored. An empty letter shares the start of the
            // section after it, so tapping it jumps there.
            if (mIndexer.get(s) != null) {
			mCountryListView.setSelection(mIndexer.get(s));
            }
		}
	};
	
	/** ListView单击事件 **/
	private AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Country  country = mCountryAdapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("countryName", country.getCountryName());
			intent.putExtra("countryId", country.getCountryId());
			// The result is set before finish so the calling screen receives it.
			setResult(RESULTCODE_ADDRESS, intent);
			finish();
		}
	};
	/**
	 * Builds one flat countryList and the list position where each section starts, in both
	 * mIndexer and mPositions. Example: 5 popular, 3 under A, none under B gives Popular=0, A=5,
	 * B=8, C=8.
	 */
	private boolean prepareCountryList() throws JSONException
	{
		int position = 0;
		String jsonString = this.getAllCountry();
		JSONObject jsonData = new JSONObject(jsonString);
		JSONObject data = jsonData.getJSONObject(keyData);
		
		
		for (int i = 0; i < mSections.size(); i++) {

			// Stored before this section's countries are added, so it marks where the section
			// begins.
			mIndexer.put(mSections.get(i), position);// 存入map中
			mPositions.add(position);
	

			if(mSections.get(i).equals("Popular Countries")){
				JSONObject popular = data.getJSONObject(keyPopular);
				JSONArray pArray = popular.getJSONArray(keyData);
				for(int k = 0; k < pArray.length(); k ++){	
					Country country = new Country();
					country.setCountryId(pArray.getJSONObject(k).getString("countryId"));
					country.setCountryName(pArray.getJSONObject(k).getString("countryName"));
					country.setImageUrl(pArray.getJSONObject(k).getString("image"));
					countryList.add(country);	
				}
				mMap.put(mSections.get(i), countryList);
				
				position += pArray.length();

			}else {
				JSONObject allow= data.getJSONObject(keyAllow);
				JSONObject allowData=allow.getJSONObject(keyData);
				// Each non-popular title must exist as a key under allow.data. A missing key
				// throws, and no later section is indexed.
				JSONArray aArray=allowData.getJSONArray(mSections.get(i));
				
				if(aArray.length() == 0 || aArray == null){
					// An empty letter adds no countries, so the next section starts where it does.
				}else {
					
					for(int j = 0; j < aArray.length(); j ++){
						Country country = new Country();
						
						country.setCountryId(aArray.getJSONObject(j).getString("countryId"));
						country.setCountryName(aArray.getJSONObject(j).getString("countryName"));
						country.setImageUrl(aArray.getJSONObject(j).getString("image"));
						countryList.add(country);	
					}
					
					mMap.put(mSections.get(i), countryList);
					
					// Only a non-empty letter moves the running position on.
					position=aArray.length()+position;
				}		
			}	
		}
		return true;
	}

	/**
	 * 从country.json文件中获取country数据
	 */
	private String getAllCountry(){
		// Stays "" if reading fails. new JSONObject("") then throws JSONException, which initData
		// catches.
		String rtnStr = "";
		InputStream is = null;
		try {
			is = this.getResources().getAssets().open("country.json");
			Log.i("tag", "==is-->"+is);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the lines are joined with nothing between them.
			while( (line = bufReader.readLine()) != null ){
				builder.append(line);
			}
			
			Log.i("tag", "==sb-->"+builder.toString());
			rtnStr = builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally { 
			// Closed in finally so the stream is released after a read error too.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
		}
		return rtnStr;
	}


}
