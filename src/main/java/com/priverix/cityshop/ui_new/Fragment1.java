/*
 * Runs the shop's home tab. It posts to the home endpoint with tag 1, and the Handler turns the
 * JSON reply into snow-effect settings, a poster click target, share fields and a rebuilt list of
 * content blocks in addlt. A location lookup can offer to switch city, and the city picker's
 * result also triggers a reload; each path sends a new home request through the same Handler.
 * Handler tags 5 and 7 read the share fields saved by an earlier tag-1 reply, so a share only has
 * a URL and title after one successful home load.
 */
package com.priverix.cityshop.ui_new;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.Zxing.demo.GetCodeActivity;
import com.priverix.cityshop.baidu.BaiduUtil;
import com.priverix.cityshop.base.BaseDialog;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.util.StaticValue;
import com.priverix.cityshop.common.util.ViewUtils;
import com.priverix.cityshop.ui.search.SearchActivity;
import com.priverix.cityshop.view.RefreshableView;
import com.priverix.cityshop.view.flake.SnowShow;
import com.priverix.cityshop.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment {

	/**
	 * Created and registered in onCreate; only the Handler's tag 5 and 7 branches use it to send
	 * share requests.
	 */
	private IWXAPI api;
	SparseArray<ImageView> Focus_imageViews = new SparseArray<ImageView>();
	public ArrayList<JSONObject> select_list = new ArrayList<JSONObject>();
	private LinearLayout addlt;
	RefreshableView homelt;
	View erweima, diqu;
	TextView diqutv;
	/**
	 * Filled only by a successful tag-1 reply; until then they are null when the share branches
	 * read them.
	 */
	String shareurl, sharecontent, sharepicurl;
	ArrayList<JSONObject> arrayList;
	BaseDialog baseDialog2;
	Drawable star;
	ArgbEvaluator evaluator = new ArgbEvaluator();

	/**
	 * Makes a per-request id by appending the current time in milliseconds to the type: "webpage"
	 * at 12345 ms gives "webpage12345", and a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored in mView rather than returned here; what is returned is
		// the base class's onCreateView result.
		mView = inflater.inflate(R.layout.fragment1_1, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is the tag given to PostConnection (1 for the home endpoint) and arg2 is
			// checked against 200; any other status takes the default branch.
			switch (msg.arg1) {
			case 1:
				// Both the pull-to-refresh state and the loading dialog are cleared before the
				// status is checked, so they end on failure too.
				homelt.finishRefresh();
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// The raw reply is written out through Utils.saveFile under the name "zzz"
						// before it is parsed.
						Utils.saveFile(jsonObject + "", "zzz");
						try {
							// "snowshow" and "seconds" are optional; when either is missing, the
							// StaticValue from an earlier reply or its default stays in force.
							if (jsonObject.has("snowshow")) {
								StaticValue.snowshow = jsonObject.getInt("snowshow");
							}
							if(jsonObject.has("seconds")){
								StaticValue.time = jsonObject.getInt("seconds");
							}
							if (StaticValue.snowshow == 1) {
								SnowShow.startAnim(getActivity(), StaticValue.time);
							}
							
							// "posters", "share" and "content" are required. A missing key throws
							// JSONException into the catch below and skips every later step, so a
							// reply without "share" leaves the old share fields and the old
							// content views in place.
							final String imgurl=jsonObject.getJSONObject("posters").getString("link_value");
							
							// The listener is replaced on each reply, so a click opens the newest
							// poster link; isFastDoubleClick stops a double tap from opening two
							// pages.
							homelt.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!CommonUtil.isFastDoubleClick()) {
										Intent intent = new Intent(mContext,
												Child_Activity.class);
										intent.putExtra("http_url", imgurl);
										startActivity(intent);
									}
								}
							});
							
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("share");
							shareurl = jsonObject2.getString("link");
							sharecontent = jsonObject2.getString("content");
							sharepicurl = jsonObject2.getString("picurl");
							initaddlt(jsonObject.getJSONArray("content"));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("当前无网络连接");
					break;
				}
				break;
			case 5:
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {

						// Tag 5 expects a Bitmap in msg.obj to use as the thumbnail and shares the
						// saved link to the timeline scene. Tag 7 below is the same except that it
						// uses the session scene.
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareurl;
						WXMediaMessage msg1 = new WXMediaMessage(webpage);
						msg1.title = sharecontent;
						msg1.description = sharecontent;
						msg1.thumbData = Util.bmpToByteArray((Bitmap) msg.obj,
								true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg1;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
					break;
				default:
					showCustomToast("网络连接失败");
					break;
				}
				break;
			case 7:
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {

						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareurl;
						WXMediaMessage msg1 = new WXMediaMessage(webpage);
						msg1.title = sharecontent;
						msg1.description = sharecontent;
						msg1.thumbData = Util.bmpToByteArray((Bitmap) msg.obj,
								true);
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

			}
			
		};
	};

	protected void initViews() {
		// A pull-to-refresh sends the same tag-1 home request; the init() call after it is empty
		// in this class.
		homelt = (RefreshableView) findViewById(R.id.lt);
		homelt.setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh(RefreshableView view) {
				QHttpClient httpClient = new QHttpClient(mContext);
				httpClient.PostConnection(Qurl.homeapppage_lemuji, "", null, 1,
						handler);// 首页接口
				init();
			}
		});
	}

	@Override
	protected void initEvents() {
		// addlt must be assigned before the home request below is sent, because the tag-1 reply
		// calls initaddlt, which uses it.
		addlt = (LinearLayout) findViewById(R.id.addlt);
		erweima = findViewById(R.id.erweima);
		diqu = findViewById(R.id.diqu);
		diqutv = (TextView) findViewById(R.id.diqutv);
		diqutv.setText(mSession.getCity());
		diqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(mContext, CityList.class);
					startActivityForResult(intent, 101);
				}

			}
		});
		erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(mContext, GetCodeActivity.class);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(mContext, SearchActivity.class);
					startActivity(intent);
				}

			}
		});
		// Initial load: the dialog shown here is dismissed by the Handler's tag-1 branch, whatever
		// the reply's status.
		showLoadingDialog("加载中...");
		QHttpClient httpClient = QHttpClient.get(mContext);
		httpClient.PostConnection(Qurl.homeapppage_lemuji, "", null, 1, handler);// 首页接口

		BaiduUtil baiduUtil = new BaiduUtil(mContext);
		// Only the JSON location callback and onCitySuccess do anything; the other callbacks are
		// empty.
		baiduUtil.start(new BaiduUtil.onLocationCompleteListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLocationSuccess(double latitude, double longidude,
					String address) {
			}

			@Override
			public void onLocationSuccess(String json) {
				mSession.setLocation(json);
			}

			@Override
			public void onError(String data) {
			}

			@Override
			public void onCitySuccess(String province, String city,
					String district) {
				// With no saved province or city, the located one is saved first. The comparison
				// below then finds them equal, so no prompt appears. Example: saved "" and "" and
				// located P and C gives saved P and C, and no dialog. A saved city that differs
				// from the located one opens dialog2.
				if (mSession.getProvince().equals("")
						|| mSession.getCity().equals("")) {
					mSession.setCityandprovince(province, city, district);
				}
				if (!(province + city).equals(mSession.getProvince()
						+ mSession.getCity())) {
					dialog2(province, city, district);
				}
			}
		});
	}

	@Override
	protected void init() {

	}

	/**
	 * Asks whether to switch to the located city. Confirming saves it, updates the label and sends
	 * two requests: one to the ad endpoint with tag 2 and one to the home endpoint with tag 1.
	 * This Handler has branches only for tags 1, 5 and 7. Cancelling just closes the dialog.
	 */
	public void dialog2(final String province, final String city,
			final String district) {
		baseDialog2 = BaseDialog
				.getDialog(mContext, "帮帮超市", "定位到您当前在" + city + "\n需要切换城市吗",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
								Session.get(mContext).setCityandprovince(province,city, district);
								diqutv.setText(mSession.getCity());
								showLoadingDialog("加载中...");
								QHttpClient httpClient =new QHttpClient(mContext);
								httpClient.PostConnection(Qurl.mallad_url, "type=index_ad", null, 2, handler);
								httpClient.PostConnection(Qurl.homeapppage_lemuji,"", null, 1,handler);// 首页接口
								init();

								// Checks the dialog is showing before dismissing it, so a second
								// tap does not dismiss twice.
								if (baseDialog2.isShowing()) {
									baseDialog2.dismiss();
								}
							}
						}, "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
								if (baseDialog2.isShowing()) {
									baseDialog2.dismiss();
								}
							}
						});
		baseDialog2.show();
	}

	/**
	 * Clears addlt, then adds views for each element according to its int "type": 24 goes to
	 * GetView24 and 22 goes to GetView22, and other types are skipped. A missing "type" throws and
	 * stops the loop, leaving the items already added in place. The cast needs mContext to be an
	 * Activity.
	 */
	private void initaddlt(JSONArray array) throws JSONException {
		addlt.removeAllViews();
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				ViewUtils utils = new ViewUtils((Activity) mContext);
				JSONObject jsonObject = array.getJSONObject(i);

				int type = jsonObject.getInt("type");
				switch (type) {
				case 24:
					utils.GetView24(jsonObject, addlt,mScreenWidth);
					break;

				case 22:
					utils.GetView22(jsonObject, addlt, mScreenWidth);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 1 reloads the home data without a loading dialog. Request 101 from
		// CityList with result 101 reloads with a dialog and refreshes the city label from the
		// session.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				QHttpClient httpClient = QHttpClient.get(mContext);
				httpClient.PostConnection(Qurl.homeapppage_lemuji, "", null, 1,
						handler);// 首页接口
				break;

			default:
				break;
			}
			break;
		case 101:
			switch (resultCode) {
			case 101:
				showLoadingDialog("加载中...");
				QHttpClient httpClient = QHttpClient.get(mContext);
				httpClient.PostConnection(Qurl.homeapppage_lemuji, "", null, 1,
						handler);
				init();
				diqutv.setText(mSession.getCity());
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
