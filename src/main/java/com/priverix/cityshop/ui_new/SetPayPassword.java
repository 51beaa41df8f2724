/*
 * Changes the payment password in two requests to Qurl.addmypay. codebutton posts step=1 to
 * request a verification code and starts a 30-second lockout countdown. SubmitBtn validates the
 * inputs, then posts step=2 with the MD5 of the new password and the code. Responses reach
 * handler, where msg.arg1 is 1 for the submit and 2 for the code request. The handler shows the
 * server's info text, and a submit status of 1 closes the screen.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */

public class SetPayPassword extends BaseActivity implements OnClickListener {
	TextView SubmitBtn;
	ImageView btn_back;
	EditText PassEdit;// 新密码输入框
	EditText PassEditAgain;// 确认密码输入框
	EditText phonecode;
 	private Button codebutton;
	/**
	 * The loading dialog is dismissed first for every message because both requests show one
	 * before posting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			JSONObject obj;
			switch (msg.arg1) {
			case 1:
				// 密码修改提交
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null && msg.obj != null) {
						obj = (JSONObject) msg.obj;
						try {
							int status = obj.getInt("status");
							String info = obj.getString("info");
							// Only status 1 finishes the activity; any other status shows info and
							// leaves the fields in place for another try.
							if (status == 1) {
								showCustomToast(info);
								finish();
							} else {
								showCustomToast(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接异常，请稍候再试");
					break;
				}
				break;
			case 2:
				// 验证码获取
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null && msg.obj != null) {
						obj = (JSONObject) msg.obj;
						try {
							String info = obj.getString("info");
							showCustomToast(info);
						} catch (JSONException e) {
							e.printStackTrace();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_pay_password);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	protected void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("修改支付密码");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		PassEdit = (EditText) findViewById(R.id.PassEdit);
		PassEditAgain = (EditText) findViewById(R.id.PassEditAgain);
		phonecode = (EditText) findViewById(R.id.phonecode);
		SubmitBtn=(TextView)findViewById(R.id.SubmitBtn);
		codebutton = (Button) findViewById(R.id.codebutton);
	}

	protected void initEvents() {
		btn_back.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
		codebutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The double-click guard covers all three buttons, including the code request.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.SubmitBtn:
				try {
					// This is wrapped in try because getCurrentFocus returns null when no view has
					// focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}

				if (validate(phonecode.getText().toString().trim(),
						PassEdit.getText().toString().trim(),
						PassEditAgain.getText().toString().trim())) {
					// 提交修改接口
					showLoadingDialog("正在提交，请稍候...");
					QHttpClient httpClient = new QHttpClient(mContext);
					// The server receives only the MD5 digest of the trimmed new password. The
					// confirmation field is compared locally and never sent.
					String param = "pay_password="
							+ MD5Util.getMD5(PassEdit.getText().toString()
									.trim())
							+ "&"
							+ "code="
							+ phonecode.getText().toString().trim()
							+ "&step=2";
					httpClient.PostConnection(Qurl.addmypay, param, null, 1,
							handler);

				}

				break;
			case R.id.codebutton:
				// The code is requested only when USERNAME is non-empty; otherwise the tap does
				// nothing.
				if(!BaseApplication.USERNAME.equals("")){
					showLoadingDialog("请稍候...");	
					QHttpClient.get(this).PostConnection(Qurl.addmypay,
					"step=1"
							, null, 2, handler);
					// The countdown starts as soon as the request is sent, whatever the response
					// turns out to be.
					wait(codebutton);
				}
				break;
			default:
				break;
			}
		}
	
	}

	/**
	 * Checks run in order and only the first failure gets a toast. For example, passwords "abc"
	 * and "abd" with an empty code report only the mismatch.
	 */
	private boolean validate(String phonecode, String Pass, String PassAgain) {
		boolean valid = false;
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else if (!PassAgain.equals(Pass)) {
			showShortToast("两次密码不相同");
		} else if (phonecode.equals("")) {
			showShortToast("请输入验证码");
		} else {
			valid = true;
		}

		return valid;
	}
	/**
	 * Runs for 30000 ms and ticks every 1000 ms; the label shows whole seconds left, so 29500 ms
	 * reads as 29. The button stays unclickable from the first tick until onFinish restores its
	 * colour, text and clickability.
	 */
	private void wait(final Button button) {
		new CountDownTimer(30000, 1000) {
			public void onTick(long millisUntilFinished) {
				button.setBackgroundColor(Color.parseColor("#9b9b9b")); 
		    	button.setClickable(false);
				button.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}
			public void onFinish() {
				button.setBackgroundColor(Color.parseColor("#ff7f66"));
				button.setClickable(true);
				button.setText("获取验证码");
			}
		}.start();
	}
}
