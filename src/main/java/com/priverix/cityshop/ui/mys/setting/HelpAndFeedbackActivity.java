/*
 * Fetches the help entries from Qurl.help and shows each one as a two-line row, title above and
 * content below, using the platform's simple_list_item_2 layout through a SimpleAdapter. The
 * adapter is set only after the whole array has parsed.
 */
package com.priverix.cityshop.ui.mys.setting;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心: the questions and answers of help, one row each.
 */
public class HelpAndFeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.tv_title)).setText("帮助中心");
		final ListView lv_help = (ListView) findViewById(R.id.lv_help);
		QHttpClient.PostConnection(mContext, Qurl.help, "", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status") == 1) {
						// Each row is a map whose keys "title" and "content" are bound to text1
						// and text2 by the from/to arrays below.
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						JSONArray content = jsonObject.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {
							Map<String, String> row = new HashMap<String, String>();
							// An entry missing either field throws JSONException before the
							// adapter is set, so one bad entry leaves the whole list empty rather
							// than partly filled.
							row.put("title", content.getJSONObject(i).getString("title"));
							row.put("content", content.getJSONObject(i).getString("content"));
							rows.add(row);
						}
						lv_help.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
								new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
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
}
