/*
 * Main tabbed screen that restores a saved login, sets up the update service and the statistics
 * library, and refreshes the user's status whenever it resumes. onCreate copies the "user"
 * preferences into BaseApplication's static fields when auto-login is set, and onResume reads that
 * login flag. When logged in, onResume sends two requests to mHandler: getstatus with tag 2, whose
 * reply stores the manager and guazhang flags in Session, and app_footicon through getconut with
 * tag 1, whose "content" int is passed to onchange. When logged out, it calls onchange(0)
 * directly. Back shows an exit prompt that closes the session, clears the token and ends the
 * process.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseDialog;
import com.priverix.cityshop.common.UpdateVersionService;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseTabAcivity {
	BaseDialog baseDialog;
	UpdateVersionService updateVersionService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取自动登录
		SharedPreferences homepage_state = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// USERNAME and USERALIAS are both read from "alias", and setAlias is given that same
		// value.
		if (homepage_state.getBoolean("auto", false)) {
			BaseApplication.loginState = true;
			BaseApplication.USERNAME = homepage_state.getString("alias", "");
			BaseApplication.TOKEN = homepage_state.getString("token", "");
			BaseApplication.USERALIAS = homepage_state.getString("alias", "");
			BaseApplication.HEADIMG = homepage_state.getString("avatar", "");
			setAlias(BaseApplication.USERNAME);
		}
		updateVersionService = new UpdateVersionService(Qurl.version_update,this, true);
		StatService.setOn(this, 1); 
		StatService.setLogSenderDelayed(0); 
		// Statistics logs are sent on a time-interval strategy with an interval argument of 1.
		StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, true); 
		StatService.setDebugOn(false); //是否打开debug 模式
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Tag 1 is the app_footicon reply from getconut and tag 2 is the getstatus reply;
			// non-200 statuses and other tags are ignored.
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					try {
						if (msg.obj != null) {
							// Each reply is written out through Utils.saveFile, tag 1 under "aa"
							// and tag 2 under "hehe", before it is parsed.
							Utils.saveFile("" + msg.obj, "aa"); 
							JSONObject jsonObject = (JSONObject) msg.obj;
							// "content" must be an int; otherwise the JSONException is caught and
							// onchange is not called.
							int status = jsonObject.getInt("content");
							onchange(status);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					try {
						if (msg.obj != null) {
							Utils.saveFile("" + msg.obj, "hehe");
							JSONObject jsonObject1 = (JSONObject) msg.obj;
							// If "is_manager" is missing, nothing is stored. If only "is_guazhang"
							// is missing, the manager flag is stored and the guazhang flag is not.
							jsonObject1 = jsonObject1.getJSONObject("content");
							Session.get(mContext).setManager(
									jsonObject1.getInt("is_manager"));
							Session.get(mContext).setIs_guazhang(
									jsonObject1.getInt("is_guazhang"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the first ACTION_DOWN of the back key is consumed here; held-key repeats and all
		// other events go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			DialogUtil.showExitToast(this, new DialogUtil.OnAlertSelectId() {
				@Override
				public void onClick(View v) {
					// The session is closed and the token cleared before finish; System.exit then
					// ends the whole process.
					Session.get(MainActivity.this).close();
					BaseApplication.TOKEN = "";
					finish();
					System.exit(0);
				}
			});
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Exit-dialog buttons used by dialog(): Y_btn clears the token and exits the process, and
	 * N_btn only closes the dialog.
	 */
	DialogInterface.OnClickListener Y_btn = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			BaseApplication.TOKEN = "";
			finish();
			System.exit(0);
		}
	};
	DialogInterface.OnClickListener N_btn = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			if (baseDialog.isShowing()) {
				baseDialog.dismiss();
			}
		}
	};

	public void dialog() {
		baseDialog = BaseDialog.getDialog(this, "帮帮超市", "确定退出吗？", "确定",
				Y_btn, "再逛逛", N_btn);
		baseDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// loginState is set to true in onCreate when auto-login is stored; without it, only
		// onchange(0) runs and no requests are sent.
		if (BaseApplication.loginState) {
			QHttpClient.get(this).PostConnection(Qurl.getstatus, "", null, 2,
					mHandler);
			getconut();
			getCarCont();
		} else {
			onchange(0);
		}
		
		StatService.onResume(this); 
	}

	@Override
	public void onPause() {
		StatService.onPause(this); //统计时长
		super.onPause();
	}

	public void getconut() {
		// Sent with tag 1, so mHandler passes the reply's "content" int to onchange.
		QHttpClient.get(mContext).PostConnection(Qurl.app_footicon, "type=1",
				null, 1, mHandler);
	}
	
}
