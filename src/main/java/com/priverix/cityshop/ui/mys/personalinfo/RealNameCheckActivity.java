/*
 * Collects a real name and ID number for identity verification, in new or modify mode as chosen by
 * the isAlreadyCheck extra. On tap, the trimmed fields are checked locally and then posted as
 * type=add to the verification endpoint. The server's info message is shown either way, and the
 * screen closes only when status is "1".
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 实名认证
 */
public class RealNameCheckActivity extends BaseActivity {
	private EditText edit_real_name, edit_ICNUM;
	private TextView tv_realname_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_check_activity);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("实名认证");
		edit_real_name = (EditText) findViewById(R.id.edit_real_name);
		edit_ICNUM = (EditText) findViewById(R.id.edit_ICNUM);
		tv_realname_submit = (TextView) findViewById(R.id.tv_realname_submit);

		// isAlreadyCheck 1 switches the button to modify mode and prefills the fields from the
		// name and IDCard extras. A missing extra defaults to 0, giving an empty form with a
		// submit button.
		if (getIntent().getIntExtra("isAlreadyCheck", 0) == 1) {
			tv_realname_submit.setText("修改");
			edit_real_name.setText(getIntent().getStringExtra("name"));
			edit_ICNUM.setText(getIntent().getStringExtra("IDCard"));
		} else {
			tv_realname_submit.setText("提交");

		}
		tv_realname_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both values are trimmed before validation and submission, so surrounding spaces
				// never reach the server.
				final String txt_real_name = edit_real_name.getText().toString().trim();
				final String txt_ICNUM = edit_ICNUM.getText().toString().trim();
				if (preWork(txt_real_name, txt_ICNUM)) {
					submitRealName(txt_real_name, txt_ICNUM);
				}
			}
		});
	}

	/**
	 * Returns true only when both fields are non-empty and Utils.isIdCard accepts the number.
	 * Checks run in order and stop at the first failure, so each tap shows at most one toast.
	 */
	private boolean preWork(String txt_real_name, String txt_ICNUM) {
		boolean flag = false;
		if (txt_real_name.equals("")) {
			Toast.makeText(this, "请输入真实姓名", 300).show();
		} else if (txt_ICNUM.equals("")) {
			Toast.makeText(this, "请输入身份证号", 300).show();
		} else if (!Utils.isIdCard(txt_ICNUM)) {
			Toast.makeText(this, "请输入有效身份证号", 300).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void submitRealName(String txt_real_name, String txt_ICNUM) {
		// The name is URL-encoded; the ID number is inserted as typed, after passing isIdCard.
		String paramStr = "type=add&name=" + URLEncoder.encode(txt_real_name) + "&IDCard=" + txt_ICNUM;
		QHttpClient.PostConnection(mContext, Qurl.personverify, paramStr, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Status is compared as the string "1". Any other value keeps the screen open
					// so the user can correct the fields and resubmit.
					if (jsonObject.getString("status").equals("1")) {
						Toast.makeText(RealNameCheckActivity.this, jsonObject.getString("info"), 300).show();
						finish();
					} else {
						Toast.makeText(RealNameCheckActivity.this, jsonObject.getString("info"), 300).show();
					}
				} catch (JSONException e) {
					// A response missing status or info lands here, and a generic busy message is
					// shown instead.
					Toast.makeText(RealNameCheckActivity.this, "系统繁忙，请稍候再试", 300).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Toast.makeText(RealNameCheckActivity.this, "网络请求失败，请稍候再试", 300).show();
			}
		});
	}

}
