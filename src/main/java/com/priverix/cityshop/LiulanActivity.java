package com.priverix.cityshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mylibrary.MyLibraryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品浏览记录：MyLibraryActivity.click_id 的今日访问、历史访问和访客记录
 */
public class LiulanActivity extends BaseActivity {

	private PullToRefreshListView lv_list;
	private TextView tv_no_data, tv_head;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private RowAdapter adapter;
	private int page = 1;
	private String today = "0", history = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_list);
		((TextView) findViewById(R.id.tv_title)).setText("浏览记录");
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		adapter = new RowAdapter();
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(adapter);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		count(Qurl.today_fangwen);
		count(Qurl.history_fangwen);
		getData();
	}

	private void getData() {
		QHttpClient.PostConnection(mContext, Qurl.my_product_record, "id=" + MyLibraryActivity.click_id + "&" + "p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				lv_list.onRefreshComplete();
				try {
					if (jsonObject.getInt("status") != 1) {
						showCustomToast(jsonObject.getString("info"));
						return;
					}
					JSONArray content = jsonObject.getJSONArray("content");
					if (page == 1) {
						list.clear();
					}
					for (int i = 0; i < content.length(); i++) {
						list.add(content.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					tv_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
					if (content.length() > 0) {
						page++;
						lv_list.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} catch (JSONException e) {
					showCustomToast("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				lv_list.onRefreshComplete();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	private void count(final String url) {
		QHttpClient.PostConnection(mContext, url, "id=" + MyLibraryActivity.click_id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject.optInt("status") != 1) {
					return;
				}
				if (url.equals(Qurl.today_fangwen)) {
					today = jsonObject.optString("count");
				} else {
					history = jsonObject.optString("count");
				}
				tv_head.setText("今日访问：" + today + "    历史访问：" + history);
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
			}
			JSONObject o = list.get(position);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_pic.setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(o.optString("visitor"));
			((TextView) convertView.findViewById(R.id.tv_time)).setText(o.optString("time"));
			((TextView) convertView.findViewById(R.id.tv_value)).setText("");
			return convertView;
		}
	}
}
