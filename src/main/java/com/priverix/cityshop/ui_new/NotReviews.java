/*
 * An Android screen that lists items not yet commented on, fetched a page at a time from the
 * comment endpoint and shown in a pull-to-refresh list. Each load posts a request through
 * QHttpClient, tagged with a request type (refresh or load more), and the reply comes back to
 * mUIHandler. On refresh, the handler replaces jsonArray and builds a new adapter from it. On load
 * more, it appends the new rows into that same array and notifies the adapter. The page counter is
 * shared: refresh paths reset it to 1 and load more increments it.
 */
package com.priverix.cityshop.ui_new;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.QLoadingDialog;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.view.MoMoRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotReviews extends BaseActivity implements MoMoRefreshListView.OnRefreshListener,MoMoRefreshListView.OnMoreListener{

	private NotReviewAdapter adapter;
	private RelativeLayout load_failed;
	private ImageView img_loadfailed;
	private QHttpClient httpClient;
	private MoMoRefreshListView list;
	private QLoadingDialog loadingDialog;
	/**
	 * 设定发消息类型
	 */
	private final int WHAT_DID_LOAD_DATA=0;//刷新
	private final int WHAT_DID_MORE=2;//加载更多
	private int MIN=0;
	private int MAX=-1;
	private final int INDEX=5;//规定一页显示几条
	/**
	 * The adapter is built from this array object, and load more appends into that same object
	 * before calling notifyDataSetChanged, so appended rows join the rows already shown.
	 */
	private JSONArray jsonArray=new JSONArray();
	/**
	 * The reply's arg1 is the request type given to PostConnection, arg2 is a status code where
	 * only 200 counts as success, and obj is the parsed JSON or null. The dialog and the list's
	 * loading and refresh states are reset first, for every reply.
	 */
	private Handler mUIHandler=new Handler(){
		public void handleMessage(Message msg) {
			try {
			loadingDialog.hideloadingDialog();
			list.isloadingdone();
			list.onRefreshComplete();
			switch (msg.arg1){
			/*下拉刷新*/
			case WHAT_DID_LOAD_DATA:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						list.setVisibility(View.VISIBLE);
						load_failed.setVisibility(View.GONE);
						JSONObject jsonObject=(JSONObject)msg.obj;
						jsonArray=jsonObject.getJSONArray("content");
						// An empty "content" array on the first page shows the blank placeholder
						// and tells the list there is nothing more to load.
						if (jsonArray.length()>0) {
							adapter = new NotReviewAdapter(NotReviews.this, jsonArray);
							list.setAdapter(adapter);
							list.ishaveMore();
						}else {
							load_failed.setVisibility(View.VISIBLE);
							img_loadfailed.setImageResource(R.drawable.kongbai_null);
							load_failed.setOnClickListener(loadfailedclickListener);
							list.isnoMore();
						}
					}else {
						list.setVisibility(View.GONE);
						load_failed.setVisibility(View.VISIBLE);
						img_loadfailed.setImageResource(R.drawable.kongbai_failed);
						load_failed.setOnClickListener(loadfailedclickListener);
					}
					break;
				default:
					list.setVisibility(View.GONE);
					load_failed.setVisibility(View.VISIBLE);
					img_loadfailed.setImageResource(R.drawable.kongbai_failed);
					load_failed.setOnClickListener(loadfailedclickListener);
					break;
				}
			break;
			/*上拉加载更多*/
			case WHAT_DID_MORE:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						list.setVisibility(View.VISIBLE);
						load_failed.setVisibility(View.GONE);
						JSONObject jsonObject2=(JSONObject)msg.obj;
						JSONArray newjsonArray=jsonObject2.getJSONArray("content");
						// An empty later page marks the end. page has already been advanced, so
						// the next load more asks for the page after it.
						if (newjsonArray.length()==0) {
							list.isnoMore();
						}else {
							for (int i = 0; i < newjsonArray.length(); i++) {
								JSONObject jsonobject=newjsonArray.getJSONObject(i);
								jsonArray.put(jsonobject);
							}
							adapter.notifyDataSetChanged();
						}
					}
				break;
				default:
					list.setVisibility(View.GONE);
					load_failed.setVisibility(View.VISIBLE);
					img_loadfailed.setImageResource(R.drawable.kongbai_failed);
					load_failed.setOnClickListener(loadfailedclickListener);
				break;
				}
			break;
			default:
			break;
			}
			
		
			} catch (JSONException e) {
			e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * A 1-based page number sent as the p parameter. For example, the first load sends p=1, then
	 * two load-mores send p=2 and p=3.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_reviews);
		loadingDialog=new QLoadingDialog(this);
		load_failed =(RelativeLayout) findViewById(R.id.load_failed);
		img_loadfailed =(ImageView) findViewById(R.id.img_loadfailed);
		httpClient = new QHttpClient(this);
		list =(MoMoRefreshListView)findViewById(R.id.list);
		list.setOnMoreListener(this);
		list.setOnRefreshListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("未评论");
		loaddata();
	}
	
	
	@Override
	public void onRefresh() {
		MIN=0;
		page=1;
		// Same page-1 request as loaddata but without the loading dialog. The WHAT_DID_LOAD_DATA
		// reply replaces the whole list.
		httpClient.PostConnection(Qurl.comment, "type=getUncomment&p=1", null, WHAT_DID_LOAD_DATA, mUIHandler);
	}

	public void onLoadMore() {
		page++;
		httpClient.PostConnection(Qurl.comment, "type=getUncomment&p="+page, null, WHAT_DID_MORE, mUIHandler);
	}
	/**
	 * Shows the loading dialog, which the handler hides on any reply, then requests page 1.
	 */
	void loaddata(){
		loadingDialog.showLoadingDialog();
		MIN=0;
		page=1;
		httpClient.PostConnection(Qurl.comment, "type=getUncomment&p=1", null, WHAT_DID_LOAD_DATA, mUIHandler);
	}
	private String getMore(){
		MAX=MIN+INDEX;
		String more="";
		if (MIN==0) {
			more="min="+MIN+"&max="+MAX;
		}else {
			more="min="+(MIN+1)+"&max="+MAX;
		}
		MIN=MAX;
		return more;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground refetches page 1 and replaces the list.
		loaddata();
	}

//重新加载事件
	private View.OnClickListener loadfailedclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ignores rapid repeated taps so one tap on the failure view starts only one reload.
			if (!CommonUtil.isFastDoubleClick()) {
				loaddata();
			}else {
				return;
			}
		}
	};

	@Override
	public void onMore() {
		onLoadMore();
	}
	
}
