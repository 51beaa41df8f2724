/*
 * Shows the registration screen, sets its title and lets a checkbox show or hide the invite-code
 * field; the field stays in the layout either way and only its visibility changes.
 */
package com.priverix.cityshop.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.UserPresenter;

public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phone;
	private EditText pwd;
	private EditText pwdagain;
	private EditText phonecode;
	private Button btn_getcode;
	private CheckBox cb_invite_code;
	private EditText et_invite_code;
	private CheckBox cbx_protocol;
	private TextView tv_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	/**
	 * The listener fires only on later changes, so the invite-code field starts with whatever
	 * visibility the layout gives it.
	 */
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("注册");

		cb_invite_code = (CheckBox) findViewById(R.id.cb_invite_code);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		cb_invite_code
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// GONE removes the field from the layout as well as hiding it, so the rows
						// below move up; any text already typed stays in the field while it is
						// hidden.
						et_invite_code.setVisibility(isChecked ? View.VISIBLE
								: View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	private void registration() {
		String user = phone.getText().toString().trim();
		String Pass = pwd.getText().toString().trim();
		String PassAgain = pwdagain.getText().toString().trim();
		String code = phonecode.getText().toString().trim();
		String inviteCode = et_invite_code.getText().toString().trim();
		if (user.equals("")) {
			showCustomToast("请输入手机号");
		} else {
			if (!Utils.isTelNumber(user)) {
				showCustomToast("请输入正确格式的手机号码");
			} else {
				if (Pass.equals("")) {
					showCustomToast("请输入6位数以上数字加字母");
				} else {
					if (PassAgain.equals("")) {
						showCustomToast("请再输入一次");
					} else {
						if (!PassAgain.equals(Pass)) {
							showCustomToast("两次密码不一致");
						} else {
							if (code.equals("")) {
								showCustomToast("请输入验证码");
							} else {
								if (cb_invite_code.isChecked() && inviteCode.equals("")) {
									showCustomToast("请输入6位数字邀请码");
								} else {
									if (!Utils.isPassWord(Pass)) {
										showCustomToast("请输入6位数以上数字加字母");
									} else {
										if (cbx_protocol.isChecked()) {

											UserPresenter.Registered(mContext,
													user, Pass, code,
													inviteCode,
													new Function.StateRequest() {

														@Override
														public void onComplete(
																int code,
																String info) {
															showCustomToast(info);
															if (code == 1) {
																finish();
															}
														}

													});
										} else {
											showCustomToast("请勾上协议表示同意");
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
