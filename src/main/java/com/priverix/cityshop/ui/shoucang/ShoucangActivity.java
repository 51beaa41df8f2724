/*
 * Lists the user's favourites in a list that can be pulled down to refresh. onCreate wires the
 * adapter and the listeners. getData runs on every resume and on every pull from the top, posting
 * type=list and refilling rows in place. The adapter holds rows by reference, so rows is cleared
 * and refilled, never reassigned, and notifyDataSetChanged then redraws the list. A tap reads
 * goods_id from the tapped row map and opens the product page with it as "aid".
 */
package com.priverix.cityshop.ui.shoucang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.product.ProductDetail2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My favourites (goods_collection.php type=list): name and price a row; a tap opens the product.
 */
public class ShoucangActivity extends BaseActivity {

	private PullToRefreshListView list;
	private View iv_no_data, progressBar;
	/**
	 * Shared with the SimpleAdapter by reference. Assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = findViewById(R.id.progressBar);
		list = (PullToRefreshListView) findViewById(R.id.classlist);
		// Only pull-from-start is enabled, because getData asks for no page and replaces every
		// row, so there is nothing to load by pulling up.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Each row map's "subject" goes to text1 and its "price" goes to text2. Other keys, such
		// as goods_id, stay in the map for the click handler.
		adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
				new String[]{"subject", "price"}, new int[]{android.R.id.text1, android.R.id.text2});
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> row = (Map<String, String>) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", row.get("goods_id"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never calls getData, so this call makes the first load and reloads the list
		// whenever the screen comes back to the front.
		getData();
	}

	private void getData() {
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("type", "list");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Qurl.shoucang, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both outcomes hide the spinner and end the pull animation first, so the list is
				// never left refreshing.
				progressBar.setVisibility(View.GONE);
				list.onRefreshComplete();
				// Only is_success "1" replaces the rows. Any other answer keeps the old rows and
				// shows the server's info text, or a fallback message when info is absent.
				if ("1".equals(QHttpClient.getVal(responseInfo.result, "is_success"))) {
					rows.clear();
					QHttpClient.addToList(rows, QHttpClient.getVal(responseInfo.result, "list"));
					adapter.notifyDataSetChanged();
				} else {
					String info = QHttpClient.getVal(responseInfo.result, "info");
					showCustomToast(info != null ? info : "加载失败");
				}
				// This runs after either branch, so the empty marker follows whatever rows now
				// holds, including old rows kept after a rejected answer.
				iv_no_data.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.GONE);
				list.onRefreshComplete();
				// A network failure leaves rows and the empty marker unchanged.
				showCustomToast("加载异常，请重试");
			}
		});
	}
}
