/*
 * Edits the user's other contact number. A non-blank entry is posted as type=tel to the shared
 * user-info endpoint, and the server's info message is shown whatever the status. Only on status 1
 * is the value cached in the session and the screen closed, so a rejection keeps the user here to
 * retry.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑其他联系方式
 */

public class EditOtherPhoneActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_phone_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_other_phone);
		
		((TextView) findViewById(R.id.tv_title)).setText("其他联系方式");
		
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The untrimmed text is what gets sent and stored; trim only feeds the blank check, so "
		// " is rejected but " 123 " keeps its spaces.
		final String phone_num = et_phone_num.getText().toString();

		if (phone_num.trim().equals("")) {
			showCustomToast("请输入联系方式");
		} else {
			String posString = "type=tel&value="+URLEncoder.encode(phone_num);
			QHttpClient.PostConnection(mContext,
					Qurl.edituserinfo_res, posString, new QHttpClient.ConnectionHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								showCustomToast(jsonObject.getString("info"));
								if (jsonObject.getInt("status") == 1) {
									// Storing the number in the session lets
									// PersonalInfoSettingActivity.onResume show it once this
									// screen finishes.
									mSession.setOther_phone(phone_num);
									finish();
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
}
