/*
 * Lets the user pick a city: it fetches a grouped city list, flattens it into CityChoiceInfo rows
 * for CityAdapter, and saves the chosen province, city and district in Session. Every choice ends
 * with result 101 and an empty intent, so the caller reads the choice from Session. BaiduUtil
 * fills a shortcut with the detected city, and that shortcut can be tapped only after the city is
 * found.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.baidu.BaiduUtil;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList extends Activity {
	private ListView listView;
	private QHttpClient httpClient;
	TextView Location_City;
	private ImageView btn_back;
	/**
	 * Stays null until SearchHandler parses the reply; list positions index straight into it.
	 */
	private ArrayList<CityChoiceInfo> arrayList;
	CityAdapter searchAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		SDKInitializer.initialize(getApplicationContext());
		((TextView)findViewById(R.id.tv_title)).setText("选择城市");
		Location_City=(TextView)findViewById(R.id.city);
		listView=(ListView)findViewById(R.id.list_city);
		btn_back =(ImageView)findViewById(R.id.iv_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取城市列表
		httpClient=QHttpClient.get(this);
		try {
			// The response goes to SearchHandler, which ignores arg1 and arg2 and checks only obj.
			httpClient.GetConnection(Qurl.citylist_url, null, 0, SearchHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//列表点击
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				final CityChoiceInfo choiceInfo = arrayList.get(arg2);
				// A city with districts opens a picker and stores the chosen name; a city without
				// districts is stored with an empty district.
				if (choiceInfo.district.size()>0) {
					DialogUtil.showAlert(CityList.this, choiceInfo.district, new DialogUtil.OnAlertSelectId2() {
						@Override
						public void onClick(int which, String name) {
							Session.get(CityList.this).setCityandprovince(choiceInfo.province, choiceInfo.city,name);
							Intent intent = new Intent();
							setResult(101, intent);
							finish();
						}
					}, null);
				}else {
					Session.get(CityList.this).setCityandprovince(choiceInfo.province, choiceInfo.city,"");
					Intent intent = new Intent();
					setResult(101, intent);
					finish();
				}
			}
		});
        new BaiduUtil(this).start(new BaiduUtil.onLocationCompleteListener() {
			@Override
			public void onStart() {
				// Placeholder text until onError or onCitySuccess replaces it.
				Location_City.setText("获取中...");
			}
			@Override
			public void onLocationSuccess(String location) {
			}
			@Override
			public void onLocationSuccess(double lon, double lat, String city) {
			}
			@Override
			public void onError(String errorCodeString) {
				Location_City.setText(errorCodeString);
			}
			@Override
			public void onCitySuccess(final String province,final String city,final String district) {
				Location_City.setText(city);
		        // The click listener is attached only after a city is found, so taps before that
		        // do nothing.
		        Location_City.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Taps that CommonUtil reports as a fast double click are skipped, so
						// Session is not written twice.
						if (!CommonUtil.isFastDoubleClick()) {
							Session.get(CityList.this).setCityandprovince(province, city,district);
							Intent intent = new Intent();
							setResult(101, intent);
							finish();
						}
					}
				});
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler SearchHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.obj!=null) {
					JSONArray array = (JSONArray)msg.obj;
					arrayList = new ArrayList<CityChoiceInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String title = jsonObject.getString("zimu");
						JSONArray jsonArray = jsonObject.getJSONArray("cities");
						for (int j = 0; j < jsonArray.length(); j++) {
							CityChoiceInfo choiceInfo = new CityChoiceInfo();
							// jsonObject is reused for the city, which works because the group
							// title was read first and the next outer pass fetches the group
							// again.
							jsonObject = jsonArray.getJSONObject(j);
							if (j==0) {
								choiceInfo.havetitle = true;
							}else {
								choiceInfo.havetitle = false;
							}
							JSONArray array2 = jsonObject.getJSONArray("area");
							choiceInfo.title = title;
							choiceInfo.city = jsonObject.getString("name");
							choiceInfo.province = jsonObject.getString("province");
							for (int k = 0; k < array2.length(); k++) {
								choiceInfo.district.add(array2.getString(k));
							}
							arrayList.add(choiceInfo);
						}
					}
					// The adapter is set only after the whole array parses, so any malformed entry
					// leaves the list empty.
					searchAdapter = new CityAdapter(CityList.this, arrayList);
					listView.setAdapter(searchAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
