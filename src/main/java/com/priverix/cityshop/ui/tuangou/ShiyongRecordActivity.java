/*
 * Trial record list built on RecordListActivity. It supplies the title, the trial list URL and the
 * row cells, and does not override params.
 */
package com.priverix.cityshop.ui.tuangou;

import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONObject;

/**
 * 试用记录：我申请过的试用商品，按页加载
 */
public class ShiyongRecordActivity extends RecordListActivity {

	@Override
	protected String title() {
		return "试用记录";
	}

	@Override
	protected String url() {
		return Qurl.trylist;
	}

	@Override
	protected String[] row(JSONObject o) {
		// The cells follow the same order as the reminder list, with the time and the status text
		// in the last two.
		return new String[]{o.optString("picurl"), o.optString("subject"), o.optString("time"), o.optString("status_txt")};
	}
}
