/*
 * Shows the installed version name prefixed with "v" and fills the body with the content field
 * returned by Qurl.about; the body stays empty unless the server answers with status 1.
 */
package com.priverix.cityshop.ui.mys.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们: the app's version and the shop's own text (about).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		((TextView) findViewById(R.id.tv_version)).setText("v" + Utils.getAppVersionName(mContext));
		final TextView tv_content = (TextView) findViewById(R.id.tv_content);
		QHttpClient.PostConnection(mContext, Qurl.about, "", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A missing status or content field raises JSONException, which is only
					// printed, so the body stays empty.
					if (jsonObject.getInt("status") == 1) {
						tv_content.setText(jsonObject.getString("content"));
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
