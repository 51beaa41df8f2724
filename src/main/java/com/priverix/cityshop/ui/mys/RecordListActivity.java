/*
 * Shared base for paged list screens: subclasses supply the title, endpoint, extra query text and
 * a four-cell row. The base fetches pages, keeps the rows as raw JSONObjects and draws them
 * through RowAdapter. The page field links these steps: pull-down resets it to 1 and each
 * non-empty reply advances it. Page 1 replaces the list, while later pages append to it.
 */
package com.priverix.cityshop.ui.mys;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页的记录列表(record_list)：按页加载服务器的 content 数组，下拉刷新、上拉加载更多，无记录时提示；
 * 子类给出标题、接口、参数和每行显示的内容
 */
public abstract class RecordListActivity extends BaseActivity {

	protected PullToRefreshListView lv_list;
	private TextView tv_no_data, tv_head;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private RowAdapter adapter;
	/**
	 * The next page to request; it grows only after a reply with rows, so a failed or empty
	 * request asks for the same page again next time.
	 */
	private int page = 1;

	protected abstract String title();

	protected abstract String url();

	/** 页码前的参数，如 "type=remind&"；没有时为空 */
	protected String params() {
		return "";
	}

	/** 一行：图片地址(不显示图片时为null)、名称、时间、数值 */
	protected abstract String[] row(JSONObject o);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_list);
		((TextView) findViewById(R.id.tv_title)).setText(title());
		tv_head = (TextView) findViewById(R.id.tv_head);
		// Hidden until a subclass calls head.
		tv_head.setVisibility(View.GONE);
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
		getData();
	}

	/** 列表上方的一行说明(如合计) */
	protected void head(String text) {
		tv_head.setVisibility(View.VISIBLE);
		tv_head.setText(text);
	}

	private void getData() {
		// The query is params() plus p=page, so an empty params() on the third page sends p=3.
		QHttpClient.PostConnection(mContext, url(), params() + "p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Stops the pull spinner first so it ends on every reply, even one that fails to
				// parse.
				lv_list.onRefreshComplete();
				try {
					// A status other than 1 shows the server's info and leaves both the list and
					// page unchanged.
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
					// An empty page turns off pull-up loading; a later pull-down that brings rows
					// back turns it on again.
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
			String[] row = row(list.get(position));
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Visibility is set both ways because a recycled row may have shown a picture; only a
			// null first cell hides it, and an empty string does not.
			iv_pic.setVisibility(row[0] == null ? View.GONE : View.VISIBLE);
			if (row[0] != null) {
				ImageLoader.getInstance().displayImage(row[0], iv_pic);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(row[1]);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(row[2]);
			((TextView) convertView.findViewById(R.id.tv_value)).setText(row[3]);
			return convertView;
		}
	}
}
