/*
 * Lists the visits recorded for product MyLibraryActivity.click_id, using RecordListActivity's
 * list with this screen's title, URL, id parameter and row mapping. onCreate also posts two count
 * requests. Each successful request stores its count and rewrites the header with both counts, so
 * the header shows "0" for whichever count has not yet arrived.
 */
package com.priverix.cityshop;

import android.os.Bundle;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mylibrary.MyLibraryActivity;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONObject;

/**
 * 商品浏览记录：MyLibraryActivity.click_id 的今日访问、历史访问和访客记录
 */
public class LiulanActivity extends RecordListActivity {

	private String today = "0", history = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count(Qurl.today_fangwen);
		count(Qurl.history_fangwen);
	}

	@Override
	protected String title() {
		return "浏览记录";
	}

	@Override
	protected String url() {
		return Qurl.my_product_record;
	}

	@Override
	protected String params() {
		return "id=" + MyLibraryActivity.click_id + "&";
	}

	@Override
	protected String[] row(JSONObject o) {
		// Only the visitor and time cells are filled; the first cell is null and the last is
		// empty.
		return new String[]{null, o.optString("visitor"), o.optString("time"), ""};
	}

	private void count(final String url) {
		QHttpClient.PostConnection(mContext, url, "id=" + MyLibraryActivity.click_id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject.optInt("status") != 1) {
					return;
				}
				if (url.equals(Qurl.today_fangwen)) {
					today = jsonObject.optString("count");
				} else {
					history = jsonObject.optString("count");
				}
				head("今日访问：" + today + "    历史访问：" + history);
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}
}
