/*
 * Collects an account and a real name, checks that both are non-blank and submits them through
 * MysInfoPresenter.setAlipayAccount. The screen closes only when the presenter reports success.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;

/**
 * 添加支付宝账号(zhifubao type=2)；成功后返回结果2
 */
public class AddAlipayActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_account_name;
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alipay);
		((TextView) findViewById(R.id.tv_title)).setText("添加支付宝账号");
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_name = (EditText) findViewById(R.id.et_name);
		findViewById(R.id.btn_modify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both inputs are trimmed, so whitespace alone counts as empty. The account is checked
		// before the name, so only one toast shows at a time.
		String account_name = et_account_name.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		if (account_name.equals("")) {
			showCustomToast("请输入您的支付宝账号");
		} else if (name.equals("")) {
			showCustomToast("请输入您的真实姓名");
		} else {
			// Passes the name before the account, followed by an empty string and "2".
			MysInfoPresenter.setAlipayAccount(mContext, name, account_name, "", "2",
					new MysInfoInterface.SetAlipayRequest() {
						@Override
						public void onComplete() {
						}

						@Override
						public void onFailure(int code, String info) {
							// On failure the screen stays open with its inputs kept, so the user
							// can correct them and resend.
							showCustomToast(info);
						}

						@Override
						public void onSuccess(int code, String info) {
							showCustomToast(info);
							setResult(2);
							finish();
						}
					});
		}
	}
}
