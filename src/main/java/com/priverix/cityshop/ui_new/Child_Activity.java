/*
 * Shows a web page from the "http_url" extra in a WebView and turns page actions, received through
 * CustomWebViewClient callbacks, into native screens, dialogs and HTTP requests. Every request
 * hands QHttpClient the shared handler2, and handler2 picks its branch from msg.arg1, which is the
 * request code given to the call: 1 for alert confirmation, 3 for cart, 4 for recharge and 5 for
 * registration or binding. The field string keeps the last cart id, so an add to cart interrupted
 * by login can be sent again in onActivityResult. The page can also call get through the "handler"
 * JavaScript interface, and handler turns that text into a right-hand title button.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.base.BaseDialog;
import com.priverix.cityshop.common.util.CustomWebViewClient;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Child_Activity extends BaseActivity {
	protected WebView mWebView;
	ImageView btn_back;
	TextView title_textView;
	/**
	 * The page address; it is loaded in onCreate and loaded again when a confirmed alert request
	 * returns "1".
	 */
	public String URL;
	private View mLoadingView;
	/**
	 * Built once here and reused by every GetAlert, which replaces its message and both listeners
	 * before each show.
	 */
	BaseDialog baseDialog;
	/**
	 * Hidden at the start of every page load and shown again only when handler receives new text
	 * from the page.
	 */
	TextView btn_set;
	String id;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		URL=getIntent().getStringExtra("http_url");
		setContentView(R.layout.child);
		baseDialog=BaseDialog.getDialog(mContext, "帮帮超市", "", "确定", null, "取消", null);
		mLoadingView = findViewById(R.id.baseweb_loading_indicator);
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The "handler" object is registered only on API 17 and above, so on older versions the
		// script in AddInteractive never reaches get and the title button stays hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(Child_Activity.this, "handler");
		}
		title_textView =(TextView)findViewById(R.id.tv_title);
		btn_back =(ImageView)findViewById(R.id.iv_back);
		btn_set=(TextView)findViewById(R.id.tv_right);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The header shows whatever title the page reports, so it follows navigation
				// inside the WebView.
				title_textView.setText(title);
				super.onReceivedTitle(view, title);
			}
        });
		mWebView.setWebViewClient(new CustomWebViewClient(){
			@Override
			public void NewOrder(String OrderString) {
				Intent intent=new Intent(mContext,Paymentconfirmation.class);
				intent.putExtra("orderString", OrderString);
				startActivityForResult(intent, 0);
			}
			@Override
			public void AddToCart(String IdString) {
				// The id is kept in a field so that onActivityResult can resend the same cart
				// request once login returns.
				string = IdString;
				// A logged-in user gets a POST with code 3, whose response info handler2 shows as
				// a toast; otherwise login opens under request 5.
				if (BaseApplication.loginState) {
					showLoadingDialog("请稍候");
					QHttpClient httpClient = new QHttpClient(mContext);
					httpClient.PostConnection(Qurl.mallcart, "cart="+string, null, 3, handler2);
				}else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 5);
				}
			}
			@Override
			public void GoCart() {
				if (BaseApplication.loginState) {
					Intent intent = new Intent(mContext, ShoppingCarActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					// Request 6 makes onActivityResult open the cart once login returns result 2.
					startActivityForResult(intent, 6);
				}
			}
			@Override
			public void GoDetails(int id) {
				Intent intent=new Intent(mContext, ResActivity.class);
				// ResActivity gets the id as a String under "aid", while GoShop passes an int
				// under "shop_id", so each receiver must read the matching type.
				intent.putExtra("aid", String.valueOf(id));
				startActivity(intent);
			}
			@Override
			public void GoShop(int id) {
				Intent intent=new Intent(mContext, ShopActvitiy.class);
				intent.putExtra("shop_id",id);
				startActivity(intent);
			}
			@Override
			public void GetAlert(String string) {
				// After decoding, the text must contain a colon and is split at the first one:
				// "del.php?id=7:Remove item?" gives newurl Qurl.h5+"del.php?id=7" and message
				// "Remove item?".
				string=URLDecoder.decode(string);
				final String newurl=Qurl.h5+string.substring(0,string.indexOf(":"));
				String text=string.substring(string.indexOf(":")+1);
				DialogInterface.OnClickListener Y_btn=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QHttpClient httpClient=new QHttpClient(mContext);
						// The confirming GET uses code 1, and handler2 reloads the main page only
						// when the body is exactly "1".
						httpClient.GetConnection(newurl, null, 1, handler2);
						if (baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				};
				DialogInterface.OnClickListener N_btn=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				};
				baseDialog.setMessage(text);
				// Both listeners are set again on each call so that the shared dialog acts on the
				// newurl of this alert, not an earlier one.
				baseDialog.setButton1("确定", Y_btn);
				baseDialog.setButton2("取消", N_btn);
				baseDialog.show();
			}
			@Override
			public void Recharge(String string) {
				string=URLDecoder.decode(string);
				showLoadingDialog("请稍后");
				QHttpClient httpClient=new QHttpClient(mContext);
				// The decoded value goes into the usergift query without encoding again, and code
				// 4 routes the reply to the recharge branch of handler2.
				httpClient.GetConnection(Qurl.usergift+"?usergift="+string, null,4, handler2);
			}
			@Override
			public void Registration(String string) {
				try {
					JSONObject object=new JSONObject(string);
					showLoadingDialog("请稍后");
					// Fields are joined with "&&"; only phone, nickname, avatar and password are
					// URL-encoded, the page's "loginpwd" is sent as "pwd", and type is fixed.
					String paramStr="mobilePhone="+URLEncoder.encode(object.getString("mobilePhone"))
							+"&&mobileVerifCode="+object.getString("mobileVerifCode")
							+"&&type=QQ_TBCS&&from="+object.getString("from")
							+"&&nick_name="+URLEncoder.encode(object.getString("nick_name"))
							+"&&avatar="+URLEncoder.encode(object.getString("avatar"))
							+"&&openid="+object.getString("openid")
							+"&&pwd="+URLEncoder.encode(object.getString("loginpwd"));
					// Registration and Binding share code 5, so both end in the same handler2
					// branch, which on status 1 returns the server JSON and closes.
					QHttpClient.get(mContext).PostConnection(Qurl.zhucelast, paramStr, null, 5, handler2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void Binding(String string) {
				try {
					JSONObject object=new JSONObject(string);
					showLoadingDialog("请稍后");
					String paramString="openid="+object.getString("openid")
									 +"&&avatar="+URLEncoder.encode(object.getString("avatar"))
									 +"&&nick_name="+URLEncoder.encode(object.getString("nick_name"))
									 +"&&from="+object.getString("from")
									 +"&&loginname="+URLEncoder.encode(object.getString("loginname"))
									 +"&&loginpwd="+URLEncoder.encode(object.getString("loginpwd"))
									 +"&&mobileVerifCode="+object.getString("mobileVerifCode")
									 +"&&mobilePhone="+URLEncoder.encode(object.getString("mobilePhone"));
					QHttpClient.get(mContext).PostConnection(Qurl.zhanghaoshengji, paramString, null, 5, handler2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void LoadUrl(String url) {
				// Page-requested loads send the same header map from QHttpClient as the first
				// load.
				mWebView.loadUrl(url,QHttpClient.get(mContext).getMap());
			}
			@Override
			public void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);
			}
			@Override
			public void dismissProgress() {
				mLoadingView.setVisibility(View.GONE);
			}
			@Override
			public void AddInteractive(WebView mWebView) {
		        // Passes the innerHTML of the element with id phonekongjian to get; empty or null
		        // text is dropped there, so the button stays hidden.
		        mWebView.loadUrl("javascript:window.handler.get(document.getElementById('phonekongjian').innerHTML);"); 
			}
			@Override
			public void onStarted(WebView mWebView, String url) {
				// Hiding the button on each page start keeps one page's action off the next page
				// until that page sends its own.
				btn_set.setVisibility(View.GONE);
			}
			@Override
			public void OpenNew(String url) {
				// Opens a new instance of this activity for the URL, leaving the current page on
				// the back stack.
				Intent intent=new Intent(mContext, Child_Activity.class);
				intent.putExtra("http_url", url);
				startActivity(intent);
			}
			@Override
			public void Call(String number) {
				// ACTION_DIAL only fills in the dialer, so the user still places the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number)));
			}
			@Override
			public void Pay(String type) {
				Intent intent=new Intent(mContext, MoneyPayment.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// GetMainURL turns the extra into the address to load, and the header map from QHttpClient
		// goes with the request.
		mWebView.loadUrl(QHttpClient.GetMainURL(URL),QHttpClient.get(mContext).getMap());
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// The request codes are 0 for order confirmation, 5 for login started by AddToCart and 6
    	// for login started by GoCart.
    	switch (requestCode) {
    	// 订单提交页面返回
    	case 0:
    		switch (resultCode) {
			// Only result 3 from the order screen reloads the page; other results leave it as it
			// is.
			case 3:
				mWebView.reload();
				break;
			}
			break;
    	// 登录页面返回
    	case 5:
    		switch (resultCode) {
			// Login result 2 resends the id stored by AddToCart with code 3, so the item is added
			// without a second tap.
			case 2:
				showLoadingDialog("请稍候");
				QHttpClient httpClient = QHttpClient.get(mContext);
				httpClient.PostConnection(Qurl.mallcart, "cart="+string, null, 3, handler2);
				break;
			}
			break;
    	case 6:
    		switch (resultCode) {
			case 2:
				Intent intent2 = new Intent(mContext, ShoppingCarActivity.class);
				startActivity(intent2);
				break;
			}
			break;
		}
    }
	@Override
	public void onDestroy() {
        // The WebView is destroyed before the activity so its resources are freed while the view
        // still exists.
        mWebView.destroy();
        super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
        // The WebView is paused and resumed with the activity, so page timers and media do not run
        // in the background.
        mWebView.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
        mWebView.onResume();
	}
	//加入购物车
	String string="";
	/**
	 * Every reply first dismisses the loading dialog, then arg1 (the request code) picks the
	 * branch and arg2 is treated as the HTTP status, where 200 means success.
	 */
	Handler handler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					// The code 1 reply is compared as a String, while codes 3 to 5 cast obj to
					// JSONObject.
					if (((String)msg.obj).equals("1")) {
						mWebView.loadUrl(QHttpClient.GetMainURL(URL),QHttpClient.get(mContext).getMap());
						mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
					}
					break;

				default:
					break;
				}
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					showCustomToast("支付成功");
					break;

				default:
					break;
				}
				break;
			case 3:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						JSONObject object=(JSONObject)msg.obj;
						try {
							showCustomToast(object.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				default:
					break;
				}
				break;
			case 4:
				switch (msg.arg2) {
				case 200:
                     if (msg.obj!=null) {
						JSONObject object=(JSONObject)msg.obj;
						try {
                        // Status 2 reloads the page and opens the success screen with five server
                        // fields; a missing field throws after the reload, so that screen does not
                        // open.
                        if (object.getInt("status")==2) {
                        	mWebView.reload();
                        	Intent intent=new Intent(mContext, RechargeSuccessActivity.class);
                        	intent.putExtra("info", object.getString("info"));
                        	intent.putExtra("sum", object.getString("sum"));
                        	intent.putExtra("title", object.getString("title"));
                        	intent.putExtra("totalnum", object.getString("totalnum"));
                        	intent.putExtra("time", object.getString("time"));
                        	startActivity(intent);
						} else {
							showCustomToast(object.getString("info"));
							mWebView.reload();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				// Only codes 4 and 5 tell the user when the reply is not 200; codes 1 to 3 ignore
				// it.
				default:
					showCustomToast("网络连接超时");
					break;
				}
				break;
			case 5:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						JSONObject jsonObject=(JSONObject)msg.obj;
						try {
							int status=jsonObject.getInt("status");
							if (status==1) {
                                Intent intent=new Intent();
								// The whole server JSON goes back as a string under "bangding"
								// with result 1, then the activity closes.
								intent.putExtra("bangding", ""+jsonObject);
								setResult(1, intent);
								finish();
							} else {
								showCustomToast(jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接超时");
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on the UI thread and parses "name1||name2||method" at the first and last "||":
	 * "Edit||Done||toggle()" gives labels "Edit" and "Done" and script "toggle()"; the text needs
	 * both separators.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String string=(String)msg.obj;
			final String name1=string.substring(0, string.indexOf("||"));
			final String name2=string.substring(string.indexOf("||")+2,string.lastIndexOf("||"));
			final String method=string.substring(string.lastIndexOf("||")+2);
			btn_set.setText(name1);
			btn_set.setVisibility(View.VISIBLE);
			// Each tap swaps the label between the two names and runs the same script in the page.
			btn_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_set.getText().toString().equals(name1)) {
						btn_set.setText(name2);
					}else {
						btn_set.setText(name1);
					}
					mWebView.loadUrl("javascript:" + method);
				}
			});
		}
	};
	/**
	 * The WebView calls this from a background thread, so the text is posted to handler rather
	 * than touching views here.
	 */
	@JavascriptInterface
	public void get(String string) {
		if (string!=null&&!string.equals("")) {
			Message message=new Message();
			message.obj=string;
			handler.sendMessage(message);
		}
	}
}
