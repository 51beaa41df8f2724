/*
 * Lets a logged-in user set a payment password. The screen shows the session's username, and the
 * submit button validates both entries and sends the password through
 * UserPresenter.SetPayPassWord, closing only when the reply code is 1.
 */
package com.priverix.cityshop.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.UserPresenter;

public class SetPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_pay_pwd;
	private EditText et_pay_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
		((TextView) findViewById(R.id.tv_username)).setText("您的账号为"
				+ mSession.getUsername());
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The submit button is the only view given this listener, so the clicked view is not
		// checked.
		findPassWord();
	}

	private void findPassWord() {
		String pay_pwd = et_pay_pwd.getText().toString().trim();
		String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();

		// Checks run in order and stop at the first failure: empty, then Utils.isPassWord, then
		// equality with the trimmed repeat. For example, a valid password with a blank repeat
		// passes the first two checks and shows the mismatch message.
		if (pay_pwd.equals("")) {
			showShortToast("请输入支付密码");
		} else {
			if (!Utils.isPassWord(pay_pwd)) {
				showCustomToast("请输入6位以上密码");
			} else {
				if (!pay_pwd.equals(pay_pwd_again)) {
					showShortToast("两次密码不相同");
				} else {
					showLoadingDialog("请稍候");
					UserPresenter.SetPayPassWord(mContext, pay_pwd,
							new Function.StateRequest() {
								@Override
								public void onComplete(int code, String info) {
									// The dialog is dismissed and info shown whatever the code; on
									// any code other than 1 the screen stays open for another try.
									dismissLoadingDialog();
									Utils.showCustomToast(mContext, info);
									if (code == 1) {
										finish();
									}
								}
							});
				}
			}
		}

	}
}
