/*
 * Settings screen that shows the app version, cache size, service phone and a platform image,
 * taking most values from intent extras. One onClick handles both the screen's views and the btn1
 * and btn2 buttons of the logout dialog. btn_logout opens that dialog, which is built once and
 * reused. Confirming posts a logout request whose result reaches handler: on status 1 it clears
 * the session and the static BaseApplication login fields, resets the push alias and restarts
 * MainActivity in a new task. Tapping the image opens a share dialog built from four extras.
 */
package com.priverix.cityshop.ui.mys.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.DataCleanManager;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.cityshop.ui.product.ProductShareDialog;
import com.priverix.cityshop.ui_new.MainActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_service_tel, tv_cache_size;
	private ImageView img_wxplatform_url;
	private String cacheSize;
	private String service_tel;
	private String wxplatform_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		((TextView) findViewById(R.id.tv_title)).setText("设置");
		((TextView) findViewById(R.id.tv_version_name)).setText("v " + getVersion());

		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		try {
			// If getTotalCacheSize throws, cacheSize keeps its old value, which is null the first
			// time, and that value is shown.
			cacheSize = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cache_size.setText(cacheSize);
		service_tel = getIntent().getStringExtra("service_tel");
		tv_service_tel = (TextView) findViewById(R.id.tv_service_tel);
		// If the extra is missing, string joining shows the text null; the click handler for this
		// view checks for that text.
		tv_service_tel.setText("客服电话：" + service_tel);
		tv_service_tel.setOnClickListener(this);
		wxplatform_url = getIntent().getStringExtra("wxplatform_url");
		img_wxplatform_url = (ImageView) findViewById(R.id.img_wxplatform_url);
		ImageLoader.getInstance().displayImage(wxplatform_url,
				img_wxplatform_url);
		img_wxplatform_url.setOnClickListener(this);
		findViewById(R.id.linear_personal_info).setOnClickListener(this);
		findViewById(R.id.linear_about).setOnClickListener(this);
		findViewById(R.id.linear_clear).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		// The API object is set up here, before any click on the image can pass it to
		// ProductShareDialog.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private IWXAPI api;

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_personal_info:
			Intent intent = new Intent(mContext, PersonalInfoSettingActivity.class);
			// The three extras are passed through unchanged from this activity's intent.
			intent.putExtra("is_show_tixian", getIntent().getStringExtra("is_show_tixian"));
			intent.putExtra("contact_num", getIntent().getStringExtra("contact_num"));
			intent.putExtra("is_personverify", getIntent().getStringExtra("is_personverify"));
			mContext.startActivity(intent);
			break;
		// btn1 and btn2 are in the logout dialog; they only get this listener inside logout().
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.btn1:
			showLoadingDialog("正在注销登录");
			QHttpClient qHttpClient = new QHttpClient(mContext);
			// The 1 passed here matches case 1 in handler, which handles the logout result.
			qHttpClient.PostConnection(Qurl.logout, "", null, 1, handler);
			// Only the confirm dialog is closed here; the loading dialog stays until handler
			// dismisses it.
			dialog.cancel();
			break;

		case R.id.linear_about:
			startActivity(AboutActivity.class);
			break;

		case R.id.linear_clear:
			DataCleanManager.clearAllCache(mContext);
			showCustomToast("清空缓存完成");
			try {
				// The size is read again after clearing instead of being set to zero.
				cacheSize = DataCleanManager.getTotalCacheSize(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_cache_size.setText(cacheSize);
			break;

		case R.id.btn_logout:
			logout("退出登录后再次进入需要重新输入账号密码");
			break;

		case R.id.img_wxplatform_url:
			String title = getIntent().getStringExtra("title");
			String body = getIntent().getStringExtra("content");
			String picurl = getIntent().getStringExtra("picurl");
			String url = getIntent().getStringExtra("link");
			// All four extras are needed; if any is missing, a busy toast is shown and no dialog
			// opens.
			if (title == null || body == null || picurl == null
					|| url == null) {
				showCustomToast("系统繁忙，请稍候再试");
				return;
			}
			ProductShareDialog shareDialog = new ProductShareDialog(mContext, api,
					title, body, picurl, url);

			shareDialog.show();
			break;
		case R.id.tv_service_tel:
			// Also rules out the literal text null, which a missing extra produces when joined
			// into a string.
			if (service_tel != null && !service_tel.equals("null")) {
				// Hyphens are removed, so 400-123-4567 becomes tel:4001234567; ACTION_DIAL opens
				// the dialer without placing the call.
				String phone = "tel:" + service_tel.replace("-", "");
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
				startActivity(call);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获得当前App版本号
	 */
	public String getVersion() {
		// On any exception a fallback text is returned, so the version label reads "v " followed
		// by that text.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "无法获取App版本号";
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, whatever the result is.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				// arg2 holds the HTTP code; a non-200 code or an empty body shows the failure
				// toast, while a 200 reply with a status other than 1 shows nothing.
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonR = (JSONObject) msg.obj;
					try {
						if (jsonR.getInt("status") == 1) {
							showCustomToast("注销成功");
							// Both the session and the static copies in BaseApplication are
							// cleared, so each reader sees the user as logged out.
							mSession.setLogin(false);
							mSession.setUsername("");
							mSession.setToken("");
							mSession.setAlias("");
							BaseApplication.loginState = false;
							BaseApplication.USERNAME = "";
							BaseApplication.TOKEN = "";
							BaseApplication.USERALIAS = "";
							// 清除不同登录用户的极光推送别名
							JPushInterface.setAlias(mContext, "", tagAliasCallback);
							// 返回首页,刷新界面
							Intent intentt = new Intent(mContext, MainActivity.class);
							// CLEAR_TASK together with NEW_TASK empties the current task, so Back
							// can't return to screens of the logged-out user; finish() also ends
							// this screen.
							intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intentt);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast("注销失败，请重试");
				}
				break;

			default:
				break;
			}
		}
	};
	private Dialog dialog;

	private void logout(String msg) {
		// The dialog is built only once, so the msg given on the first call stays as its title
		// afterwards.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// A transparent background lets the dialog_common layout draw its own shape.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(msg);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The window fills the screen width and sits at the bottom.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(lp);
		}
		dialog.show();

	}

	/**
	 * Gets the result of the alias reset in handler; code 0 means success, and any other value is
	 * an error code.
	 */
	TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
				break;
			default:
				String logs2 = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
				break;

			}
		}
	};

}
