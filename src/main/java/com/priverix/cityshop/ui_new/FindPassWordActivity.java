/*
 * Runs a three-step password reset against Qurl.findpassword: step 1 sends the account number,
 * step 2 sends the received code, and step 3 sends the MD5 hash of the new password. Each request
 * carries its own code (1, 2, 3, or 4 for a resend of step 1), and the shared handler has one
 * branch per code in arg1. The visible panel advances only when the reply status is 1. The User
 * field, captured in step 1, is reused by every later request, so the steps must run in order. On
 * a successful step 3, the account is saved under alias in the user preferences and the activity
 * returns result 1.
 */
package com.priverix.cityshop.ui_new;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{
	EditText NumberEdit,SubmitEdit,PassEdit,PassEditAgain;
	Button NumberBtn,SubmitBtn,RegBtn,timebtn;
	LinearLayout firststep,secondstep,thirdstep;
	private TextView	title1,title2,title3,time;
	/**
	 * Account number captured by the first step and reused by the code, resend and password
	 * requests; it stays null until the first button has been pressed.
	 */
	String User;
	QHttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_new);
		client = new QHttpClient(mContext);
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText("找回密码");
		title1 = (TextView)findViewById(R.id.title1);
		title2 = (TextView)findViewById(R.id.title2);
		title3 = (TextView)findViewById(R.id.title3);
		NumberEdit = (EditText)findViewById(R.id.NumberEdit);
		SubmitEdit = (EditText)findViewById(R.id.SubmitEdit);
		PassEdit = (EditText)findViewById(R.id.PassEdit);
		PassEditAgain = (EditText)findViewById(R.id.PassEditAgain);
		NumberBtn = (Button)findViewById(R.id.NumberBtn);
		SubmitBtn = (Button)findViewById(R.id.SubmitBtn);
		RegBtn = (Button)findViewById(R.id.RegBtn);
		firststep = (LinearLayout)findViewById(R.id.firststep);
		secondstep = (LinearLayout)findViewById(R.id.secondstep);
		thirdstep = (LinearLayout)findViewById(R.id.thirdstep);
		time = (TextView)findViewById(R.id.time);
		timebtn = (Button)findViewById(R.id.timebtn);
	}

	protected void initEvents() {
		NumberBtn.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
		RegBtn.setOnClickListener(this);
		timebtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(!CommonUtil.isFastDoubleClick()){
			switch (v.getId()) {
			case  R.id.NumberBtn : 
				User = NumberEdit.getText().toString().trim();
				if(User.equals("")){
					showShortToast("请输入账号");
				}else{
					showLoadingDialog("请稍候...");
					client.PostConnection(Qurl.findpassword, "phone_num=" + URLEncoder.encode(User) + "&step=1", null, 1, handler);
				}
				break;
			case  R.id.SubmitBtn : 
				String code = SubmitEdit.getText().toString().trim();
				if(code.equals("")){
					showShortToast("请输入验证码");
				}else{
					// Written to BaseApplication.USERNAME before the reply arrives, whether or not
					// the code turns out to be valid.
					BaseApplication.USERNAME = User;
					showLoadingDialog("请稍候...");
					client.PostConnection(Qurl.findpassword, "phone_num=" + URLEncoder.encode(User) + "&step=2&code=" + code, null, 2, handler);
				}
				break;
			case  R.id.timebtn : 
				// Resends the step 1 request with code 4 and restarts the countdown at once,
				// without waiting for the reply. For this code the handler only shows the reply's
				// info text.
				client.PostConnection(Qurl.findpassword, "phone_num=" + URLEncoder.encode(User) + "&step=1", null, 4, handler);
				wait(timebtn,time);
				break;
			case  R.id.RegBtn : 
				registration();
				break;

			default:
				break;
			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// arg1 is the request code. An arg2 of 200 means a reply body arrived; any other value
			// shows the network error toast. Every branch shows the server's info text whatever
			// the status.
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg != null) {
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							try {
								String info = jsonObject.getString("info");
								int status = jsonObject.getInt("status");
								showCustomToast(info);
								if (status == 1) {
									setSecondStep();
								} 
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
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg!=null) {
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							try {
								String info = jsonObject.getString("info");
								int status = jsonObject.getInt("status");
								showCustomToast(info);
								if(status == 1){
									setThirdStep();
								}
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
			case 3:
				switch (msg.arg2) {
				case 200:
					if (msg != null) {
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							try {
								String info = jsonObject.getString("info");
								int status = jsonObject.getInt("status");
								showCustomToast(info);
								if (status == 1) {						
									// Stores the account number under alias in the user
									// preferences; commit writes synchronously before the activity
									// finishes.
									SharedPreferences homepage_state = getSharedPreferences("user",MODE_PRIVATE);
									SharedPreferences.Editor homepage_editor = homepage_state.edit();
									homepage_editor.putString("alias", User);
									homepage_editor.commit();
									setResult(1);
									FindPassWordActivity.this.finish();
								} 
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
			case 4:
				switch (msg.arg2) {
				case 200:
					if (msg != null) {
						if (msg.obj != null) {
							JSONObject obj = (JSONObject) msg.obj;
							try {
								String info = obj.getString("info");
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
			default:
				break;
			}
        }
	};
	
	/**
	 * Starts the resend countdown as soon as the first step succeeds, shows only the code panel
	 * and moves the hongquan marker to the second indicator.
	 */
	private void setSecondStep(){
		wait(timebtn,time);
		firststep.setVisibility(View.GONE);
		secondstep.setVisibility(View.VISIBLE);
		thirdstep.setVisibility(View.GONE);
		title1.setBackgroundResource(R.drawable.huiquan);
		title2.setBackgroundResource(R.drawable.hongquan);
		title3.setBackgroundResource(R.drawable.huiquan);
	}
	
	/**
	 * Shows only the password panel and moves the hongquan marker to the third indicator.
	 */
	private void setThirdStep(){
		firststep.setVisibility(View.GONE);
		secondstep.setVisibility(View.GONE);
		thirdstep.setVisibility(View.VISIBLE);
		title1.setBackgroundResource(R.drawable.huiquan);
		title2.setBackgroundResource(R.drawable.huiquan);
		title3.setBackgroundResource(R.drawable.hongquan);
	}
	
	private void registration() {
		String Pass = PassEdit.getText().toString().trim();
		String PassAgain = PassEditAgain.getText().toString().trim();
		// Only a non-empty password that matches its confirmation is sent, and the request carries
		// its MD5 hash rather than the typed text.
		if (validate(Pass, PassAgain)) {
			QHttpClient client = new QHttpClient(mContext);
			BaseApplication.USERNAME = User;
			showLoadingDialog("请稍候...");
			String paramStr = "phone_num=" + URLEncoder.encode(User) + "&password="
					+ MD5Util.getMD5(Pass) + "&step=3";
			client.PostConnection(Qurl.findpassword, paramStr, null, 3, handler);
		}
	}

	/**
	 * Compares the trimmed values, so "abc " and "abc" count as equal. Returns false after showing
	 * the toast for the first rule that fails.
	 */
	private boolean validate(String Pass, String passAgain) {
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else if (!passAgain.equals(Pass)) {
			showShortToast("两次密码不相同");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts down 60 seconds in 1-second ticks, keeping the button recoloured and unclickable.
	 * Each tick shows whole seconds left, so 42,800 ms remaining reads as 42. onFinish restores
	 * the other colour and clickability and clears the text.
	 */
	private void wait(final Button button,final TextView textView) {
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				button.setBackgroundColor(Color.parseColor("#9b9b9b"));
				button.setClickable(false);
				textView.setText(millisUntilFinished / 1000 + "秒后重获验证码");
			}
			public void onFinish() {
				button.setBackgroundColor(Color.parseColor("#ff7f66"));
				button.setClickable(true);
				textView.setText("");
			}
		}.start();
	}

}
