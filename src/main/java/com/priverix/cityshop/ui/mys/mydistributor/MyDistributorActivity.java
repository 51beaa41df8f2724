/*
 * Lists invited users through RecordListActivity, sending no query text beyond the page number.
 */
package com.priverix.cityshop.ui.mys.mydistributor;

import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONObject;

/**
 * 我的创客：我邀请的下级用户，按页加载
 */
public class MyDistributorActivity extends RecordListActivity {

	@Override
	protected String title() {
		return "我的创客";
	}

	@Override
	protected String url() {
		return Qurl.user_distributor;
	}

	@Override
	protected String[] row(JSONObject o) {
		// Missing keys become empty strings, so the picture stays visible and a missing alias
		// leaves a leading space.
		return new String[]{o.optString("avatar"), o.optString("alias") + " " + o.optString("username"), o.optString("time"), o.optString("level")};
	}
}
