/*
 * Group-buy reminder list built on RecordListActivity. It supplies the title, the group-buy URL,
 * the type=remind parameter and the way each JSON item becomes a row.
 */
package com.priverix.cityshop.ui.tuangou;

import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONObject;

/**
 * 开团提醒：我设置了提醒的团购商品，按页加载
 */
public class RemindListActivity extends RecordListActivity {

	@Override
	protected String title() {
		return "开团提醒";
	}

	@Override
	protected String url() {
		return Qurl.tuangou;
	}

	@Override
	protected String params() {
		return "type=remind&";
	}

	@Override
	protected String[] row(JSONObject o) {
		// Each row has four cells: picture URL, subject, start time and price. optString gives ""
		// for a missing key, so no cell is ever null.
		return new String[]{o.optString("picurl"), o.optString("subject"), "开团时间：" + o.optString("start_time"), "¥" + o.optString("price")};
	}
}
