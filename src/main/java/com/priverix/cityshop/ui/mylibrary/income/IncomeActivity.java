/*
 * Shows the user's earnings as a paged list built by RecordListActivity from Qurl.my_income_list.
 * onCreate also sends its own request to Qurl.all_shouyi, and when that answers it fills the
 * header line above the list.
 */
package com.priverix.cityshop.ui.mylibrary.income;

import android.os.Bundle;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONObject;

/**
 * 我的收益：今日和累计收益，及收益明细(flag为2时只看nowdate当天)，按页加载
 */
public class IncomeActivity extends RecordListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QHttpClient.PostConnection(mContext, Qurl.all_shouyi, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The header stays hidden unless status is 1; a failed request only shows a toast.
				if (jsonObject.optInt("status") == 1) {
					head("今日收益：¥" + jsonObject.optString("today") + "    累计收益：¥" + jsonObject.optString("all"));
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	protected String title() {
		return "我的收益";
	}

	@Override
	protected String url() {
		return Qurl.my_income_list;
	}

	@Override
	protected String params() {
		// With flag 2 the first-page query becomes date=<nowdate>&p=1; any other flag, or none,
		// sends just p=1.
		return getIntent().getIntExtra("flag", 0) == 2 ? "date=" + getIntent().getStringExtra("nowdate") + "&" : "";
	}

	@Override
	protected String[] row(JSONObject o) {
		return new String[]{null, o.optString("title"), o.optString("time"), "+¥" + o.optString("money")};
	}
}
