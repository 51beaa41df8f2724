/*
 * Pages through content items for the id passed in the launch intent and shows them with
 * WenanCenterAdapter in a pull-to-refresh list. Each request posts the id and the current page
 * number. Page 1 replaces the adapter's items, and later pages are appended. Pulling down resets
 * to page 1, pulling up advances one page, and the success and failure paths both adjust the same
 * page counter. The adapter's share action calls back here to open a share dialog built with the
 * WeChat API object created at startup.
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

public class WenanManageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, WenanCenterAdapter.OneToShare {

	/**
	 * Read from the "id" intent extra and sent as aid with every request.
	 */
	private String id = new String();

	int ListView_Status;
	private PullToRefreshListView mListView;
	private WenanCenterAdapter adapter;
	/**
	 * 1-based number of the page last asked for; a failed later page steps it back.
	 */
	private int page = 1;
	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	private IWXAPI api;
	private TextView tv_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenan_center);
		init();
	}

	private void init() {
		// The same app ID is used to create the API object and to register it; the object is later
		// passed to the share dialog.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		((TextView)findViewById(R.id.tv_title)).setText("分享");
		tv_null = (TextView) findViewById(R.id.tv_null);
		id = getIntent().getStringExtra("id");
		adapter = new WenanCenterAdapter(mContext);
		adapter.setOneToShare(this);
		mListView = (PullToRefreshListView)findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		// The first page is requested as soon as the list is set up.
		getList();
	}

	private void refresh(){
		// Setting page to 1 first makes the response take the reset branch; after pages 1 to 3
		// have loaded, a pull-down asks for p=1 and replaces every row.
		page = 1;
		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getList(){
		QHttpClient.PostConnection(mContext, Qurl.wenan, "aid=" +id + "&p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Both callbacks end the pull animation and the loading dialog first, so the list
				// is usable again whatever the outcome.
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				try {
					// Any status other than 1 leaves the list and the empty label unchanged, and a page
					// that failed to load is asked for again by the next pull-up.
					if(jsonObject.getInt("status") == 1){
						List<WenanCenterInfo> list = new ArrayList<WenanCenterInfo>();
						JSONArray jsonArray = jsonObject.getJSONArray("content");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(WenanCenterInfo.get(jsonArray.getJSONObject(i)));
						}
						if(page == 1){
							adapter.reset(list);
						}else{
							adapter.addAllList(list);
						}

						// A page with no items turns pull-up off and leaves only pull-down; any
						// page with items, even a short one, keeps both.
						mListView.setMode(jsonArray.length() > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

						// The empty label follows the adapter's total count, so an empty later
						// page does not show it.
						if(adapter.getCount() > 0){
							tv_null.setVisibility(View.GONE);
						}else{
							tv_null.setVisibility(View.VISIBLE);
						}
					}else if(page > 1){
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
				// Page 1 is never stepped below 1.
				if(page > 1){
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
		// The page is advanced before the request, so getList asks for the next page; a failed load
		// puts it back.
		page++;
		getList();
	}

	@Override
	public void oneToShare(WenanCenterInfo info) {
		// The dialog gets the subject, the description, the head picture and href_share, not href.
		ProductShareDialog shareDialog = new ProductShareDialog(mContext, api,info.subject, info.description, info.picurl, info.href_share);
		shareDialog.show();
	}
}
