/*
 * Hosts a JavaScript-enabled WebView page and turns page actions reported through
 * CustomWebViewClient into native steps: opening shops, details, the cart, payment confirmation,
 * the dialer or a new page, and posting items to the cart. Actions that need a login start
 * LoginActivity with request code 5 or 6, and onActivityResult resumes the action when login
 * returns result 2. Cart posts report back through handler2, which shows the server's message. The
 * page can also pass a label pair and a script through the get bridge method, which handler turns
 * into a toggling title-bar button.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.util.CustomWebViewClient;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.util.StringUtils;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected WebView mWebView;
	private View mLoadingView;
	TextView btn_set;
	ImageView btn_back;
	TextView title_textView;
	/**
	 * True while the shown page is under the base URL; the back button is hidden then and onClick
	 * does not navigate back.
	 */
	boolean index = true;
	/**
	 * The url check in onStarted derives its base string from this value.
	 */
	protected String URL="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is closed for every message, before its content is checked, so it
			// closes whatever the reply holds.
			dismissLoadingDialog();
			// arg1 1 matches the request code given to PostConnection for cart posts and arg2 200
			// is the HTTP status; other codes only close the dialog.
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							int status = jsonObject.getInt("status");
							String string = jsonObject.getString("info");
							// On status 1 the host activity is cast to MainActivity to refresh its
							// count, so this fragment must be hosted by a MainActivity; the
							// server's info text is shown either way.
							if (status == 1) { 
								((MainActivity) getActivity()).getconut();
								showCustomToast(string);
							} else {
								showCustomToast(string);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
	};
	/**
	 * Holds the id string of the last AddToCart call so the same value can be posted again after a
	 * login started with request code 5.
	 */
	String string="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout goes into mView rather than being returned directly; the returned view comes
		// from the base class.
		mView = inflater.inflate(R.layout.child, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {
		mLoadingView=findViewById(R.id.baseweb_loading_indicator);
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Before Android 4.2 page script reaches every public method of an added object, through
		// reflection, so the bridge object is added from 4.2 on only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "handler");
		}
		title_textView = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageView) findViewById(R.id.iv_back);
		btn_set = (TextView) findViewById(R.id.tv_right);
		// Hidden until onStarted sees a url outside the base page.
		btn_back.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initEvents() {
		
		btn_back.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		title_textView.setText("每日推荐-帮帮超市");
		mWebView.setWebViewClient(new CustomWebViewClient(){
			@Override
			public void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);			}

			@Override
			public void onStarted(WebView view, String url) {
				// The right button is hidden on every page load; it comes back only when the page
				// sends its labels through get.
				btn_set.setVisibility(View.GONE);
				// A url containing the base string counts as home and keeps back hidden; any other
				// url shows back and lets onClick call goBack.
				if (url.indexOf(StringUtils.GetBasicsURL(URL)) != -1) {
					index = true;
					btn_back.setVisibility(View.INVISIBLE);
				} else {
					index = false;
					btn_back.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void dismissProgress() {
				mLoadingView.setVisibility(View.INVISIBLE);			}

			@Override
			public void Registration(String data) {
				
			}

			@Override
			public void Recharge(String data) {
				
			}

			@Override
			public void NewOrder(String OrderString) {
				Intent intent=new Intent(mContext,Paymentconfirmation.class);
				intent.putExtra("orderString", OrderString);
				// Request code 0: when the payment screen returns result 3, onActivityResult
				// reloads the page.
				startActivityForResult(intent,0);
			}

			@Override
			public void LoadUrl(String url) {
				// The map from QHttpClient is sent as extra HTTP headers with the request.
				mWebView.loadUrl(url, QHttpClient.get(mContext).getMap());
			}

			@Override
			public void GoShop(int id) {
				Intent intent = new Intent(mContext, ShopActvitiy.class);
				intent.putExtra("shop_id", id);
				startActivity(intent);
			}

			@Override
			public void GoDetails(int id) {
				Intent intent = new Intent(mContext, ResActivity.class);
				intent.putExtra("aid", id + "");
				startActivity(intent);
			}

			@Override
			public void GoCart() {
				// Login state comes from the static BaseApplication.loginState; without it the
				// login screen opens with code 6, and the cart opens only when login returns
				// result 2.
				if(BaseApplication.loginState){
					startActivity(new Intent(mContext,ShoppingCarActivity.class)); 
					}else{
						Intent intent=new Intent(mContext,LoginActivity.class);
						startActivityForResult(intent, 6);
						}
			}

			@Override
			public void GetAlert(String data) {
				
			}

			@Override
			public void Binding(String data) {
				
			}

			@Override
			public void AddToCart(String IdString) {
				// The id is saved before the login check so it can be posted after login; the body
				// is sent as cart=<id> to Qurl.mallcart with request code 1, answered in handler2.
				string=IdString;
				if(BaseApplication.loginState){
				String parameter="cart="+string;
				showLoadingDialog("请稍候");
				QHttpClient httpClient=QHttpClient.get(mContext);
				httpClient.PostConnection(Qurl.mallcart, parameter, null, 1, handler2);}
				else{
					Intent intent=new Intent(mContext,LoginActivity.class);
					startActivityForResult(intent, 5);
					}
			}

			@Override
			public void AddInteractive(WebView view) {
				// The page script reads the innerHTML of the element phonekongjian and passes it
				// to the get bridge method exposed under the name handler; below Android 4.2 no
				// such object is added, so the call has no effect there.
				view.loadUrl("javascript:window.handler.get(document.getElementById('phonekongjian').innerHTML);");
			}

			@Override
			public void OpenNew(String url) {
				Intent intent = new Intent(mContext, Child_Activity.class);
				intent.putExtra("http_url", url);
				startActivity(intent);
			}

			@Override
			public void Call(String phone) {
				// ACTION_DIAL only fills in the dialer and needs no call permission.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phone)));

				
			}

			@Override
			public void Pay(String data) {
				
			}
		});
	}

	@Override
	protected void init() {

	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before the base class tears down the fragment.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back only navigates the WebView history when the current page is outside the base
			// url.
			if (!index)
				mWebView.goBack();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case 3:
				mWebView.reload();
				break;
			}
			break;
		case 5:
			switch (resultCode) {
			case 2:
				showLoadingDialog("请稍候");
				// Replays the cart post for the id saved in string, with the same body and request
				// code as AddToCart, through a new client instance.
				QHttpClient httpClient=new QHttpClient(mContext);
				
				httpClient.PostConnection(Qurl.mallcart, "cart="+string, null, 1, handler2);
				break;
			}
			break;
		case 6:
			switch (resultCode) {
			case 2:
				startActivity(new Intent(mContext,ShoppingCarActivity.class));
				break;
		}
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			// The text must have the form name1||name2||method with two separators; for example
			// A||B||go() gives A, B and go(). With fewer than two separators a substring bound is
			// invalid and the call throws.
			final String name1 = string.substring(0, string.indexOf("||"));
			final String name2 = string.substring(string.indexOf("||") + 2,
					string.lastIndexOf("||"));
			final String method = string.substring(string.lastIndexOf("||") + 2);

			btn_set.setText(name1);
			btn_set.setVisibility(View.VISIBLE);
			// Each tap flips the label between name1 and name2 and runs the same script in the
			// page; this listener replaces the one set in initEvents.
			btn_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_set.getText().toString().equals(name1)) {
						btn_set.setText(name2);

					} else {
						btn_set.setText(name1);
					}
					mWebView.loadUrl("javascript:" + method);
				}
			});
		};
	};

	@JavascriptInterface
	public void get(String string) {
		// Bridge calls arrive on a WebView background thread, so the text is posted to handler,
		// which runs on the thread that created the fragment, for the view changes; null or empty
		// text is dropped.
		if (string != null && !string.equals("")) {
			Message msg = new Message();
			msg.obj = string;
			handler.sendMessage(msg);
		}
	}

}
