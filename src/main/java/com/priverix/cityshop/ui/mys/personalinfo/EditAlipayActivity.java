/*
 * Edits a saved payment account record. The account text and real name arrive as intent extras and
 * prefill the two fields. On button press, both trimmed fields must be non-empty; they are then
 * posted with the record id received from the caller. A status of 1 returns result code 2 to the
 * caller and closes the screen. Any other status, or a JSON error, leaves the screen open with no
 * message.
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

public class EditAlipayActivity extends BaseActivity implements View.OnClickListener {
	private EditText 	et_account_name;		// 支付宝账号
	private EditText 	et_name;				// 真实姓名
	private String 		strAccountName;			
	private String 		strName;
	/**
	 * Record id taken from the "id" extra and echoed back unchanged as the id parameter of the
	 * update post.
	 */
	private String 		id;			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alipay);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("修改支付宝账号");
		
		id = getIntent().getStringExtra("id");
		
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		strAccountName = getIntent().getStringExtra("strAccountName");
		et_account_name.setText(strAccountName);
		// The cursor goes to the end of the prefilled text so the user can edit from the end; the
		// name field below does the same.
		et_account_name.setSelection(strAccountName.length());
		
		et_name = (EditText) findViewById(R.id.et_name);
		strName = getIntent().getStringExtra("strName");
		et_name.setText(strName);
		et_name.setSelection(strName.length());
		findViewById(R.id.btn_modify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account_name = et_account_name.getText().toString().trim();
		final String name = et_name.getText().toString().trim();
		if (account_name.equals("")) {
			showCustomToast("请输入您的支付宝账号");
		} else if (name.equals("")) {
			showCustomToast("请输入您的真实姓名");
		} else {
			// Only the account and name values are URL-encoded; type is fixed at 3 and id is
			// inserted as received.
			String postString = "type=3&id="+id+"&card="+URLEncoder.encode(account_name)+"&name="+URLEncoder.encode(name);
			QHttpClient.PostConnection(mContext,
					Qurl.zhifubao, postString, new QHttpClient.ConnectionHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								if (jsonObject.getInt("status") == 1) {
									showCustomToast(jsonObject.getString("info"));
									// Result code 2 reaches the launching activity's
									// onActivityResult and signals that the account changed.
									setResult(2);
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
