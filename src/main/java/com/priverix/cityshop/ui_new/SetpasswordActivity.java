/*
 * Lets the user change the login password in two server steps against the same endpoint. A step=1
 * request asks the server for a verification code, and a step=2 request sends the MD5 hash of the
 * new password together with the entered code. Both replies come back through one Handler, which
 * tells them apart by the request id in arg1 (1 for submit, 2 for code) and by the HTTP status in
 * arg2. After a successful change the "rember" and "auto" flags in the "user" preferences are
 * cleared and the screen closes.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class SetpasswordActivity extends BaseActivity implements View.OnClickListener{
	ImageView btn_back;
	EditText PassEdit,PassEditAgain,phonecode;
	TextView SubmitBtn;
	private Button codebutton; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setpassword);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	protected void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("修改登录密码");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		PassEdit = (EditText) findViewById(R.id.PassEdit);
		PassEditAgain = (EditText) findViewById(R.id.PassEditAgain);
		phonecode = (EditText) findViewById(R.id.phonecode);
		SubmitBtn = (TextView) findViewById(R.id.SubmitBtn);
		codebutton= (Button) findViewById(R.id.codebutton);
	}

	protected void initEvents() {
		btn_back.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
		codebutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeat taps so the same request is not sent twice.
		if (CommonUtil.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.SubmitBtn:
				// Hide the soft keyboard; ignore failures such as no focused view
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {

				}

				// Only trimmed texts are checked and sent, so surrounding spaces never reach the
				// server.
				if(validate(phonecode.getText().toString().trim(),PassEdit.getText().toString().trim(),PassEditAgain.getText().toString().trim())){
					showLoadingDialog("正在提交，请稍候...");
					QHttpClient client = new QHttpClient(mContext);
					// Request id 1 routes the reply to the submit branch of handler. The password
					// is hashed with MD5Util before it is sent, but the code is sent as typed.
					client.PostConnection(Qurl.editpassword, "password="+ MD5Util.getMD5(PassEdit.getText().toString().trim()) +"&code=" + phonecode.getText().toString().trim() + "&step=2", null, 1, handler);
				}
				break;
			case R.id.codebutton:
				showLoadingDialog("请稍候...");
				// Request id 2 marks the code reply. The countdown starts at once, before the
				// reply arrives and whether or not the request succeeds.
				QHttpClient.get(this).PostConnection(Qurl.editpassword, "step=1", null, 2, handler);
				wait(codebutton);
				break;
		}
	}
	/**
	 * Returns true only when the password is non-empty, both entries match and the code is
	 * non-empty. The checks run in that order, so an empty password with an empty code shows only
	 * the password toast.
	 */
	private boolean validate(String phonecode,String Pass,String PassAgain){
		boolean validate = false;
		if(Pass.equals("")){
			showShortToast("请输入密码");
		}else if(!PassAgain.equals(Pass)){
			showShortToast("两次密码不相同");
		}else if(phonecode.equals("")){
			showShortToast("请输入验证码");
		}else {
			validate = true;
		}
		return validate;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first on every reply, so the loading dialog closes even on a network failure.
			dismissLoadingDialog();
			switch (msg.arg1) {
				case 1:
					switch (msg.arg2) {
						case 200:// 成功回调
							if (msg.obj != null) {
								if (msg.obj != null) {
									JSONObject jsonObject = (JSONObject) msg.obj;
									try {
										int status = jsonObject.getInt("status");
										String info = jsonObject.getString("info");
										// Status 1 means the change was accepted. Any other status
										// only shows the server's info text and keeps the screen
										// open.
										if (status == 1) {
											SharedPreferences homepage_state = getSharedPreferences("user",Context.MODE_PRIVATE);
											SharedPreferences.Editor homepage_editor = homepage_state.edit();
											// Both flags are set to false in the "user"
											// preferences after a password change.
											homepage_editor.putBoolean("rember", false);
											homepage_editor.putBoolean("auto", false);
											homepage_editor.commit();
											showCustomToast(info);
											finish();
										} else {
											showCustomToast(info);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
							break;
						default:
							// Any HTTP status other than 200 lands here.
							showCustomToast("网络连接异常，请稍候再试");
							break;

					}
					break;
				case 2:
					switch (msg.arg2) {
						case 200:// 成功回调
							if (msg.obj != null) {
								if (msg.obj != null) {
									JSONObject obj = (JSONObject) msg.obj;
									try {
										String info=obj.getString("info");
										showCustomToast(info);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							break;
						default:
							showCustomToast("网络连接异常，请稍候再试");
							break;

					}
					break;
			}
		}

	};
	private void wait(final Button button) {
		// 30000 ms in total with 1000 ms ticks. For example, remainTime 29987 shows 29 through
		// integer division, so the label counts down from about 29 to 1.
		CountDownTimer CountDownTimerTime = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long remainTime) {
				button.setBackgroundColor(Color.parseColor("#9b9b9b"));
				button.setClickable(false);
				button.setText(remainTime / 1000 + "秒后重新获取");
			}
			@Override
			public void onFinish() {
				// Restores the color, clickability and label so a new code can be requested.
				button.setBackgroundColor(Color.parseColor("#ff7f66"));
				button.setClickable(true);
				button.setText("获取验证码");
			}

		};
		CountDownTimerTime.start();
	}
}
