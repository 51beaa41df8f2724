/*
 * Shows the invite code passed in the intent and an invite text fetched from Qurl.user_invite_doc,
 * then shares that text through ProductShareDialog. The fetched content object is kept in doc, the
 * only state shared between the request and the share button.
 */
package com.priverix.cityshop.ui.mys.distributorinvite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请创客：我的邀请码和邀请函，分享给微信好友
 */
public class DistributorInviteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until the invite request succeeds with status 1; after a failure it stays null for the
	 * life of the screen.
	 */
	private JSONObject doc;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distributor_invite);
		((TextView) findViewById(R.id.tv_title)).setText("邀请创客");
		((TextView) findViewById(R.id.tv_yaoqingma)).setText("我的邀请码：" + getIntent().getStringExtra("yaoqingma"));
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		// The API object is created and registered once here and reused for every share.
		api.registerApp("YOUR_WX_APP_ID");
		findViewById(R.id.btn_share).setOnClickListener(this);
		QHttpClient.PostConnection(mContext, Qurl.user_invite_doc, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status") == 1) {
						doc = jsonObject.getJSONObject("content");
						((TextView) findViewById(R.id.tv_doc)).setText(doc.getString("title") + "\n" + doc.getString("content"));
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

	@Override
	public void onClick(View v) {
		// Tapping before the text has loaded only shows a wait toast.
		if (doc == null) {
			showCustomToast("请稍候");
			return;
		}
		// optString turns any missing key into an empty string instead of throwing.
		new ProductShareDialog(mContext, api, doc.optString("title"), doc.optString("content"),
				doc.optString("picurl"), doc.optString("link")).show();
	}
}
