/*
 * Settings screen that opens the address, login password, pay password, about and feedback
 * screens, starts a version check and logs the user out. All listeners are attached in initViews,
 * and each one except back drops rapid repeat taps through CommonUtil.isFastDoubleClick. Logout
 * posts to Qurl.logout with request id 1, and the Handler reads the JSON status from the reply. On
 * success it clears the application login flag and token, ends the session, sets the JPush alias
 * to empty and logs out of the Tencent helper before closing. Any other status or HTTP result only
 * shows a toast, and the user stays logged in.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.UpdateVersionService;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.tencent.TencentUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShezhiActivity extends BaseActivity{
TextView txt_version;
ImageView btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		txt_version = (TextView)findViewById(R.id.txt_version);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的设置");
		// Shows the app version name with a "v" prefix, for example "v" plus "1.2" gives "v1.2".
		txt_version.setText("v"+ Utils.getAppVersionName(mContext));
		//设置默认地址
		RelativeLayout setaddress = (RelativeLayout)findViewById(R.id.setaddress);
		setaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(mContext, paymentconfirmation_admin.class);
				// 传递参数

			    intent.putExtra("onItemable", false);
				startActivity(intent);
			}
		});
		//修改登录密码
		RelativeLayout setpassword = (RelativeLayout)findViewById(R.id.setpassword);
		setpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(mContext, SetpasswordActivity.class);
				startActivity(intent);
			}
		});
		RelativeLayout about_us = (RelativeLayout)findViewById(R.id.about_us);
		about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(mContext, AboutUs.class);
				startActivity(intent);
			}
		});
		//意见反馈
		RelativeLayout btn_feedback = (RelativeLayout)findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(mContext, Feedback.class);
				startActivity(intent);
			}
		});
		//修改支付密码
		RelativeLayout setpaypassword = (RelativeLayout)findViewById(R.id.setpaypassword);
		setpaypassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(mContext, SetPayPassword.class);
				startActivity(intent);
			}
		});
		//检查更新
		RelativeLayout check_update = (RelativeLayout)findViewById(R.id.check_update);
		check_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				// The false flag is passed to UpdateVersionService as given, and checkUpdate runs
				// the check against Qurl.version_update from this activity.
				UpdateVersionService versionService = new UpdateVersionService(Qurl.version_update, ShezhiActivity.this, false);
				versionService.checkUpdate();
			}
		});
		//注销登陆
		TextView goout = (TextView)findViewById(R.id.goout);
		goout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()){
					return;
				}
				showLoadingDialog("正在注销");
				QHttpClient client = new QHttpClient(mContext);
				// The body is empty because the logout request carries no parameters. Request id 1
				// matches the only case the handler acts on.
				client.PostConnection(Qurl.logout, "", null, 1, handler);
			}
		});
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Left empty because initViews already attaches every click listener.
	 */
	protected void initEvents() {
		
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs before any branch, so the "正在注销" dialog closes whatever the reply is.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:// 成功回调
					if (msg.obj != null) {
						if (msg.obj != null) {
							JSONObject obj = (JSONObject) msg.obj;
							try {
								int status = obj.getInt("status");
								// Only status 1 clears local login state. Any other status keeps
								// the user logged in and shows a failure toast.
								if(status == 1){
									BaseApplication.loginState = false;
									// The token is reset to an empty string rather than null,
									// together with the login flag, so the rest of the app sees a
									// logged-out state.
									BaseApplication.TOKEN = "";
									mSession.logout();
									// An empty alias detaches this device from the user's push
									// alias. The result arrives asynchronously in
									// tagAliasCallback, after this screen may already have
									// finished.
									JPushInterface.setAlias(getApplicationContext(), "",
											tagAliasCallback);
									showCustomToast("注销成功");
									TencentUtil.getInstance(mContext).logout();
									finish();
								} else {
									showCustomToast("注销失败，请重试");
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

			}
		}

	};
	TagAliasCallback tagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// Code 0 is the success case; every other code falls to the failure text, which
			// includes the code, alias and tags.
			case 0:
				logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
				break;

			default:
				logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
				break;
			}

		}
	};
}
