/*
 * Lists balance transactions through RecordListActivity, showing the title, the time and the money
 * text exactly as the server sends it. Tapping a row sends its id to Qurl.user_bill_detail and
 * builds a dialog from the reply.
 */
package com.priverix.cityshop.ui.mys.bill;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.RecordListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账单：余额的每笔收支，按页加载；点击查看账单详情
 */
public class BillActivity extends RecordListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Asks the list for the item rather than indexing the data, so positions that
				// count header rows still map to the right record; a missing id is sent as an
				// empty string.
				showDetail(((JSONObject) parent.getItemAtPosition(position)).optString("id"));
			}
		});
	}

	@Override
	protected String title() {
		return "我的账单";
	}

	@Override
	protected String url() {
		return Qurl.user_bill_list;
	}

	@Override
	protected String[] row(JSONObject o) {
		return new String[]{null, o.optString("title"), o.optString("time"), o.optString("money")};
	}

	private void showDetail(String id) {
		QHttpClient.PostConnection(mContext, Qurl.user_bill_detail, "id=" + id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Title, money, time and balance must all be present; if any is missing,
					// JSONException shows the busy toast instead of the dialog.
					if (jsonObject.getInt("status") == 1) {
						JSONObject c = jsonObject.getJSONObject("content");
						new AlertDialog.Builder(mContext).setTitle("账单详情")
								.setMessage(c.getString("title") + "\n金额：" + c.getString("money") + "\n时间："
										+ c.getString("time") + "\n余额：" + c.getString("balance"))
								.setPositiveButton("确定", null).show();
					} else {
						showCustomToast(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					showCustomToast("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}
}
