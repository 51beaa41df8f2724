/*
 * Shows a paged list of feedback messages from the suggestion endpoint and lets the user post a
 * new one. onResume and pull-down reset the shared page field to 1 and call get, while pull-up
 * raises it by one before calling get. get's callbacks lower the field again when a later page
 * fails or returns a status other than 1, so the next pull-up asks for the same page. The adapter
 * is cleared only when page 1 arrives, so later pages append. A successful post clears the input
 * and reloads page 1 through onResume.
 */
package com.priverix.cityshop.ui.mys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.widget.XCRoundImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionFeedbackActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private OpinionFeedbackAdapter adapter;
	private PullToRefreshListView lv_opinions;
	private List<HelpAndFeedbackInfo> list;
	/**
	 * Current page, shared by onResume, onPullUpToRefresh and the get callbacks; pages start at 1.
	 */
	private int page = 1;//页码
	private XCRoundImageView iv_manager;
	private EditText et_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_feedback);
		init();
	}
	
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		iv_manager = (XCRoundImageView) findViewById(R.id.iv_manager);
		et_content = (EditText) findViewById(R.id.et_content);
		//下拉刷新
		lv_opinions = (PullToRefreshListView) findViewById(R.id.lv_opinions);
		adapter = new OpinionFeedbackAdapter(mContext);
		lv_opinions.setOnRefreshListener(this);
		lv_opinions.setAdapter(adapter);
		findViewById(R.id.iv_send).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Going back to page 1 makes the response clear the adapter, so the list is replaced
		// instead of appended to.
		page = 1;
		get(page);
	}
	
	/**
	 * The parameter shadows the field: callbacks test the page that was requested and write the
	 * field through OpinionFeedbackActivity.this.page. For example, a pull-up from page 2 sets the
	 * field to 3; if that request fails, the field goes back to 2.
	 */
	private void get(final int page){
		// The body is form-encoded, for example type=get&p=2.
		StringBuffer sb = new StringBuffer();
		sb.append("type=").append("get");
		sb.append("&p=").append(page);
		
		QHttpClient.PostConnection(mContext, Qurl.suggestion, sb.toString(), new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// The pull indicator is stopped before parsing, so it stops even when the JSON
				// throws.
				lv_opinions.onRefreshComplete();
				try {
					int status = result.getInt("status");
					if (status == 1) {
						list = new ArrayList<HelpAndFeedbackInfo>();
						JSONArray content_array = result.getJSONArray("content");
						ImageLoader.getInstance().displayImage(result
								.getString("managerurl"),iv_manager);
						for (int i = 0; i < content_array.length(); i++) {
							HelpAndFeedbackInfo info = new HelpAndFeedbackInfo();
							// picurl is read from the top-level result, so every row gets the same
							// picture.
							info.setPicurl(result.getString("picurl"));
							JSONObject jobj = content_array.getJSONObject(i);
							info.setUid(jobj.getString("uid"));
							info.setContent(jobj.getString("content"));
							list.add(info);
						}
						if (page == 1) {
							adapter.clear();
						}
						adapter.add(list);
						// An empty page leaves only pull-from-start, which turns off pull-up
						// loading; a non-empty page turns both directions back on.
						if (list.size() == 0) {
							lv_opinions.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lv_opinions.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else if (page > 1) {
						OpinionFeedbackActivity.this.page = page - 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				lv_opinions.onRefreshComplete();
				if (page > 1) {
					OpinionFeedbackActivity.this.page = page - 1;
				}
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Input is trimmed, so text made only of spaces counts as empty.
		String content = et_content.getText().toString().trim();
		if (content.equals("")) {
			showCustomToast("发送的内容不能为空哦");
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("type=").append("add");
		// URL-encoding keeps characters such as & or = in the message from splitting the form
		// body.
		sb.append("&content=").append(URLEncoder.encode(content));
		
		QHttpClient.PostConnection(mContext, Qurl.suggestion, sb.toString(), new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					int status = result.getInt("status");
					if (status == 1) {
						showCustomToast(result.getString("info"));
						et_content.setText(null);
						// Reloads page 1 so the new message shows up in the list.
						onResume();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		onResume();
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; the get callbacks undo this if it fails.
		page = page + 1;
		get(page);
	}
	
}
