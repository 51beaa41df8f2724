/*
 * Shows the user's own reviews in a pull-to-refresh list, fetched from Qurl.comment with
 * "type=getComment&p=N" requests. A first-page load (from onCreate, onResume, a header pull or the
 * failure view) replaces jsonArray and builds a new ReviewsAdapter. A footer pull moves to the
 * next page and appends its results to the same array, then notifies the adapter. Every response
 * arrives on mUIHandler, which also updates the uncomment_num badge; the badge row opens
 * NotReviews.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.QLoadfailed;
import com.priverix.cityshop.common.util.QLoadingDialog;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.view.PullToRefreshView;
import com.priverix.cityshop.view.PullToRefreshView.OnFooterRefreshListener;
import com.priverix.cityshop.view.PullToRefreshView.OnHeaderRefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reviews extends BaseActivity implements
		OnHeaderRefreshListener,OnFooterRefreshListener
		,OnClickListener {
	/**
	 * Request codes passed to PostConnection and received back in msg.arg1, so the handler can
	 * tell a reload from an append.
	 */
	private final int WHAT_DID_LOAD_DATA = 0;
	private final int WHAT_DID_MORE = 2;
	private int MIN = 0;
	private int MAX = -1;
	private final int INDEX = 5;
	
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private QLoadfailed loadfailed;
	private QLoadingDialog loadingDialog;
	private QHttpClient httpClient;
	private RelativeLayout btn_weidianpin;
	private ReviewsAdapter adapter;
	private TextView txt_subnum;
	/**
	 * The adapter keeps this same array reference, so items put here during load-more show up
	 * after notifyDataSetChanged.
	 */
	private JSONArray jsonArray = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviews);
		loadfailed=new QLoadfailed(this);
		loadingDialog=new QLoadingDialog(this);
		httpClient=new QHttpClient(this);
		btn_weidianpin=(RelativeLayout) findViewById(R.id.btn_weidianpin);   
		txt_subnum=(TextView) findViewById(R.id.txt_subnum);
		TextView title=(TextView) findViewById(R.id.tv_title);
		title.setText("我的点评");
		btn_weidianpin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					startActivity(new Intent(Reviews.this, NotReviews.class));
				}
			}
		});
		mListView=(ListView) findViewById(R.id.xListView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(ItemClickListener);
		loaddata();
		
	}

	/**
	 * Unlike loaddata, this shows no loading dialog.
	 */
	public void onRefresh() {
		MIN = 0;
		// Resetting to 1 makes the next footer pull ask for p=2.
		page = 1;
		String p="type=getComment&p=1";
	httpClient.PostConnection(Qurl.comment,p, null,
	WHAT_DID_LOAD_DATA, mUIHandler);

	}

	void loaddata() {
		loadingDialog.showLoadingDialog();
		MIN = 0;
		page = 1;
		String p="type=getComment&p=1";
		httpClient.PostConnection(Qurl.comment,p, null,
		WHAT_DID_LOAD_DATA, mUIHandler);
	}

	/**
	 * The last page requested. After a first load and two footer pulls, the requests were p=1, p=2
	 * and p=3.
	 */
	int page=1;
	public void onLoadMore() {
		page++;
		httpClient.PostConnection(Qurl.comment, "type=getComment&p="+page, null, WHAT_DID_MORE,
				mUIHandler);

	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Every response hides the dialog and ends both pull indicators, whichever one
				// started the request.
				loadingDialog.hideloadingDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// arg1 is the request code given to PostConnection; arg2 is compared with 200 as
				// the success status.
				switch (msg.arg1) {
				case WHAT_DID_LOAD_DATA:
					// 刷新
					switch (msg.arg2) {
					case 200:
						System.out.println("msg.obj " + msg.obj);
						if (msg.obj != null) {
							 loadfailed.showXListView();
							JSONObject jsonObject=(JSONObject) msg.obj;
							 // The array is replaced here, so a new adapter is built below rather
							 // than notifying the old one.
							 jsonArray=jsonObject.getJSONArray("content");
							try {
								 // This has its own try so that a missing uncomment_num leaves the
								 // badge unchanged without stopping the list from being shown.
								 int subnum=jsonObject.getInt("uncomment_num");
								 // A count of 3 shows "3" on the badge; 0 hides it.
								 if(subnum!=0){
									 txt_subnum.setText(subnum+"");
									 txt_subnum.setVisibility(View.VISIBLE); 
								 }else{
									 txt_subnum.setVisibility(View.GONE);
								 }
							}catch(Exception e){
								
							}	
							adapter=new ReviewsAdapter(Reviews.this, jsonArray);
							mListView.setAdapter(adapter);
							// An empty first page shows the empty view, with the retry listener,
							// in place of the list.
							if(jsonArray.length()==0){
								 loadfailed.showLoadNull(loadfailedclickListener);	
							 }
						} else {
						 loadfailed.showLoadFailed(loadfailedclickListener);		
						}
						break;
					default:
				    	loadfailed.showLoadFailed(loadfailedclickListener);		
						break;
					}
					break;
				case WHAT_DID_MORE:
					// 更多
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							 loadfailed.showXListView();
							 JSONObject jsonObject=(JSONObject) msg.obj;
							 JSONArray newjsonArray=jsonObject.getJSONArray("content");
							 // Results are copied one at a time because JSONArray has no bulk
							 // append.
							 for (int i = 0; i < newjsonArray.length(); i++) {
								 JSONObject object = newjsonArray.getJSONObject(i);
								 jsonArray.put(object);
							 }
							try {
								 int subnum=jsonObject.getInt("uncomment_num");
								 if(subnum!=0){
									 txt_subnum.setText(subnum+"");
									 txt_subnum.setVisibility(View.VISIBLE); 
								 }else{
									 txt_subnum.setVisibility(View.GONE);
								 }
							}catch(Exception e){
								
							}
							// jsonArray is shared with the adapter, so notifying is enough to show
							// the appended rows.
							adapter.notifyDataSetChanged();	
						}
						break;
					default:
						loadfailed.showLoadFailed(loadfailedclickListener);		
						break;
					}
					break;
				default:
					break;

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	OnItemClickListener ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	/**
	 * Retry goes through loaddata, so it shows the dialog and reloads page 1.
	 */
	View.OnClickListener loadfailedclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!CommonUtil.isFastDoubleClick()){
			   loaddata();
			}
		}
	};



	private String getMore() {
		MAX = MIN + INDEX;
		StringBuilder urlBuilder = new StringBuilder();
		if (MIN == 0) {
			urlBuilder.append("min=").append(MIN).append("&max=").append(MAX);
		} else {
			urlBuilder.append("min=").append(MIN + 1).append("&max=")
					.append(MAX);
		}

		MIN = MAX;
		return urlBuilder.toString();
	}
	
	/**
	 * Reloads the first page and the badge each time the screen returns, for example after coming
	 * back from NotReviews.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loaddata();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		onLoadMore();	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		onRefresh();	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
