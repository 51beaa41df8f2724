/*
 * Shows the reviews for the item whose aid arrives in the launching intent, with an overall rating
 * and a review count above a pull-to-refresh list. Pulling down reloads page 1 and pulling up
 * requests the next page; both go through getListData, which posts to the comment endpoint and
 * parses the reply. A first-page result replaces the adapter's list, while a later page is
 * appended. commonAction then sets which pull directions stay enabled and shows either the
 * empty-data text or a no-more toast.
 */
package com.priverix.cityshop.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookEvaluationActivity extends BaseActivity{
	private TextView tv_title;
	private PullToRefreshListView pull_to_lv_lookEvaluation;
	private EvaluationAdapter adapter;
	/**
	 * Sent as p. It starts at 1, a refresh resets it and a later page that fails steps it back.
	 */
	private int page = 1;
	private String aid = new String();
	private RatingBar zongpinfen;
	private TextView tv_null_data,countTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_evaluation);
		aid= getIntent().getStringExtra("aid");
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("查看评价");
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		zongpinfen=(RatingBar) findViewById(R.id.zongpinfen);
		countTextView=(TextView) findViewById(R.id.count);
		pull_to_lv_lookEvaluation=(PullToRefreshListView) findViewById(R.id.pull_to_lv_lookEvaluation);
		pull_to_lv_lookEvaluation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request so that the query asks for the next page. On
				// failure it is stepped back, so if page 2 fails it returns to 1 and the next
				// pull-up asks for page 2 again.
				page++;
				getListData();
			}
		});
		
		adapter=new EvaluationAdapter(this);
		pull_to_lv_lookEvaluation.setAdapter(adapter);
		pull_to_lv_lookEvaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
			}
		});
		tv_null_data = (TextView) findViewById(R.id.tv_null_data);
		Refresh();

	}
	
	private void Refresh() {
		page=1;
		getListData();
	}

	/**
	 * 获取评价数据
	 */
	private void getListData() {
		showLoadingDialog("请稍候...");
		// The form-encoded body carries the list type, the item's aid and the current page number,
		// for example p=3 on the third page.
		String paramStr = "type=list&aid="+aid+"&p="+page;
		QHttpClient.PostConnection(mContext, Qurl.comment, paramStr, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				// The pull indicator is stopped before parsing, so it ends whether or not the body
				// holds data.
				pull_to_lv_lookEvaluation.onRefreshComplete();
				if (jsonObject!=null) {
					try {
						ArrayList<EvaluationInfo> list = new ArrayList<EvaluationInfo>();
						if (jsonObject.has("data")) {
							JSONObject datajsonobj=jsonObject.getJSONObject("data");
							// overall and count are read before list, so a reply without list
							// still updates the header.
							float averagescore=(float)datajsonobj.getDouble("overall");
							zongpinfen.setRating(averagescore);
							int allnum=datajsonobj.getInt("count");
							countTextView.setText("顾客点评：（"+allnum+"）");
							if (datajsonobj.has("list")) {
								JSONArray jsonArray=datajsonobj.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									EvaluationInfo info = new EvaluationInfo();
									JSONObject json = jsonArray.getJSONObject(i);
									info.name = json.getString("customer_name");
									info.time = json.getString("log_time");
									info.review = json.getString("comment_content");
									info.score =json.getLong("overall_comment_lvl");
									list.add(info);
								}
								// An empty array counts as no data: on page 1 this shows the empty
								// text, and on a later page it ends paging.
								if (jsonArray.length()>0) {//加载到数据
									if (page == 1) {
										adapter.add(list);
										commonAction(true);
									}else{
										adapter.addAll(list);
										commonAction(true);
									}
								}else {//没有加载到
									commonAction(false);
								}
							}else {
								commonAction(false);
							}
							
						}else {
							commonAction(false);
						}
					} catch (JSONException e) {
						// A parse error on a later page undoes the increment so that the same page
						// is retried; page 1 stays at 1.
						if (page > 1) {
							page--;
						}
						showCustomToast("系统繁忙，请稍候再试");
						dismissLoadingDialog();
						e.printStackTrace();
					}
				}else {
					// A null body only shows the empty-data text and leaves the adapter and page
					// unchanged.
					tv_null_data.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure() {	
				if (page > 1) {
					page--;
				}
				showCustomToast("网络请求失败，请稍候再试");
				pull_to_lv_lookEvaluation.onRefreshComplete();
				dismissLoadingDialog();
			}
		});
		
	}
	/**
	 * flag says whether the reply carried at least one review. Only a later page with none
	 * switches to pull-from-start, which stops further pull-up requests until the next page-1
	 * reply enables both directions again.
	 */
	private void commonAction(boolean flag){
		if (page == 1) {
			if (flag) {//加载到数据
				pull_to_lv_lookEvaluation.setMode(PullToRefreshBase.Mode.BOTH);
			} else {//没有加载到数据
				pull_to_lv_lookEvaluation.setMode(PullToRefreshBase.Mode.BOTH);
				tv_null_data.setVisibility(View.VISIBLE);
			}
		} else {
			if (flag) {//加载到数据
				pull_to_lv_lookEvaluation.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pull_to_lv_lookEvaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(mContext, "没有更多数据", 300).show();
			}
		}
	}

}
