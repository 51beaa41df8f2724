/*
 * Shows one product, picked by the "aid" intent extra, on three swipeable pages: a detail page
 * with picture, price, spec choices, quantity and recently viewed items; a web page for the
 * product's detail URL; and a paged list of buyer reviews. Each request goes through
 * QHttpClient.PostConnection with a numeric tag that comes back as msg.arg1 in the given Handler,
 * and msg.arg2 carries a status where 200 means success. handler serves the product detail,
 * sharing and cart count, handler2 serves add to cart and collection, and mUIHandler serves
 * reviews. Actions that need a login start LoginActivity for a result and repeat the action in
 * onActivityResult.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.DialogUtil.OnAlertSelectId;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.QLoadfailed;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.widget.FlowRadioGroup;
import com.priverix.cityshop.sina.WeiboUtil;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.product.LookupBigPicActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;
import com.priverix.cityshop.view.PullToRefreshView;
import com.priverix.cityshop.view.PullToRefreshView.OnFooterRefreshListener;
import com.priverix.cityshop.view.PullToRefreshView.OnHeaderRefreshListener;
import com.priverix.cityshop.vo.SpecInfo;
import com.priverix.cityshop.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull listeners so that pulling the review list's header reloads the first page
 * and pulling its footer fetches the next page.
 */
public class ResActivity extends BaseActivity implements OnHeaderRefreshListener,
		OnFooterRefreshListener {
	private ViewPager viewPager;
	private TextView textView1, textView2, textView3;
	private List<View> views;
	private View view1, view2, view3;
	TextView name, description, price, price_old,count_text,jifen_text,add_btn,title;
	ImageView img,btn_back,share_btn,shou_btn;
	private LinearLayout addlt;
	LinearLayout selectlt;
	private View LoadingView;
	/**
	 * Album picture URLs from the detail response, handed to the big picture viewer when the main
	 * image is tapped.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	String id;
	/**
	 * Shop id from the detail response; the shop button is made visible only when it is nonzero.
	 */
	int pro_shop_id;
	/**
	 * Collection flag, 0 or 1, sent with the collection request and rewritten from the status that
	 * handler2 gets back.
	 */
	int is_collected;
	/**
	 * Base product price; the selected spec surcharges are added to it when the displayed price is
	 * worked out.
	 */
	float pro_price;
	LinearLayout btn_shop;
	ImageView fangda;
	//主页
	private View mLoadingView;
	protected WebView mWebView;
	//购物车
	TextView BadgeView;
		//分享
		String sharecontent,shareurl;
		// IWXAPI 是第三方app和微信通信的openapi接口
		private IWXAPI api;
	// 构造一个唯一标识
	private String buildTransaction(final String type) {
		// Makes a WeChat transaction id by appending the current millisecond time to the type, so
		// "webpage" becomes "webpage" followed by the millis; with a null type only the time is
		// used.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child);
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		//将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");
		// InitView3 later assigns a new QHttpClient to this field, so the detail request in
		// initEvents already goes through that later client.
		httpClient = new QHttpClient(mContext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_car).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged out, login is started with request code 6, and onActivityResult
				// opens the cart once it returns result code 2.
				if(BaseApplication.loginState){
					startActivity(new Intent(mContext, ShoppingCarActivity.class));
				}else{
					startActivityForResult(new Intent(mContext, LoginActivity.class), 6);
				}
			}
		});
		// initViews must run first: InitView1 uses shou_btn and the inflated page views set up
		// there.
		initViews();
		initEvents();
	}

	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		title = (TextView) findViewById(R.id.title);
		shou_btn = (ImageView) findViewById(R.id.shou_btn);
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Each page is inflated once and kept, so the pager adds and removes the same view
		// instances.
		view1 = inflater.inflate(R.layout.activity_child_page1, null);
		view2 = inflater.inflate(R.layout.activity_child_page2, null);
		view3 = inflater.inflate(R.layout.activity_child_page3, null);
		// 将要分页显示的View装入数组中
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		InitTextView();
	}
	
	/**
	 * Order matters here: InitView1 reads aid from the intent and sets LoadingView, and both the
	 * review request in InitView3 and the detail request below put aid into their parameters.
	 */
	protected void initEvents() {
		InitView1();
		InitView2();
		InitView3();
		LoadingView.setVisibility(View.VISIBLE);
		// Tag 1 sends the product detail reply to case 1 of handler, which also hides LoadingView.
		httpClient.PostConnection(Qurl.shopdetail_url, "type=2&aid=" + aid, null, 1, handler);
		share_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					DialogUtil.showShareAlert(mContext, new OnAlertSelectId() {
						
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Friend and timeline sharing first fetch link, text and picture from
							// the server; tag 5 ends in a Session share and tag 3 in a Timeline
							// share through handler.
							case R.id.btn_wx_f://放到微信好友
								showLoadingDialog("加载中");
								QHttpClient.get(mContext).PostConnection(Qurl.sharegoods, "goods_id=" + aid, null, 5, handler);
								break;
							case R.id.btn_wx://放到微信朋友圈
								showLoadingDialog("加载中");
								QHttpClient.get(mContext).PostConnection(Qurl.sharegoods, "goods_id=" + aid, null, 3, handler);
								break;
							case R.id.btn_wb:{
								new WeiboUtil(ResActivity.this, mLoadingDialog).share(Qurl.sharetofriends);
							}
								break;
							default:
								showCustomToast("尚未开通");
								break;
							}
						}
					});
				}
			}
		});
	}
	/**
	 * 初始化顶部导航
	 */
	void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		// Each tab label moves the pager to its own page index, 0 to 2.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
	}
	
	void InitView1() {
		LoadingView = view1.findViewById(R.id.baseweb_loading_indicator);
		name = (TextView) view1.findViewById(R.id.name);
		addlt = (LinearLayout) view1.findViewById(R.id.addlt);
		selectlt = (LinearLayout) view1.findViewById(R.id.selectlt);
		count_text = (TextView) view1.findViewById(R.id.count_text);
		jifen_text = (TextView) view1.findViewById(R.id.jifen_text);
		add_btn = (TextView) view1.findViewById(R.id.add_btn);
		btn_jian = (ImageView) view1.findViewById(R.id.btn_jian);
		btn_jia = (ImageView) view1.findViewById(R.id.btn_jia);
		description = (TextView) view1.findViewById(R.id.description);
		price = (TextView) view1.findViewById(R.id.price);
		price_old = (TextView) view1.findViewById(R.id.price_old);
		// Draws the old price struck through.
		price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		img = (ImageView) view1.findViewById(R.id.img);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Makes the main image a square half the screen width wide.
		params.width = mScreenWidth / 2;
		params.height = mScreenWidth / 2;
		img.setLayoutParams(params);
		fangda = (ImageView) view1.findViewById(R.id.fangda);
		btn_shop  = (LinearLayout) view1.findViewById(R.id.btn_shop);
		aid = getIntent().getStringExtra("aid");
		count_text.setText(count + "");
		btn_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quantity never goes below 1; the plus button has no upper bound.
				if (count > 1) {
					count--;
					count_text.setText(count + "");
				}
			}
		});
		btn_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					count++;
					count_text.setText(count + "");
			}
		});
		shou_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					if(BaseApplication.loginState){
						showLoadingDialog("请稍候");
						// Sends the current is_collected value; handler2 case 2 sets the heart
						// icon and is_collected from the status that comes back. Logged out users
						// go to login with request code 4.
						httpClient.PostConnection(Qurl.addcollection_url, "aid="+aid + "&is_collected="+ is_collected, null, 2, handler2);
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivityForResult(intent, 4);
					}
				}
			}
		});
		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					if(BaseApplication.loginState){
						String guigeString = "", goods_attr = "";
						// Every spec group needs a checked button; the first group with none shows
						// a toast and nothing is sent. With picks "Red" (id 12) and "L" (id 34)
						// the loop builds "Red|L|" and "12,34,".
						for (int i = 0; i < GroupList.size(); i++) {
							int id = GroupList.get(i).getCheckedRadioButtonId();
							if (id == -1) {
								showCustomToast("请选择规格");
								return;
							}
							guigeString += ((RadioButton) findViewById(id)).getText() + "|";
							goods_attr += ((SpecInfo)findViewById(id).getTag()).id + ",";
						}
						// Drops the trailing separator, giving "Red|L" and "12,34"; with no spec
						// groups both strings stay empty.
						if(guigeString.length() > 0)
							guigeString = guigeString.substring(0, guigeString.length()-1);
						if(goods_attr.length() > 0)
							goods_attr = goods_attr.substring(0, goods_attr.length()-1);
						showLoadingDialog("请稍候");
						// The cart value joins aid and quantity with "||", so aid 15 and count 2
						// send "cart=15||2"; tag 1 routes the reply to handler2.
						httpClient.PostConnection(Qurl.mallcart, "cart=" + aid + "||" + count + "&goods_attr=" + guigeString + "&goods_attr_id=" + goods_attr, null, 1, handler2);
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivityForResult(intent, 5);
					}
				}
			}
		});
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					// Opens the picture viewer at the first picture, and only when the album has
					// at least one URL.
					if(arrayList.size() >= 1){
						Intent intent = new Intent();
						intent.setClass(mContext, LookupBigPicActivity.class);
						intent.putExtra("current", 0);
						intent.putStringArrayListExtra("piclist", arrayList);
						startActivity(intent);
					}
				}
			}
		});
		btn_shop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					Intent intent = new Intent(mContext, ShopActvitiy.class);
					// Passes the shop id taken from the detail response; the button is visible
					// only when that id is nonzero.
					intent.putExtra("shop_id", pro_shop_id);
					startActivity(intent);
				}
			}
		});
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings({ "deprecation", "unused" })
	void InitView2() {
		mLoadingView = view2.findViewById(R.id.baseweb_loading_indicator);
		mWebView = (WebView) view2.findViewById(R.id.baseweb_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "handler");
		}

		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links tapped inside the detail
				// page.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// An SSL error cancels the load instead of going on.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page is stopped and blanked.
				view.stopLoading();
				view.clearView();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading indicator shows from page start until onPageFinished hides it.
				showProgress();
			}

			private void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			private void dismissProgress() {
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});
	}
	/**
	 * 商品评价
	 */
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private TextView countTextView;
	private QLoadfailed loadfailed;
	private QHttpClient httpClient;
	private EvaluationAdapter adapter;
	
	void InitView3() {
		// Replaces the client created in onCreate; every later request in this class uses this
		// one.
		httpClient = new QHttpClient(this);
		loadfailed = new QLoadfailed(view3);
		mListView = (ListView) view3.findViewById(R.id.xListView);
		zongpinfen = (RatingBar) view3.findViewById(R.id.zongpinfen);
		countTextView = (TextView) view3.findViewById(R.id.count);
		mPullToRefreshView = (PullToRefreshView)view3.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(ItemClickListener);
		// First review request; onResume also calls loaddata, so on first start the first page is
		// asked for twice.
		loaddata();
	}
	//加载
	void loaddata() {
		// Resets the paging window so getMore builds the first page.
		MIN = 0;
		httpClient.PostConnection(Qurl.Getcomment_url, getMore(), null, WHAT_DID_LOAD_DATA, mUIHandler);
	}

	private String getMore() {
		// Moves the window by INDEX: from MIN 0 it sends "min=0&max=5" and sets MIN to 5; the next
		// call sends "min=6&max=10" and sets MIN to 10.
		MAX = MIN + INDEX;
		String str = "";
		if (MIN == 0) {
			str = "min=" + (MIN) + "&max=" + MAX + "&aid=" + aid + "&type=2";
		} else {
			str = "min=" + (MIN + 1) + "&max=" + MAX + "&aid=" + aid + "&type=2";
		}
		MIN = MAX;
		return str;
	}
	/**
	 * Tags for a fresh first page and for an appended page, compared against msg.arg1 in
	 * mUIHandler.
	 */
	private final int WHAT_DID_LOAD_DATA = 0x00;
	private final int WHAT_DID_MORE = 0x02;
	private int MIN = 0;
	private int MAX = -1;
	private final int INDEX = 5;
	/**
	 * Review entries shown by the adapter; a first page replaces it and later pages are appended
	 * to it.
	 */
	private JSONArray jsonArray = new JSONArray();
	/**
	 * Tapping a review does nothing.
	 */
	OnItemClickListener ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	//更多
	public void onLoadMore() {
		httpClient.PostConnection(Qurl.Getcomment_url, getMore(), null, WHAT_DID_MORE, mUIHandler);
	}
	//刷新
	public void onRefresh() {
		MIN = 0;
		httpClient.PostConnection(Qurl.Getcomment_url, getMore(), null, WHAT_DID_LOAD_DATA, mUIHandler);
	}
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// Both refresh spinners are ended on every reply, failures included, so neither
				// pull stays stuck.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				switch (msg.arg1) {
				case WHAT_DID_LOAD_DATA:
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							 // A first page replaces the list and builds a new adapter, which
							 // discards any pages appended earlier.
							 jsonArray =jsonObject.getJSONArray(
							 "review");
							 long averagescore = jsonObject.getLong("averagescore");
							 zongpinfen.setRating((float) averagescore);
							 int allnum = jsonObject.getInt("allnum");
							 countTextView.setText("买家点评（"+allnum+"）：");
							// An empty first page shows the empty state with a retry listener
							// instead of the list.
							if (jsonArray.length() > 0) {
								adapter = new EvaluationAdapter(ResActivity.this, jsonArray);
								mListView.setAdapter(adapter);
								loadfailed.showXListView();
							} else {
								loadfailed.showLoadNull(loadfailedclickListener);
							}
						} else {
							loadfailed.showLoadFailed(loadfailedclickListener);
						}
						break;
					default:
						loadfailed.showLoadFailed(loadfailedclickListener);
						break;
					}
					break;
				// A later page is appended into the same jsonArray the adapter holds, so
				// notifyDataSetChanged is enough to show it.
				case WHAT_DID_MORE:
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							loadfailed.showXListView();
							JSONObject jsonObject = (JSONObject)msg.obj;
							JSONArray newjsonArray = jsonObject.getJSONArray("review");
							long averagescore = jsonObject.getLong("averagescore");
							zongpinfen.setRating((float) averagescore);
							for (int i = 0; i < newjsonArray.length(); i++) {
								 JSONObject object = newjsonArray.getJSONObject(i);
								 jsonArray.put(object);
							}
							int allnum = jsonObject.getInt("allnum");
							countTextView.setText("买家点评（"+allnum+"）：");
							// The adapter is still null here if the first page never succeeded, so
							// one is built from the appended entries.
							if (adapter == null) {
								adapter = new EvaluationAdapter(ResActivity.this, jsonArray);
								mListView.setAdapter(adapter);
							} else
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						loadfailed.showLoadFailed(loadfailedclickListener);
						break;
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// A parse error is only printed, and the views stay as they were.
				e.printStackTrace();
			}
		};
	};
	/**
	 * Retry from the empty or failed state reloads from the first page.
	 */
	private View.OnClickListener loadfailedclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!CommonUtil.isFastDoubleClick()){
				loaddata();
			}
		}
	};
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		onLoadMore();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		onRefresh();
	}
	
	@Override
	public void onResume() {
		// Every return to this screen refreshes the cart badge (tag 7 to handler when logged in,
		// hidden when not) and reloads the first review page.
		super.onResume();
		//购物车数量
		if(BaseApplication.loginState){
			getconut();
		}else{
			showcount(0);
		}
		// 测评
		loaddata();
	}
	
	@Override
	public void onDestroy(){
		// Destroys the WebView and sets isDestroy so that a detail reply arriving later does not
		// load into the destroyed WebView.
		mWebView.destroy();
		isDestroy = true;
		super.onDestroy();
	}
	boolean isDestroy = false;
	private RatingBar zongpinfen;
	Handler handler = new Handler() {
		@Override
	public void handleMessage(Message msg) {
			// LoadingView is hidden on every message, share and cart count replies included.
			LoadingView.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							pro_shop_id = jsonObject.getInt("pro_shop_id");
							if(pro_shop_id != 0)
								btn_shop.setVisibility(View.VISIBLE);
							JSONArray array = jsonObject.getJSONArray("pro_ablum");
							JSONArray history = jsonObject.getJSONArray("history");
							JSONArray selectarray = jsonObject.getJSONArray("guige");
							is_collected = jsonObject.getInt("is_collected");
							// Builds the spec groups before the price is shown, sizing guigeprice
							// to one slot per group.
							getView(selectlt, selectarray);
							for (int i = 0; i < array.length(); i++) {
								String imgurl = array.getString(i);
								arrayList.add(imgurl);
							}
							if(arrayList.size() > 0)
								fangda.setVisibility(View.VISIBLE);
							// Each recently viewed item becomes a quarter-screen-wide thumbnail in
							// addlt, and tapping it opens another ResActivity for that item's aid.
							for (int i = 0; i < history.length(); i++) {
								JSONObject js = history.getJSONObject(i);
								final View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_list_item, null);
								ImageView img = (ImageView) view.findViewById(R.id.img);
								TextView text = (TextView) view.findViewById(R.id.text);
								text.setText(js.getString("his_subject"));
								MyImageLoader.getInstance().DisplayImage(js.getString("his_picurl"), img, false, 200);
								final String his_aid = history.getJSONObject(i).getString("his_aid");
								view.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if(!CommonUtil.isFastDoubleClick()){
											Intent intent = new Intent(mContext, ResActivity.class);
											intent.putExtra("aid", his_aid);
											startActivity(intent);
										}
									}
								});
								LayoutParams params = new LayoutParams(mScreenWidth / 4, LayoutParams.WRAP_CONTENT);
								addlt.addView(view, params);
							}
							MyImageLoader.getInstance().DisplayImage(jsonObject.getString("pro_picurl"), img, false, 500);
							name.setText(jsonObject.getString("pro_subject"));
							title.setText(jsonObject.getString("pro_subject"));
							description.setText(jsonObject.getString("description"));
							// Base price kept for the spec price sum in mOnCheckedChangeListener.
							pro_price = (float) jsonObject.getDouble("pro_price");
							price.setText("￥"+pro_price);
							price_old.setText("￥"+jsonObject.getString("pro_price_old"));
							// The points line is filled in only when pro_count is not "0".
							if(!jsonObject.getString("pro_count").equals("0")){
								jifen_text.setText("送"+ jsonObject.getString("pro_count") + "点积分");
							}
							// Skips loading the detail page once onDestroy has run.
							if(!isDestroy){
								mWebView.loadUrl(
										QHttpClient.GetMainURL(jsonObject
												.getString("detail_url")), QHttpClient.get(mContext).getMap());
								mWebView.getSettings().setLayoutAlgorithm(
										WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
							}
							// A flag of 0 shows the empty heart, anything else the filled one.
							if(is_collected == 0){
								shou_btn.setImageResource(R.drawable.xin);
							}else{
								shou_btn.setImageResource(R.drawable.xin_);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接失败");
					// If the detail fails the screen shows a toast and closes, since it has
					// nothing to show.
					finish();
					break;
				}
				break;
				//微信朋友圈 
			case 3:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							shareurl = jsonObject.getString("link");
							sharecontent = jsonObject.getString("content");
							// Fetches the share picture; the bitmap comes back with tag 4, which
							// builds the Timeline share.
							MyImageLoader.getInstance().Getbitmap(mContext, jsonObject.getString("picurl"), 4, handler, 99);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					dismissLoadingDialog();
					showCustomToast("网络连接失败");
					break;
				}
				break;
			case 4://微信返回图片
				// Closes the loading dialog opened when the share button was tapped, whether or
				// not the picture arrived.
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareurl;
						WXMediaMessage msg1 = new WXMediaMessage(webpage);
						msg1.title = sharecontent;
						msg1.description =sharecontent;
						Bitmap thumb = (Bitmap) msg.obj;
						msg1.thumbData = Util.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg1;
						// Timeline scene, the counterpart of the Session scene used in case 6.
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
					break;
				default:
					showCustomToast("网络连接失败");
					break;
				}
				break;
				//微信好友 
			case 5:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							shareurl = jsonObject.getString("link");
							sharecontent = jsonObject.getString("content");
							// Same as case 3, but the bitmap comes back with tag 6, which shares
							// to a single chat.
							MyImageLoader.getInstance().Getbitmap(mContext, jsonObject.getString("picurl"), 6, handler, 99);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					dismissLoadingDialog();
					showCustomToast("网络连接失败");
					break;
				}
				break;
			case 6://微信返回图片
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareurl;
						WXMediaMessage msg1 = new WXMediaMessage(webpage);
						msg1.title = sharecontent;
						msg1.description =sharecontent;
						Bitmap thumb = (Bitmap) msg.obj;
						msg1.thumbData = Util.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg1;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					}
					break;
				default:
					showCustomToast("网络连接失败");
					break;
				}
				break;
			case 7:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null){
						JSONObject jsonObject = (JSONObject) msg.obj;
						try{
							// The cart count arrives in the "content" field and goes to the badge.
							showcount(jsonObject.getInt("content"));
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接失败");
					break;
				}
				break;
			}
		}
	};
	Handler handler2 = new Handler() {
		@Override
	public void handleMessage(Message msg) {
			// Always closes the loading dialog first, even for replies that arrive without one
			// open.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
						int status = jsonObject.getInt("status");
						showCustomToast(jsonObject.getString("info"));
						// The server's info text is shown either way; only status 1 refreshes the
						// cart badge.
						if(status == 1){
							getconut();
						}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接失败，请稍后再试");
					break;
				}
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
						int status = jsonObject.getInt("status");
						// Status 4 means not collected, and 1 or 3 mean collected; any other
						// status leaves icon and flag as they are.
						if(status == 4)
						{
							shou_btn.setImageResource(R.drawable.xin);
							is_collected = 0;
						}
						if(status == 1)
						{
							shou_btn.setImageResource(R.drawable.xin_);
							is_collected = 1;
						}
						if(status == 3)
						{
							shou_btn.setImageResource(R.drawable.xin_);
							is_collected = 1;
						}
						String string = jsonObject.getString("info");
						showCustomToast(string);
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					// Collection failures are not reported.
					break;
				}
				break;
			}
		}};
		String aid = "";
		/**
		 * Quantity for add to cart; starts at 1 and is kept by the plus and minus buttons.
		 */
		int count = 1;
		/**
		 * One slot per spec group holding the chosen option's attr_price; a group with no pick
		 * adds 0.
		 */
		float[] guigeprice;
		ImageView btn_jian, btn_jia;

		/**
		 * Listener for one spec group that re-adds all chosen surcharges to the base price
		 * whenever a choice changes.
		 */
		class mOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
			int index;
			public mOnCheckedChangeListener(int i) {
				this.index = i;
			}
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's tag is the SpecInfo stored when the group was built in
				// getView.
				RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
				SpecInfo info = (SpecInfo) radioButton.getTag();
				guigeprice[index] = info.attr_price;
				// With pro_price 20, group 0 priced 5 and group 1 priced 2.5 the text becomes
				// "￥27.5"; a group not yet picked adds 0.
				float all_price = pro_price;
				for (int i = 0; i < guigeprice.length; i++) {
					all_price = all_price + guigeprice[i];
				}
				price.setText("￥"+all_price);
			}
		}
		/**
		 * Spec groups in the order of the guige array, so index i here matches slot i of
		 * guigeprice.
		 */
		List<FlowRadioGroup> GroupList  = new ArrayList<FlowRadioGroup>();
		public void getView(final LinearLayout view, JSONArray mDatas) throws JSONException {
			// With an empty array no groups are built, guigeprice stays null, and add to cart
			// needs no spec choice.
			if(mDatas.length() != 0){
				guigeprice = new float[mDatas.length()];
				for (int i = 0; i < mDatas.length(); i++) {
					View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_radiogroup_item, null);
					FlowRadioGroup group = (FlowRadioGroup) item.findViewById(R.id.group);
					TextView text = (TextView) item.findViewById(R.id.text);
					// 动态添加文本
					JSONObject jsonObject = mDatas.getJSONObject(i);
					JSONArray array = jsonObject.getJSONArray("data");
					text.setText(jsonObject.getString("name")+"：");
					for (int j = 0; j < array.length(); j++) {
						// 动态生成RadioButton单选按钮组件
							jsonObject = array.getJSONObject(j);
							// Each option button carries a SpecInfo with its id and surcharge,
							// read back for the cart request and the price sum.
							SpecInfo temp = new SpecInfo();
							temp.attr_price = (float) jsonObject.getDouble("attr_price");
							temp.id = jsonObject.getString("id");
							RadioButton tempButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.inflater_radiobutton, null);
							tempButton.setText(jsonObject.getString("name"));
							RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams2.setMargins(10, 5, 10, 5);
							tempButton.setTag(temp);
							group.addView(tempButton,layoutParams2);
					}
					// The group index tells the listener which guigeprice slot to overwrite.
					group.setOnCheckedChangeListener(new mOnCheckedChangeListener(i));
					GroupList.add(group);
					view.addView(item);
				}
			}
		}

		/**
		 * Pager adapter over the three prebuilt page views; each view is its own page key.
		 */
		public class MyViewPagerAdapter extends PagerAdapter {
			private List<View> mListViews;

			public MyViewPagerAdapter(List<View> mListViews) {
				this.mListViews = mListViews;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in the list and is added again when the page
				// comes back.
				container.removeView(mListViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mListViews.get(position), 0);
				return mListViews.get(position);
			}

			@Override
			public int getCount() {
				return mListViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Page keys are the views themselves, so identity decides the match.
				return arg0 == arg1;
			}
		}

		private class MyOnClickListener implements OnClickListener {
			private int index = 0;

			public MyOnClickListener(int i) {
				index = i;
			}

			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		}

		public class MyOnPageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The selected page's tab gets the lighter background and the other two the darker
				// one.
				switch (arg0) {
				case 0:
					textView1.setBackgroundColor(Color.parseColor("#f2f2f2"));
					textView2.setBackgroundColor(Color.parseColor("#d8d8d8"));
					textView3.setBackgroundColor(Color.parseColor("#d8d8d8"));
					break;
				case 1:
					textView1.setBackgroundColor(Color.parseColor("#d8d8d8"));
					textView2.setBackgroundColor(Color.parseColor("#f2f2f2"));
					textView3.setBackgroundColor(Color.parseColor("#d8d8d8"));
					break;
				case 2:
					textView1.setBackgroundColor(Color.parseColor("#d8d8d8"));
					textView2.setBackgroundColor(Color.parseColor("#d8d8d8"));
					textView3.setBackgroundColor(Color.parseColor("#f2f2f2"));
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result code 2 repeats the action that asked for login; any other result does
			// nothing.
			switch (resultCode) {
			case 2:
				switch (requestCode) {
				// Same spec check and cart request as add_btn, using the quantity and choices set
				// before login.
				case 5://加入购物车
					String guigeString = "", goods_attr = "";
					for (int i = 0; i < GroupList.size(); i++) {
						int id = GroupList.get(i).getCheckedRadioButtonId();
						if (id == -1) {
							showCustomToast("请选择规格");
							return;
						}
						guigeString += ((RadioButton) findViewById(id)).getText() + "|";
						goods_attr += ((SpecInfo)findViewById(id).getTag()).id + ",";
					}
					if(guigeString.length() > 0)
						guigeString = guigeString.substring(0, guigeString.length()-1);//去掉最后一个|
					if(goods_attr.length() > 0)
						goods_attr = goods_attr.substring(0, goods_attr.length()-1);
					showLoadingDialog("请稍候");
					httpClient.PostConnection(Qurl.mallcart, "cart=" + aid + "||" + count + "&goods_attr=" + guigeString + "&goods_attr_id=" + goods_attr, null, 1, handler2);
					break;
				case 4:
					// Repeats the collection request; handler2 dismisses the dialog even though
					// none was shown here.
					httpClient.PostConnection(Qurl.addcollection_url, "aid="+aid + "&is_collected="+ is_collected, null, 2, handler2);
					break;
				case 6:
					startActivity(new Intent(mContext, ShoppingCarActivity.class));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		//购物车数量
		public void showcount(int count){
			if(BadgeView == null)
				BadgeView = (TextView) findViewById(R.id.badgeview);
			// 0 or less hides the badge, 100 and up show "...", and 7 shows "7".
			if(count <= 0){
				BadgeView.setVisibility(View.GONE);
			}else if(count > 99){
				BadgeView.setVisibility(View.VISIBLE);
				BadgeView.setText("...");
			}else{
				BadgeView.setVisibility(View.VISIBLE);
				BadgeView.setText(count+"");
			}
		}
		public void getconut(){
			// Tag 7 sends the cart count reply to case 7 of handler.
			QHttpClient.get(mContext).PostConnection(Qurl.app_footicon, "type=1", null, 7, handler);
		}
		
}
