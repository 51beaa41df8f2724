/*
 * Switches a screen between its pull-to-refresh content and a placeholder image, looking both up
 * by fixed ids in an Activity or in an inflated View. showLoadFailed hides the content, shows the
 * failure image and sets a retry click handler; showXListView reverses that.
 */
package com.priverix.cityshop.common.util;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priverix.cityshop.R;
import com.priverix.cityshop.view.PullToRefreshView;

public class QLoadfailed {
	private RelativeLayout load_failed;
	private ImageView img_loadfailed;
	private PullToRefreshView mPullToRefreshView;

	public QLoadfailed(Activity activity) {

		load_failed = (RelativeLayout) activity.findViewById(R.id.load_failed);
		img_loadfailed = (ImageView) activity.findViewById(R.id.img_loadfailed);
		mPullToRefreshView = (PullToRefreshView)activity.findViewById(R.id.main_pull_refresh_view);

	}

	public QLoadfailed(View view) {

		load_failed = (RelativeLayout) view.findViewById(R.id.load_failed);
		img_loadfailed = (ImageView) view.findViewById(R.id.img_loadfailed);
		mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);

	}
	
	public void showXListView() {
		mPullToRefreshView.setVisibility(View.VISIBLE);
		load_failed.setVisibility(View.GONE);
		
	}
	
	public void showLoadFailed(OnClickListener onClickListener) {
		mPullToRefreshView.setVisibility(View.GONE);
		load_failed.setVisibility(View.VISIBLE);
		img_loadfailed.setImageResource(R.drawable.kongbai_failed);
		load_failed.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the empty-result image but leaves the pull-to-refresh view's visibility as it is. The
	 * given listener replaces any earlier one on the placeholder.
	 */
	public void showLoadNull(OnClickListener onClickListener) {
		load_failed.setVisibility(View.VISIBLE);
		img_loadfailed.setImageResource(R.drawable.kongbai_null);
		load_failed.setOnClickListener(onClickListener);
	}
}
