/*
 * Shows group-buy products of one type, one page at a time. onCreate adds a tip header and then
 * fires two separate requests: one for the tip text and one for the first page. getListData posts
 * type and page. When the answer parses, it clears the adapter only for page 1, appends the
 * products, advances page, and allows pulling up only while the server reports more. A pull down
 * resets page to 1. A pull up asks for the current value of page.
 */
package com.priverix.cityshop.ui.tuangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.presenter.ProductListPresenter;
import com.priverix.cityshop.ui.homepage.HomeListAdapter;
import com.priverix.cityshop.ui.product.ProductDetail2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-buy products (extra "type"), paged, under the shop's group-buy tip line.
 */
public class TuangouListActivity extends BaseActivity {

	private PullToRefreshListView list;
	private HomeListAdapter adapter;
	private View iv_no_data, progressBar;
	private TextView tv_tip;
	/**
	 * Defaults to 0 when the launching intent has no "type" extra.
	 */
	private int type;
	/**
	 * The next page to request. It starts at 1, is reset to 1 by a pull down, and is incremented
	 * after each page whose list parses.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);
		((TextView) findViewById(R.id.tv_title)).setText("团购");
		type = getIntent().getIntExtra("type", 0);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = findViewById(R.id.progressBar);
		list = (PullToRefreshListView) findViewById(R.id.classlist);
		tv_tip = new TextView(mContext);
		tv_tip.setPadding(20, 10, 20, 10);
		// Added before setAdapter, which older platform versions require for header views. Passing
		// false for isSelectable means taps on the header give no item click.
		list.getRefreshableView().addHeaderView(tv_tip, null, false);
		adapter = new HomeListAdapter(mContext, null);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With page back at 1, the next success clears the adapter before adding, so a
				// refresh replaces the list instead of appending to it.
				page = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The parent's adapter wraps the header row, so getItem(position) skips past it
				// and returns the tapped Product.
				Product product = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});
		// The tip request is independent of the list. Its failure is ignored and leaves the header
		// empty.
		QHttpClient.PostConnection(mContext, Qurl.newindex_lemuji, "type=" + type, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				tv_tip.setText(jsonObject.optString("content"));
			}

			@Override
			public void onFailure() {
			}
		});
		getListData();
	}

	private void getListData() {
		QHttpClient.PostConnection(mContext, Qurl.tuangou, "type=" + type + "&page=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				progressBar.setVisibility(View.GONE);
				list.onRefreshComplete();
				try {
					// getJSONArray throws when "list" is missing, which jumps to the catch before
					// page or the adapter changes. If only "more" is missing, the products have
					// already been added and page advanced, and the mode stays as it was.
					ArrayList<Product> products = ProductListPresenter.products(jsonObject.getJSONArray("list"));
					if (page == 1) {
						adapter.clear();
					}
					page++;
					adapter.add(products);
					// Example: page 1 with more 1 sets BOTH, so a pull up can fetch page 2. Page 2
					// with more 0 goes back to PULL_FROM_START.
					list.setMode(jsonObject.getInt("more") == 0 ? PullToRefreshBase.Mode.PULL_FROM_START
							: PullToRefreshBase.Mode.BOTH);
				} catch (JSONException e) {
					showCustomToast("系统繁忙，请稍候再试");
				}
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure() {
				progressBar.setVisibility(View.GONE);
				list.onRefreshComplete();
				// page is unchanged on failure, so the next pull up asks for the same page again.
				showCustomToast("网络请求失败，请稍后再试");
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
