/*
 * Lists the user's saved delivery addresses and lets them be edited, added or, when allowed,
 * picked and returned to the caller. initEvents reads the "onItemable" extra (default true), then
 * setlist posts "act=get" to Qurl.mycontact. handler turns the reply's "my_contact" array into
 * Orderaddress objects and installs a fresh adapter. Adding or editing opens
 * Paymentconfirmation_delivery, and a result code of 1 from it reloads the list. Picking a row
 * returns result code 1 with the chosen address as the "address" parcelable.
 */
package com.priverix.cityshop.ui_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class paymentconfirmation_admin extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView Paymentconfirmation_admin_list;
	ImageView btn_back;
	Paymentconfirmation_admin_adapter adapter;
	TextView add;
	/**
	 * Null until the first load finishes; rebuilt as a new list on every reply that handler
	 * parses.
	 */
	ArrayList<Orderaddress> addressArrayList;
	boolean onItemable;
	/**
	 * Acts only on messages with arg1 of 1, the request code setlist passes, and arg2 of 200; the
	 * loading dialog is dismissed for every message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						addressArrayList =new ArrayList<>();
						try {
							JSONArray my_contact = jsonObject.getJSONArray("my_contact");
							// A JSONException stops this loop but not the adapter update below, so
							// entries parsed before the bad one are still shown.
							for(int i=0;i<my_contact.length();i++){
								JSONObject object = my_contact.getJSONObject(i);
								Orderaddress orderaddress=new Orderaddress(object.getString("contact_id"),
										object.getString("contact_name"),
										object.getString("city_id"),
										object.getString("area_name"),
										object.getString("area_id"),
										object.getString("address"),
										object.getString("phone_num"));
								
								addressArrayList.add(orderaddress);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// A new adapter is created for each load instead of updating the old one,
						// so the list shows only the latest reply.
						adapter= new Paymentconfirmation_admin_adapter(paymentconfirmation_admin.this, addressArrayList);
						Paymentconfirmation_admin_list.setAdapter(adapter);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.paymentconfirmation_admin);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("收货地址");
		btn_back = (ImageView) findViewById(R.id.iv_back);
		add = (TextView) findViewById(R.id.add);
		Paymentconfirmation_admin_list = (ListView) findViewById(R.id.Paymentconfirmation_admin_list);
	    // Built while addressArrayList is still null, so it keeps its own empty list; it is not
	    // attached to the ListView here.
	    adapter=new Paymentconfirmation_admin_adapter(this,addressArrayList);
			
			
	}

	@Override
	protected void initEvents() {
		onItemable=getIntent().getBooleanExtra("onItemable", true);
		btn_back.setOnClickListener(this);
		// When the caller passes false, rows only display and offer the edit button, and tapping a
		// row returns nothing.
		if(onItemable)
		Paymentconfirmation_admin_list.setOnItemClickListener(this);
		add.setOnClickListener(this);
		setlist();
				
	}

	private void setlist() {
		QHttpClient client= new QHttpClient(mContext);
		showLoadingDialog("正在加载,请稍候...");
		client.PostConnection(Qurl.mycontact, "act=get", null, 1, handler);
	}
	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(mContext,Paymentconfirmation_delivery.class);
			startActivityForResult(intent, 1);
			
			break;
		}
		}
	}
	/**
	 * Switches on resultCode, not requestCode, so any child activity that returns 1 triggers a
	 * reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			setlist();
			break;

		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	public class Paymentconfirmation_admin_adapter extends BaseAdapter {
		protected ArrayList<Orderaddress> mDatas = new ArrayList<Orderaddress>();
		protected Activity mActivity;
		protected LayoutInflater mInflater;

		public Paymentconfirmation_admin_adapter(Activity activity, ArrayList<Orderaddress> datas) {
			this.mActivity = activity;
			mInflater = LayoutInflater.from(activity);
			// A null or empty list leaves the default empty list in place, so getCount returns 0.
			if (datas != null && datas.size() > 0) {
				this.mDatas = datas;
			}
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.paymentconfirmation_admin_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.update = (TextView) convertView.findViewById(R.id.update);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.name.setText(mDatas.get(position).name);
			viewHolder.number.setText(mDatas.get(position).number);
			// The area and address fields are joined with no separator, for example "A" and "B12"
			// show as "AB12".
			viewHolder.address.setText(mDatas.get(position).area + mDatas.get(position).address);
			
			// Reset on every bind so a recycled row edits the address at its current position. It
			// sends that address as the "address" parcelable with "have" set to true, and request
			// code 1 brings the outcome back to onActivityResult.
			viewHolder.update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isFastDoubleClick()) return;
					Intent intent=new Intent(mActivity,Paymentconfirmation_delivery.class);
					intent.putExtra("have", true);
					Bundle bundle=new Bundle();
					bundle.putParcelable("address", mDatas.get(position));
					intent.putExtras(bundle);
					mActivity.startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView name;
			public TextView number;
			public TextView address;
			public TextView update;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle mBundle = new Bundle();
		Intent mIntent = new Intent();
		// arg2 is the tapped row's position. It indexes addressArrayList directly because, after a
		// non-empty load, the adapter holds this same list.
		mBundle.putParcelable("address", addressArrayList.get(arg2));
		mIntent.putExtras(mBundle);
		setResult(1, mIntent);
		// 返回数据
		finish();
	}
}
