/*
 * Builds the account page as a LinearLayout: the constructor inflates the layout, creates and
 * registers the WeChat API, and wires the header buttons, avatar and summary rows to this view's
 * onClick. Each onRefresh asks MysInfoPresenter for account data. On success it caches strings
 * later passed as intent extras, fills the income, balance and points texts, writes profile fields
 * into Session, and rebuilds the module grid. Each module tile carries its module type as its view
 * id. The cached extras keep their initial values until a refresh succeeds. A Handler turns share
 * payloads and thumbnail bitmaps into WeChat webpage shares.
 */
package com.priverix.cityshop.ui.mys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.SignInActivity;
import com.priverix.cityshop.Zxing.demo.GetCodeActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.widget.FlowLinearLayout2;
import com.priverix.cityshop.common.widget.XCRoundImageView;
import com.priverix.cityshop.model.Module;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui.coupons.CouponsActivity;
import com.priverix.cityshop.ui.mylibrary.income.IncomeActivity;
import com.priverix.cityshop.ui.mys.bill.BillActivity;
import com.priverix.cityshop.ui.mys.distributorinvite.DistributorInviteActivity;
import com.priverix.cityshop.ui.mys.info.MysInfo;
import com.priverix.cityshop.ui.mys.mydistributor.MyDistributorActivity;
import com.priverix.cityshop.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;
import com.priverix.cityshop.ui.mys.setting.HelpAndFeedbackActivity;
import com.priverix.cityshop.ui.mys.setting.OpinionFeedbackActivity;
import com.priverix.cityshop.ui.mys.setting.SettingActivity;
import com.priverix.cityshop.ui.mys.yue.YueManageActivity;
import com.priverix.cityshop.ui.order.OrderActivity;
import com.priverix.cityshop.ui.product.ProductShareDialog;
import com.priverix.cityshop.ui.shoucang.ShoucangActivity;
import com.priverix.cityshop.ui.tuangou.JifenListActivity;
import com.priverix.cityshop.ui.tuangou.RemindListActivity;
import com.priverix.cityshop.ui.tuangou.ShiyongRecordActivity;
import com.priverix.cityshop.ui_new.Reviews;
import com.priverix.cityshop.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyView extends LinearLayout implements View.OnClickListener {
	/**
	 * Last successful account response; null until the first refresh succeeds, and module tile
	 * clicks read this field at click time, so they always see the latest response.
	 */
	MysInfo info;
	/**
	 * Static, so every MyView shares it and each new instance overwrites it with its own context.
	 */
	private static Context mContext;
	private FlowLinearLayout2 flowLiner;
	private TextView tv_user, tv_level, tv_jifen, tv_yue;
	private TextView tv_left;
	ImageView btn_tip;
	private String link;
	private String title;
	private String content;
	private String picurl;
	private String control_url;
	private TextView tv_today_income, tv_yesterday_income, tv_yu_e, tv_leftmoneyman;
	private TextView tv_right;
	private View linear_invite, linear_order, linear_compous, linear_collection, linear_wallet;
	private View linear_service, linear_shiyong, linear_tuangou, linear_tuandui;
	/**
	 * Public and static, so it refers to the avatar of the most recently initialised MyView.
	 */
	public static XCRoundImageView iv_head;
	/**
	 * Invitation code sent to the invite screen; empty until a refresh succeeds.
	 */
	private String yaoqingma = new String();

	/**
	 * Points and coupon values kept as strings for intent extras; null before the first successful
	 * refresh.
	 */
	String integral;
	String coupons;
	private String service_tel = new String();
	private String wxplatform_url = new String();
	private String contact_num = "";
	private String is_personverify = "";
	private String is_show_tixian = new String();
	ProductShareDialog productShareDialog;
	private TextView tv_qiandao;
	private IWXAPI api;

	public MyView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_my, this);
		// The same id is used to create and register the API; the Handler and the share dialog
		// send through this instance.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		// Runs after inflate, because every findViewById in init needs the inflated children.
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("我的");
		findViewById(R.id.iv_back_1).setVisibility(View.GONE);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("账单");
		tv_left.setOnClickListener(this);
		// The bill and settings header texts get listeners but start GONE, so their onClick cases
		// run only if something later makes them visible.
		tv_left.setVisibility(View.GONE);
		btn_tip = (ImageView) findViewById(R.id.btn_tip);
		btn_tip.setImageResource(R.drawable.homepage_shao);
		btn_tip.setOnClickListener(this);
		btn_tip.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("设置");
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.GONE);
		iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_today_income = (TextView) findViewById(R.id.tv_today_income);
		tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
		// tv_yue is looked up a second time here, with the same id, so it still points at the same
		// view.
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_leftmoneyman = (TextView) findViewById(R.id.tv_leftmoneyman);
		tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);
		tv_qiandao.setOnClickListener(this);
		
		// These rows, the header buttons, the avatar and the sign-in text all go through onClick
		// below by resource id; linear_yesterday_income has no case there, so its clicks reach
		// default and do nothing.
		findViewById(R.id.linear_jifen).setOnClickListener(this);
		findViewById(R.id.linear_yue).setOnClickListener(this);
		findViewById(R.id.linear_personal_info).setOnClickListener(this);
		findViewById(R.id.linear_today_income).setOnClickListener(this);
		findViewById(R.id.linear_yesterday_income).setOnClickListener(this);
		
		flowLiner = (FlowLinearLayout2) findViewById(R.id.flowLiner);

	}

	private void initMyInfo() {

		// Sends an empty second argument; only response code 1 updates the page, while other codes
		// and onFailure leave the previous content in place.
		MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				if (code == 1) {
					info = (MysInfo) objectInfos;
					control_url = info.getControl_url();
					contact_num = info.getContact_num();
					is_show_tixian = info.getIs_show_tixian();
					wxplatform_url = info.getWxPlatform_url();
					is_personverify = info.getIs_personverify();
					link = info.getLink();
					title = info.getTitle();
					content = info.getContent();
					picurl = info.getPicurl();

					// Appending "" turns whatever the getter returns into a string for the extras,
					// e.g. 120 becomes "120".
					integral = info.getJifen() + "";
					coupons = info.getYouhui() + "";
					yaoqingma = info.getYaoqingma();
					service_tel = info.getCustom_service_phone();

					// The displayed name comes from Session, not from this response.
					tv_user.setText(Session.get(mContext).getUsername());
					tv_level.setText(info.getCurr_lvl_name());

					tv_today_income.setText(Utils.getPrice2(info.getTshouru()));
					tv_yesterday_income.setText(Utils.getPrice2(info.getYshouru()));
					tv_yue.setText(Utils.getPrice1(info.getMoney()));
					tv_jifen.setText(Utils.getPrice4(info.getJifen() + ""));
					tv_leftmoneyman.setText(Utils.getPrice2(info.getSave_money()));
					// Stores avatar URL, real name and other phone in Session, replacing any
					// earlier values.
					Session.get(mContext).setImgUrl(info.getUser_avatar());
					Session.get(mContext).setRealname(info.getUser_name());
					Session.get(mContext).setOther_phone(info.getOtherTel());
					// Clears the tiles from the previous refresh, so repeated refreshes do not
					// stack duplicate tiles.
					flowLiner.removeAllViews();
					for (int i = 0; i < info.getModulelist().size(); i++) {
						final Module module = info.getModulelist().get(i);
						View view = View.inflate(mContext, R.layout.my_flower_view, null);
						ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						// the view id carries the module type, dispatched in the listener below
						view.setId(module.type);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dispatches on the module type stored as the view id: 1 orders as
								// seller on the first tab, 2 ShoucangActivity, 3 coupons, 4
								// Reviews, 5 the web page at control_url, 6 share dialog, 7 help,
								// 8 feedback, 9 dialer, 10 settings; any other type does nothing.
								switch (v.getId()) {
								case 1:
									Intent intent = new Intent(mContext, OrderActivity.class);
									intent.putExtra("is_seller", 1);
									intent.putExtra("current", 0);
									mContext.startActivity(intent);
									break;
								case 3:
									mContext.startActivity(new Intent(mContext, CouponsActivity.class));

									break;
								case 2:
									mContext.startActivity(new Intent(mContext, ShoucangActivity.class));
									break;
								case 4:
									mContext.startActivity(new Intent(mContext, Reviews.class));
									break;
								case 5:
									intent = new Intent(mContext, Child_Activity.class);
									intent.putExtra("http_url", control_url);
									mContext.startActivity(intent);

									break;

								case 6:
									// A new dialog is built on each tap from the current info, so
									// a later refresh changes what gets shared.
									productShareDialog = new ProductShareDialog(mContext, api, info.getTitle(),
											info.getContent(), info.getPicurl(), info.getLink());
									productShareDialog.show();
									break;
								case 7:
									intent = new Intent(mContext, HelpAndFeedbackActivity.class);
									mContext.startActivity(intent);
									break;
								case 8:
									mContext.startActivity(new Intent(mContext, OpinionFeedbackActivity.class));
									break;
 
								case 9:
									// ACTION_DIAL only opens the dialer with the number filled in;
									// the user still places the call.
									mContext.startActivity(new Intent("android.intent.action.DIAL", Uri
											.parse("tel:" + info.getCustom_service_phone())));
									break;
								case 10:
									intent = new Intent(mContext, SettingActivity.class);
									intent.putExtra("is_show_tixian", is_show_tixian);
									intent.putExtra("contact_num", contact_num);
									intent.putExtra("service_tel", info.getCustom_service_phone());
									// putShareExtras adds the share texts and verification flag on
									// top of these three extras.
									mContext.startActivity(putShareExtras(intent));
								}
							}
						});
						flowLiner.addView(view);
						// The local drawable shows until ImageLoader replaces it with the module
						// icon.
						img_pic.setImageResource(R.drawable.mys_collect);
						ImageLoader.getInstance().displayImage(module.icon, img_pic);
						tv_name.setText(module.title);
						// is_show 0 keeps the tile among the children but GONE, so it takes no
						// space.
						if (module.is_show == 0) {
							view.setVisibility(View.GONE);
						}
					}
					// 0 means not yet signed in today; any other value shows the history label.
					if (info.getToday_is_already_sign_in()==0) {
						tv_qiandao.setText("签到");
					}else {
						tv_qiandao.setText("签到历史");
					}

					ImageLoader.getInstance().displayImage(info.getUser_avatar(), iv_head);

				}
			}

			@Override
			public void onFailure(String info) {
			}
		});

	}

	/**
	 * Routes header, avatar and row clicks by view id. Numeric cases 1 to 10 match only views
	 * whose id was set to that number, while the named cases match the resource ids wired in init.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 1:
			mContext.startActivity(new Intent(mContext, ShoucangActivity.class));
			break;
		case 2:
			mContext.startActivity(new Intent(mContext, ShiyongRecordActivity.class));
			break;
		case 3:
			mContext.startActivity(new Intent(mContext, RemindListActivity.class));
			break;
		case 4:
			mContext.startActivity(new Intent(mContext, MyDistributorActivity.class));
			break;
		case 5:
			Intent intent = new Intent(mContext, OrderActivity.class);
			intent.putExtra("is_seller", 1);
			intent.putExtra("current", 0);
			mContext.startActivity(intent);
			break;
		case 6:
			intent = new Intent(mContext, DistributorInviteActivity.class);
			intent.putExtra("yaoqingma", yaoqingma);
			mContext.startActivity(intent);
			break;

		case 7:
			intent = new Intent(mContext, YueManageActivity.class);
			intent.putExtra("integral", integral);
			intent.putExtra("coupons", coupons);
			mContext.startActivity(intent);
			break;
		case 8:
			intent = new Intent(mContext, HelpAndFeedbackActivity.class);
			mContext.startActivity(intent);
			break;
		case 9:
			intent = new Intent(mContext, Child_Activity.class);
			intent.putExtra("http_url", control_url);
			mContext.startActivity(intent);
			break;
		case 10:
			intent = new Intent(mContext, OpinionFeedbackActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.linear_personal_info:
			intent = new Intent(mContext, PersonalInfoSettingActivity.class);
			intent.putExtra("contact_num", contact_num);
			intent.putExtra("is_personverify", is_personverify);
			intent.putExtra("is_show_tixian", is_show_tixian);
			mContext.startActivity(intent);
			break;
		case R.id.tv_left:
			mContext.startActivity(new Intent(mContext, BillActivity.class));
			break;
		case R.id.tv_right:
			intent = new Intent(mContext, SettingActivity.class);
			intent.putExtra("contact_num", contact_num);
			intent.putExtra("service_tel", service_tel);
			mContext.startActivity(putShareExtras(intent));
			break;
		case R.id.btn_tip:
			mContext.startActivity(new Intent(mContext, GetCodeActivity.class));
			break;

		case R.id.iv_head:
			intent = new Intent(mContext, PersonalInfoSettingActivity.class);
			intent.putExtra("contact_num", contact_num);
			intent.putExtra("is_personverify", is_personverify);
			intent.putExtra("is_show_tixian", is_show_tixian);
			mContext.startActivity(intent);

			break;
		case R.id.tv_qiandao:

			// Code 0 opens SignInActivity, code 1 shows a success toast and switches the label to
			// history, other codes are ignored; a failed request shows a network error toast.
			MysInfoPresenter.signIn(mContext, "sign_in",  new MysInfoInterface.SignIn() {
				
					@Override
					public void onSuccess(int code, Object objectInfos) {
						switch (code) {
						case 0:
							Intent intent = new Intent(mContext, SignInActivity.class);
							mContext.startActivity(intent);
							break;
						
						case 1:
							Utils.showCustomToast(mContext, "签到成功");
							tv_qiandao.setText("签到历史");
							break;
						default:
							break;
						}
					}
				
					@Override
					public void onFailure(String info) {
						Utils.showCustomToast(mContext, "网络异常，请稍候再试");
					}
				});
			break;
		case R.id.linear_jifen:
			intent = new Intent(mContext, JifenListActivity.class);
			intent.putExtra("integral", integral);
			mContext.startActivity(intent);
			break;
		case R.id.linear_yue:
			intent = new Intent(mContext, YueManageActivity.class);
			// The balance row sends the withdrawal flag as well, unlike numeric case 7, which
			// opens the same screen without it.
			intent.putExtra("integral", integral);
			intent.putExtra("coupons", coupons);
			intent.putExtra("is_show_tixian", is_show_tixian);
			mContext.startActivity(intent);
			break;
		case R.id.linear_today_income:
			intent = new Intent(mContext, IncomeActivity.class);
			intent.putExtra("flag", 2);
			// Today's date as yyyy-MM-dd in the device's default time zone.
			intent.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			mContext.startActivity(intent);
			break;
		
		default:
			break;
		}
	}

	/**
	 * Each call starts a new request; nothing here schedules it, so the page stays empty until a
	 * caller refreshes.
	 */
	public void onRefresh() {
		initMyInfo();
	}

	/** What settings shows and shares: the official account's picture, verification and the share texts. */
	private Intent putShareExtras(Intent intent) {
		// Returns the same intent it was given, so the call can sit inside startActivity.
		intent.putExtra("wxplatform_url", wxplatform_url);
		intent.putExtra("is_personverify", is_personverify);
		intent.putExtra("link", link);
		intent.putExtra("content", content);
		intent.putExtra("picurl", picurl);
		intent.putExtra("title", title);
		return intent;
	}

	static Dialog getImgDialog;
	Dialog shareDialog;
	private String shareurl;
	private String sharecontent;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. arg1 selects the stage and arg2 the status, where 200 takes the success branch and
	 * anything else shows a connection failure toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stages 3 and 5 carry the JSON share payload and request its thumbnail, passing 4 or
			// 6 respectively; stages 4 and 6 turn that bitmap into a WeChat send.
			switch (msg.arg1) {
			case 3:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							// A missing key throws, the catch below prints the trace, and no
							// thumbnail is requested, so no share follows.
							shareurl = jsonObject.getString("appAndriod");
							sharecontent = jsonObject.getString("content");
							MyImageLoader.getInstance().Getbitmap(mContext, jsonObject.getString("picurl"), 4,
									handler, 300);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 4:
			case 6:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						// A null bitmap with status 200 sends nothing and shows no toast.
						WXWebpageObject webpage = new WXWebpageObject();
						// shareurl and sharecontent were set by the preceding stage-3 or stage-5
						// message, so this relies on that stage arriving before its bitmap.
						webpage.webpageUrl = shareurl;
						WXMediaMessage msg1 = new WXMediaMessage(webpage);
						msg1.title = sharecontent;
						msg1.description = sharecontent;

						msg1.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// Tagged "webpage" followed by the current millisecond clock, so
						// consecutive requests get distinct transaction strings.
						req.transaction = buildTransaction("webpage");
						req.message = msg1;
						// Stage 4 posts to the WeChat timeline, stage 6 to a chat.
						req.scene = msg.arg1 == 6 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);

					}
					break;
				default:
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 5:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							shareurl = jsonObject.getString("appAndriod");
							sharecontent = jsonObject.getString("content");
							MyImageLoader.getInstance().Getbitmap(mContext, jsonObject.getString("picurl"), 6,
									handler, 300);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;

			default:
				break;
			}

		}
	};

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
