/*
 * Edits the user's real name. A non-blank entry is posted as type=alias to the shared user-info
 * endpoint, and the server's info message is shown for any status. Only on status 1 is the name
 * written to the session and the screen closed.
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

public class EditRealNameActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_real_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_real_name);
		
		((TextView) findViewById(R.id.tv_title)).setText("姓名");
		
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The raw text, spaces included, is sent and cached; trim is used only to reject a blank
		// entry.
		final String real_name = et_real_name.getText().toString();

		if (real_name.trim().equals("")) {
			showCustomToast("请输入真实姓名");
		} else {
			
			String posString = "type=alias&value="+URLEncoder.encode(real_name);
			QHttpClient.PostConnection(mContext,
					Qurl.edituserinfo_res, posString, new QHttpClient.ConnectionHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								showCustomToast(jsonObject.getString("info"));
								if (jsonObject.getInt("status") == 1) {
									// The session copy is what
									// PersonalInfoSettingActivity.onResume reads back into its
									// name field.
									mSession.setRealname(real_name);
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
