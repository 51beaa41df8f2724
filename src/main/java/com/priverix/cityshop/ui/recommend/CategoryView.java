/*
 * Shows the product category tree in a pull-to-refresh expandable list and opens search when the
 * search bar is tapped. initview sends the category request at once and again on every pull-down,
 * both tagged 1 and answered on handler1. handler1 turns each top-level category in the reply into
 * a TreeNode that holds its name, icon and children, then hands the list to mAdapter and lets only
 * one group be expanded at a time.
 */
package com.priverix.cityshop.ui.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.recommend.ListViewAdapter.TreeNode;
import com.priverix.cityshop.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryView extends LinearLayout {
	QHttpClient httpClient;
	private PullToRefreshExpandableListView list, list2;// 商品分类
	ListViewAdapter mAdapter, mAdapter2;
	TextView tv_no_data;
	RelativeLayout rl_search;

	/**
	 * Groups last given to mAdapter; the expand listener uses the size of this list to know which
	 * groups to collapse.
	 */
	List<TreeNode> treeNode;
	List<TreeNode> treeNode2;

	/**
	 * msg.arg1 carries the request tag and msg.arg2 the reply status; only a status of 200 with a
	 * non-null body is parsed.
	 */
	@SuppressLint("NewApi")
	 Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						try {
							// The categories sit in the cat array of the content object inside the
							// reply array's first element.
							JSONArray obj = ((JSONArray) msg.obj).getJSONObject(0).getJSONObject("content")
									.getJSONArray("cat");
							// An empty cat array shows the no-data text and still replaces the
							// shown groups with none.
							if (obj.length() == 0) {
								tv_no_data.setVisibility(View.VISIBLE);
							}
							// The reply's groups replace those shown, so a refresh does not repeat them.
							treeNode = new ArrayList<TreeNode>();
							for (int i = 0; i < obj.length(); i++) {
								JSONObject cat = obj.getJSONObject(i);

								TreeNode mTreeNode = new TreeNode();

								mTreeNode.parent = cat.getString("cat_name");
								JSONArray carr = cat.getJSONArray("child");
								// Children's names are joined with a trailing slash on each, so
								// children A and B give content "A/B/"; each child's JSON object
								// is kept whole in childs.
								String content = "";
								for (int j = 0; j < carr.length(); j++) {
									content += carr.getJSONObject(j).getString(
											"cat_name")
											+ "/";
									mTreeNode.childs
									.add(carr.getJSONObject(j));
								}
								
								mTreeNode.content = content;
								mTreeNode.imgurl = cat.getString("icon_url");
								treeNode.add(mTreeNode);
							}

							// The adapter and the expand listener are set again on each reply, and
							// the new listener replaces the old one.
							mAdapter.UpdateTreeNode(treeNode);
			

							list.getRefreshableView()
									.setAdapter(mAdapter);

							// keep only one group expanded at a time
							list.getRefreshableView()
									.setOnGroupExpandListener(new OnGroupExpandListener() {

										@Override
										public void onGroupExpand(int arg0) {
											// Collapses every group except the one just opened;
											// for example, opening group 2 of 4 collapses groups
											// 0, 1 and 3.
											for (int i = 0; i < treeNode
													.size(); i++) {
												if (arg0 != i) {
													list
															.getRefreshableView()
															.collapseGroup(i);
												}
											}
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// This runs for any reply, even a failed one or one that could not be parsed,
				// so the pull indicator stops.
				list.onRefreshComplete();
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject obj = (JSONObject) msg.obj;
						try {
							JSONArray objs = obj.getJSONArray("cat");
							treeNode2 = mAdapter2.GetTreeNode();
							for (int i = 0; i < objs.length(); i++) {
								JSONObject cat = objs.getJSONObject(i);

								TreeNode mTreeNode = new TreeNode();
								mTreeNode.parent = cat.getString("cat_name");
								JSONArray carr = cat.getJSONArray("child");
								String content = "";
								for (int j = 0; j < carr.length(); j++) {
									content += carr.getJSONObject(j).getString(
											"cat_name")
											+ "/";
									mTreeNode.childs
											.add(carr.getJSONObject(j));
								}
								mTreeNode.content = content;
								mTreeNode.imgurl = cat.getString("icon_url");
								treeNode2.add(mTreeNode);
							}

							mAdapter2.UpdateTreeNode(treeNode2);
							list2.getRefreshableView()
									.setAdapter(mAdapter2);

							list2.getRefreshableView()
									.setOnGroupExpandListener(new OnGroupExpandListener() {

										@Override
										public void onGroupExpand(int arg0) {
											for (int i = 0; i < treeNode2
													.size(); i++) {
												if (arg0 != i) {
													list2
															.getRefreshableView()
															.collapseGroup(i);
												}
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			default:
				break;
			}
		}

	};
	private  ArrayList<View> mViewArray = new ArrayList<View>();
	Context context;
	public CategoryView(Context context, CarContListener mCarContListener) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_category, this);
		initview();
		

	}
	
	private void initview(){
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);

		rl_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchActivity.class));
			}
		});


		list = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);
		httpClient = new QHttpClient(context);
		
		// Tag 1 routes the reply to the first case of handler1.
		httpClient.PostConnection(Qurl.category_url, "type=1", null, 1,handler1);

		// Removes the default group arrow.
		list.getRefreshableView().setGroupIndicator(null);

		mAdapter = new ListViewAdapter(context);

		// Pull-down repeats the same request as the first load.
		list.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				httpClient.PostConnection(Qurl.category_url, "type=1", null, 1,handler1);
			}
		});
		
	}
	
	

}
