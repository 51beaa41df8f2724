/*
 * Lets the user pick an address by drilling through three levels fetched from the same endpoint:
 * provinces, then the chosen province's cities, then the chosen city's areas. Each level is
 * requested with PostConnection using a type parameter of 1, 2 or 3 and the same number as the
 * message tag. The handler turns the response's content array into a list and swaps the ListView's
 * adapter. The index field records which level is on screen, and both the item click listener and
 * the back button branch on it. Picking an area ends the activity with result code 1, carrying the
 * joined names and the three ids.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.vo.AreaInfo;
import com.priverix.cityshop.vo.CityInfo;
import com.priverix.cityshop.vo.ProvinceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paymentconfirmation_areaselection extends  BaseActivity implements View.OnClickListener{

	ListView Paymentconfirmation_list;
	
	ImageView btn_back;
	
	ArrayList<ProvinceInfo> provinceList;
	
	ArrayList<CityInfo> cityList;
	
	ArrayList<AreaInfo> areaList;
	
	BaseAdapter adapter;
	
	
    String province;

    String province_id;
    
	String city;
	
	String city_id;
	
	/**
	 * Requests answer here. arg1 is the tag passed to PostConnection (1 provinces, 2 cities, 3
	 * areas). Only an arg2 of 200 with a non-null body is handled, so any other reply leaves the
	 * list, adapter and index unchanged.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch(msg.arg1){
			case 1:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						// The list is replaced before parsing, so each response discards the
						// previous entries of that level. A missing key throws JSONException, and
						// the adapter swap that follows is skipped.
						provinceList=new ArrayList<ProvinceInfo>();
						try {
							JSONArray array=((JSONObject)msg.obj).getJSONArray("content");
							for(int i=0;i<array.length();i++){
								ProvinceInfo info=new ProvinceInfo();
								JSONObject object=array.getJSONObject(i);
								info.id=object.getString("id");
								info.provinceID=object.getString("provinceID");
								info.province=object.getString("province");
								info.cid=object.getString("cid");
								info.cat_name=object.getString("cat_name");
								provinceList.add(info);
							}
							adapter=new Paymentconfirmation_province_adapter(mContext,provinceList);
							Paymentconfirmation_list.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					break;
				}
				break;
			case 2:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						cityList=new ArrayList<CityInfo>();
						try {
							JSONArray array=((JSONObject)msg.obj).getJSONArray("content");
							for(int i=0;i<array.length();i++){
								CityInfo info=new CityInfo();
								JSONObject object=array.getJSONObject(i);
								info.id=object.getString("id");
								info.cityID=object.getString("cityID");
								info.city=object.getString("city");
								info.fatherID=object.getString("fatherID");
								info.cat_name=object.getString("cat_name");
								info.aid=object.getString("aid");
								info.subject=object.getString("subject");
								cityList.add(info);
							}
							adapter=new Paymentconfirmation_city_adapter(mContext,cityList);
							Paymentconfirmation_list.setAdapter(adapter);
							// index advances only after the whole array is parsed and the adapter
							// is set, so clicks keep addressing the province list until the city
							// list is actually shown.
							index=1;
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					break;
				}
				break;
			case 3:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						areaList=new ArrayList<AreaInfo>();
						try {
							JSONArray array=((JSONObject)msg.obj).getJSONArray("content");
							for(int i=0;i<array.length();i++){
								AreaInfo info=new AreaInfo();
								JSONObject object=array.getJSONObject(i);
								info.id=object.getString("id");
								info.areaID=object.getString("areaID");
								info.area=object.getString("area");
								info.fatherID=object.getString("fatherID");
								info.cid=object.getString("cid");
								info.cat_name=object.getString("cat_name");
								info.aid=object.getString("aid");
								info.subject=object.getString("subject");
								areaList.add(info);
							}
							adapter=new Paymentconfirmation_area_adapter(mContext,areaList);
							Paymentconfirmation_list.setAdapter(adapter);
							// At level 2 the next click returns a result instead of requesting
							// more data.
							index=2;
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					break;
				}
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.paymentconfirmation_area_selection);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
		// The province request needs no parent id. index starts at 0, so the first click is read
		// against provinceList.
		QHttpClient.get(mContext).PostConnection(Qurl.getcitylist, "type=1", null, 1, handler);
	}

	protected void initViews() {
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("地址选择");
		Paymentconfirmation_list=(ListView)findViewById(R.id.Paymentconfirmation_list);
		btn_back=(ImageView)findViewById(R.id.iv_back);
		
	}

	protected void initEvents() {
		btn_back.setOnClickListener(this);
		Paymentconfirmation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Drill down province -> city -> area; the last level returns the result
				if(index==0){
					// The name kept for display is cat_name, not the province field. The id sent
					// to the server and returned to the caller is provinceID.
					province_id=provinceList.get(position).provinceID;
					province=provinceList.get(position).cat_name;
					QHttpClient.get(mContext).PostConnection(Qurl.getcitylist, 
					"type=2&provinceId="+provinceList.get(position).provinceID, 
					null, 2, handler);
				}else if(index==1){
					// Both the city name and cityID are kept, so the final result can still carry
					// them after the list has been replaced by areas.
					city=cityList.get(position).cat_name;
					city_id=cityList.get(position).cityID;
					QHttpClient.get(mContext).PostConnection(Qurl.getcitylist, 
					"type=3&cityId="+cityList.get(position).cityID, null, 3, handler);
				}else{
					Intent intent=new Intent();
					// Names are joined with single spaces: province X, city Y and area Z give "X Y
					// Z". Paymentconfirmation_delivery reads this extra when the result code is 1.
					intent.putExtra("area",province+" "+city+" "+areaList.get(position).cat_name);
					intent.putExtra("area_id",areaList.get(position).areaID);
					intent.putExtra("city_id",city_id);
					intent.putExtra("province_id",province_id);
					setResult(1, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.iv_back:
				// Back steps up one level by rebuilding the adapter from the cached list instead
				// of refetching. Only at the province level does it close the activity, and then
				// without result code 1.
				if(index==1){
					index=0;
					adapter=new Paymentconfirmation_province_adapter(mContext,provinceList);
					Paymentconfirmation_list.setAdapter(adapter);
				}else if(index==2){
					index=1;
					adapter=new Paymentconfirmation_city_adapter(mContext,cityList);
					Paymentconfirmation_list.setAdapter(adapter);
				}else{
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Current level: 0 provinces, 1 cities, 2 areas. The handler moves it forward and onClick
	 * moves it back.
	 */
	int index=0;
}
