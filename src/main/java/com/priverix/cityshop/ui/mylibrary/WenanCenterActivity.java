/*
 * Shows a pull-to-refresh list of copy entries loaded page by page from myproduct_wenanlist and
 * lets each entry be shared. A pull-down resets page to 1, and getList then replaces the adapter's
 * contents. A pull-up advances page first, getList appends the results, and a failed load steps
 * the page back down. The adapter calls oneToShare, which opens a ProductShareDialog using the
 * WeChat API registered in init.
 */
package com.priverix.cityshop.ui.mylibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,WenanCenterAdapter.OneToShare{
	private PullToRefreshListView mListView;
	private WenanCenterAdapter adapter;
	private int page = 1;
	int ListView_Status;
	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	private TextView tv_null;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenan_center);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// The WeChat API is created and registered once here, and this same instance is handed to
		// every share dialog.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("文案中心");
		
		tv_null = (TextView) findViewById(R.id.tv_null);

		adapter = new WenanCenterAdapter(mContext);
		adapter.setOneToShare(this);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);

		// The first load asks for page 1.
		getList();
	}


	private void refresh() {
		page = 1;
		getList();
	}

	private void getList() {
		QHttpClient.PostConnection(mContext, Qurl.myproduct_wenanlist, "p="
				+ page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(org.json.JSONObject jsonObject) {
				// Ends the pull animation on both success and failure, whatever the status.
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				try {
					int status = jsonObject.getInt("status");
					// When status isn't 1, the list, mode and empty view stay as they were, and a
					// page that failed to load is asked for again by the next pull-up.
					if (status == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("content");
						List<WenanCenterInfo> list = new ArrayList<WenanCenterInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							list.add(WenanCenterInfo.get(obj));
						}
						// Page 1 replaces the adapter's list, and any later page is added to the
						// end.
						if (page == 1) {
							adapter.reset(list);
						} else {
							adapter.addAllList(list);
						}

						// An empty page turns off pull-up but leaves page as it is. For example,
						// if page 3 returns nothing, only pull-down remains, and that resets page
						// to 1.
						if (jsonArray.length() > 0) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

						// Based on the whole list, so an empty later page doesn't bring back the
						// empty-list text.
						if (adapter.getCount() > 0) {
							tv_null.setVisibility(View.GONE);
						} else {
							tv_null.setVisibility(View.VISIBLE);
						}
					} else if (page > 1) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				if (page > 1) {
					page--;
				}
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_REFRESH;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_LOAD_MORE;
		// Advanced before the request, so getList asks for the next page; a failed load puts it back.
		page++;
		getList();
	}
	
	@Override
	public void oneToShare(WenanCenterInfo info) {
		ProductShareDialog psd = new ProductShareDialog(mContext, api,
				info.subject, info.description, info.picurl, info.href_share);
		psd.show();
	}

}
