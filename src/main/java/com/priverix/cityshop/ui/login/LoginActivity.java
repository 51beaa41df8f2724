/*
 * Signs a user in by account and password, by remembered credentials, or through QQ, WeChat or
 * Weibo, and publishes the result to static BaseApplication fields, the Session and the "user"
 * preferences. Every server call goes through QHttpClient with a request kind number and the
 * shared handler, which reads that kind from msg.arg1 and the status from msg.arg2. Third-party
 * logins post to Qurl.getShouquanInfo. A first-time third-party user is sent to a binding page,
 * and that page's result is replayed into the account-login branch. Every successful path ends in
 * finishLoggedIn, which returns result code 2 to the caller.
 */
package com.priverix.cityshop.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.sina.WeiboLoginActivity;
import com.priverix.cityshop.tencent.TencentUtil;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui_new.FindPassWordActivity;
import com.priverix.cityshop.wxapi.WXpay;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WeiboLoginActivity implements View.OnClickListener {

	private EditText et_username;
	private EditText et_password;
	private CheckBox cb_remember_password;
	private CheckBox cb_auto_login;
	/**
	 * Username of the last successful login, or the stored alias read back from preferences;
	 * saveLoginInfo writes it under the "alias" key.
	 */
	private String User;
	/**
	 * True while the password field shows the remembered placeholder. The text watchers clear it
	 * on the first edit, and login uses it to choose between restoring the stored session and
	 * calling the server.
	 */
	private boolean rember;
	private String password;
	private String username;
	public BaseApplication app;

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		// Runs after init so the views and checkbox listeners exist; when auto-login applies, the
		// activity finishes before the user can use the form.
		this.checkAutoLogin();
	}

	private void checkAutoLogin() {

		SharedPreferences preferences = getSharedPreferences("user", 0);
		// Auto-login needs both the stored "auto" flag and a session that already reports logged
		// in. The "alias" key holds the username written by saveLoginInfo, so it fills both
		// USERNAME and USERALIAS.
		if (preferences.getBoolean("auto", false) && mSession.isLogin()) {
			BaseApplication.USERNAME = preferences.getString("alias", "");
			BaseApplication.TOKEN = preferences.getString("token", "");
			BaseApplication.USERALIAS = preferences.getString("alias", "");
			BaseApplication.HEADIMG = preferences.getString("avatar", "");
			BaseApplication.loginState = true;
			Session.get(mContext).setToken(BaseApplication.TOKEN);
			Session.get(mContext).setUsername(BaseApplication.USERNAME);
			Session.get(mContext).setAlias(BaseApplication.USERALIAS);
			Session.get(mContext).setImgUrl(BaseApplication.HEADIMG);
			Session.get(mContext).setLogin(true);
			JPushInterface.setAlias(mContext, BaseApplication.USERNAME,
					tagAliasCallback);
			finishLoggedIn();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, which is the one carrying the
		// authorization code.
		setIntent(intent);
		processExtreData(intent);
	}

	/**
	 * Exchanges the intent's "code" extra for an access token with a GET to Qurl.access_token
	 * under request kind 2; the handler's case 2 passes the reply on to WeiXinLogin. Without a
	 * code extra no request is sent.
	 */
	private void processExtreData(Intent intent) {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("?appid=YOUR_WX_APP_ID");
		paramsBuilder.append("&secret=YOUR_WX_APP_SECRET");
		paramsBuilder.append("&code=" + intent.getStringExtra("code"));
		paramsBuilder.append("&grant_type=authorization_code");
		if (intent != null && intent.getStringExtra("code") != null) {
			showLoadingDialog("正在同步信息，请稍候...");
			QHttpClient
					.get(mContext)
					.GetConnection(
							Qurl.access_token + paramsBuilder.toString(),
							null, 2, handler);
		}
	}

	private void init() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
		et_username.setText(mSession.getUsername());
		// Moves the cursor to the end of the session username; the text is replaced again from the
		// preferences a few lines below.
		et_username.setSelection(mSession.getUsername().length());
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.iv_qq).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		findViewById(R.id.iv_wb).setOnClickListener(this);

		SharedPreferences p = getSharedPreferences("user", 0);
		User = p.getString("alias", "");
		rember = p.getBoolean("rember", false);
		// These setText calls run before the text watchers are attached, so filling in the
		// placeholder does not clear rember.
		et_username.setText(User);
		if (rember) {
			cb_remember_password.setChecked(true);
			// Only a placeholder is shown, not a real password; while rember stays set, login
			// restores the stored session and never reads this field.
			et_password.setText("********");
		}

		if (p.getBoolean("auto", false)) {
			cb_auto_login.setChecked(true);
		}

		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit of the username while the placeholder is shown drops the remembered
				// state and empties the password field, so the next login goes to the server with
				// whatever is typed.
				if (rember) {
					rember = false;
					et_password.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule for the password field: the first keystroke over the placeholder
				// clears it. The nested setText re-enters this method with rember already false,
				// so it returns at once instead of looping.
				if (rember) {
					rember = false;
					et_password.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cb_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Auto-login implies remembering: checking it ticks and locks the remember box,
				// while unchecking only unlocks it and leaves its state as it was.
				if (isChecked) {
					cb_remember_password.setChecked(true);
					cb_remember_password.setClickable(false);
				} else {
					cb_remember_password.setClickable(true);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:
			// Request code 1 is shared by registration and password recovery; onActivityResult
			// reloads the stored alias when either returns result code 1.
			startActivityForResult(com.priverix.cityshop.ui_new.RegistrationActivity.class, 1);
			break;
		case R.id.tv_forget_password:
			startActivityForResult(FindPassWordActivity.class, 1);
			break;
		case R.id.btn_login:
			login(rember);
			break;
		case R.id.iv_qq:
			showLoadingDialog("连接中，请稍候...");
			// The QQ callback only signals that authorization finished; QQLogin then reads the
			// openid and token from the shared Tencent instance.
			TencentUtil.getInstance(mContext).onClickLogin(this,
					new IUiListener() {

						@Override
						public void onError(UiError arg0) {
							dismissLoadingDialog();
							showCustomToast(arg0.errorDetail);
						}

						@Override
						public void onComplete(Object response) {
							QQLogin();
						}

						@Override
						public void onCancel() {
							dismissLoadingDialog();
						}
					});
			break;
		case R.id.iv_wx:
			// WXpay receives the loading dialog and starts the WeChat login; no server request is
			// made from this click.
			WXpay wxPay = new WXpay(LoginActivity.this, mLoadingDialog);
			wxPay.login();
			break;
		case R.id.iv_wb:
			WbLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the QQ openid and access token to Qurl.getShouquanInfo as request kind 1, so the reply
	 * lands in the handler's third-party branch.
	 */
	private void QQLogin() {
		showLoadingDialog("正在登录，请稍候...");
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("&type=1");
		paramsBuilder.append("&imei=" + mSession.getImei());
		paramsBuilder.append("&openid="
				+ TencentUtil.getInstance(mContext).mTencent.getOpenId());
		paramsBuilder
				.append("&access_token="
						+ TencentUtil.getInstance(mContext).mTencent
								.getAccessToken());
		QHttpClient.get(mContext).PostConnection(Qurl.getShouquanInfo,
				paramsBuilder.toString(), null, 1, handler);
	}

	/**
	 * Called from the handler's case 2 with the token-exchange reply. getString throws
	 * JSONException when openid or access_token is missing; the handler catches it, so no request
	 * is sent.
	 */
	private void WeiXinLogin(JSONObject jsonObject) throws JSONException {
		showLoadingDialog("正在登录，请稍候...");
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("&type=2");
		paramsBuilder.append("&imei=" + mSession.getImei());
		paramsBuilder.append("&openid=" + jsonObject.getString("openid"));
		paramsBuilder.append("&access_token="
				+ jsonObject.getString("access_token"));
		QHttpClient.get(mContext).PostConnection(Qurl.getShouquanInfo,
				paramsBuilder.toString(), null, 1, handler);
	}

	/**
	 * Uses the Weibo uid as the openid and posts with request kind 1, so the reply follows the
	 * same handler branch as QQ and WeChat.
	 */
	private void WeiBoLogin(Oauth2AccessToken oauth2AccessToken) {
		showLoadingDialog("正在登录，请稍候...");
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("&type=1");
		paramsBuilder.append("&imei=" + mSession.getImei());
		paramsBuilder.append("&openid=" + oauth2AccessToken.getUid());
		paramsBuilder.append("&access_token=" + oauth2AccessToken.getToken());
		QHttpClient.get(mContext).PostConnection(Qurl.getShouquanInfo,
				paramsBuilder.toString(), null, 1, handler);
	}

	// arg1: 0 account login, 1 third-party login, 2 WeChat access token
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is dismissed first on every reply, whatever its kind or status.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 0:
				// arg2 carries the response status and obj the parsed JSON; anything other than
				// 200 with a body shows the network error toast.
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// A status of 1 means success, and any other value shows the server's info
						// text. A missing key throws JSONException, which is only printed, so the
						// screen stays as it was.
						if (jsonObject.getInt("status") == 1) {
							User = jsonObject.getString("username");
							BaseApplication.USERNAME = User;
							mSession.setManager(0);
							BaseApplication.loginState = true;
							JPushInterface.setAlias(mContext,
									BaseApplication.USERNAME, tagAliasCallback);
							BaseApplication.TOKEN = jsonObject
									.getString("token");
							BaseApplication.USERALIAS = jsonObject
									.getString("alias");
							BaseApplication.HEADIMG = jsonObject
									.getString("avatar");
							mSession.setToken(jsonObject.getString("token"));
							mSession.setImgUrl(jsonObject.getString("avatar"));
							mSession.setUsername(jsonObject
									.getString("username"));
							mSession.setAlias(jsonObject.getString("alias"));
							mSession.setLogin(true);
							// saveLoginInfo reads the checkbox states, so a successful reply
							// persists whatever the user had ticked at that moment.
							saveLoginInfo();
							finishLoggedIn();
						} else {
							showCustomToast(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast(R.string.network_exception);
				}
				break;
			case 1:
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						if (jsonObject.getInt("status") == 1) {
							// An is_first_login of 0 means the third-party account is already
							// linked, and it is logged in much as case 0 does; any other value
							// opens the binding page at shouquan_url.
							if (jsonObject.getInt("is_first_login") == 0) {
								Utils.E("vvvvvvvvvvvvv" + jsonObject);
								mSession.setManager(0);
								BaseApplication.loginState = true;
								JPushInterface.setAlias(mContext,
										BaseApplication.USERNAME,
										tagAliasCallback);
								User = jsonObject.getString("username");
								BaseApplication.USERNAME = User;
								BaseApplication.TOKEN = jsonObject
										.getString("token");
								BaseApplication.USERALIAS = jsonObject
										.getString("alias");
								BaseApplication.HEADIMG = jsonObject
										.getString("avatar");
								Session.get(mContext).setToken(
										BaseApplication.TOKEN);
								Session.get(mContext).setUsername(
										BaseApplication.USERNAME);
								Session.get(mContext).setAlias(
										BaseApplication.USERALIAS);
								Session.get(mContext).setImgUrl(
										BaseApplication.HEADIMG);
								Session.get(mContext).setLogin(true);
								JPushInterface.setAlias(mContext,
										BaseApplication.USERNAME,
										tagAliasCallback);
								saveLoginInfo();
								finishLoggedIn();
							} else {
								Binding(jsonObject.getString("shouquan_url"));
							}
						} else {
							showCustomToast(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast(R.string.network_exception);
				}
				break;
			case 2:
				// The token-exchange reply is chained straight into WeiXinLogin, which posts again
				// and comes back as case 1.
				if (msg.arg2 == 200 && msg.obj != null) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						WeiXinLogin(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast(R.string.network_exception);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onWbComplete(Oauth2AccessToken oauth2AccessToken) {
		// Receives the Weibo authorization result and forwards the token to the third-party login
		// request.
		WeiBoLogin(oauth2AccessToken);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registration or password recovery returned result code 1, so reload the stored alias and
		// drop any remembered password; a fresh one must be typed.
		if (requestCode == 1 && resultCode == 1) {
			SharedPreferences p = getSharedPreferences("user", 0);
			User = p.getString("alias", "");
			rember = false;
			et_username.setText(User);
			et_password.setText("");
		}

		if (requestCode == 2 && resultCode == 1) {
			try {
				// The binding page returns the login JSON under "bangding". It is wrapped in a
				// Message shaped like a successful account-login reply (kind 0, status 200), so
				// case 0 stores the session and finishes. If the extra is not valid JSON, only the
				// trace is printed.
				Message msg = new Message();
				msg.obj = new JSONObject(data.getStringExtra("bangding"));
				msg.arg1 = 0;
				msg.arg2 = 200;
				handler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Persists what checkAutoLogin and login read back: the username under "alias", the avatar,
	 * the token and both checkbox states. commit writes synchronously, before finishLoggedIn
	 * closes the screen.
	 */
	private void saveLoginInfo() {
		SharedPreferences.Editor editor;
		SharedPreferences p = getSharedPreferences("user", 0);
		editor = p.edit();
		editor.putString("alias", User);
		editor.putString("avatar", BaseApplication.HEADIMG);
		editor.putString("token", BaseApplication.TOKEN);
		editor.putBoolean("rember", cb_remember_password.isChecked());
		editor.putBoolean("auto", cb_auto_login.isChecked());
		editor.commit();
	}

	/**
	 * Result code 2 with the extra State=true tells the starting activity that login succeeded.
	 */
	private void finishLoggedIn() {
		Intent intent = new Intent();
		intent.putExtra("State", true);
		setResult(2, intent);
		finish();
	}

	/**
	 * With rember set, the stored session is restored from preferences and the screen closes
	 * without a server call. The checkbox states are saved again, so unticking auto-login at this
	 * point takes effect. Otherwise the form is validated and sent.
	 */
	private void login(boolean rember) {

		if (rember) {
			SharedPreferences p = getSharedPreferences("user", 0);
			if (!(p.getString("alias", "") == null)) {
				BaseApplication.USERNAME = p.getString("alias", "");
				BaseApplication.TOKEN = p.getString("token", "");
				BaseApplication.USERALIAS = p.getString("alias", "");
				BaseApplication.HEADIMG = p.getString("avatar", "");
				BaseApplication.loginState = true;
				mSession.setToken(BaseApplication.TOKEN);
				mSession.setUsername(BaseApplication.USERNAME);
				mSession.setAlias(BaseApplication.USERALIAS);
				mSession.setImgUrl(BaseApplication.HEADIMG);
				mSession.setLogin(true);
				JPushInterface.setAlias(mContext, BaseApplication.USERNAME,
						tagAliasCallback);
			} else {

				commonLogin();
			}
			SharedPreferences.Editor editor;
			editor = p.edit();
			editor.putBoolean("rember", cb_remember_password.isChecked());
			editor.putBoolean("auto", cb_auto_login.isChecked() ? true : false);
			editor.commit();
			finishLoggedIn();
		} else {
			commonLogin();
		}

	}

	private void commonLogin() {
		// Both fields are trimmed, so an entry of only spaces counts as empty; for example "  bob
		// " is sent as bob.
		username = et_username.getText().toString().trim();
		if (username.equals("")) {
			showCustomToast("请输入用户名");
		} else {
			password = et_password.getText().toString().trim();
			if (password.equals("")) {
				showCustomToast("请输入密码");
			} else {
				String imeiParam = "&imei=" + mSession.getImei();
				// URLEncoder.encode without a charset uses the platform default encoding. The
				// password goes through Utils.getMD5 rather than being sent as typed, and request
				// kind 0 routes the reply to the account-login branch.
				String usernameParam = "&username=" + URLEncoder.encode(username);
				String passwordParam = "&password=" + Utils.getMD5(password);
				showLoadingDialog("正在登录，请稍候...");
				QHttpClient.get(mContext).PostConnection(Qurl.login,
						imeiParam + usernameParam + passwordParam, null, 0,
						handler);
			}
		}
	}

	/**
	 * Opens Child_Activity at the given URL with request code 2; its result is handled in
	 * onActivityResult.
	 */
	private void Binding(String url) {
		Intent intent = new Intent(mContext, Child_Activity.class);
		intent.putExtra("http_url", url);
		startActivityForResult(intent, 2);
	}

	/**
	 * Receives the outcome of each JPush alias registration; the result is not acted on.
	 */
	private TagAliasCallback tagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String arg1, Set<String> arg2) {
		}
	};

}
