/*
 * Runs the order confirmation screen for two flows: a cart checkout (intent extra "from" is 1, the
 * default) and a direct single-product purchase (any other value). getCheckList loads the order
 * summary, then getCouponsList loads coupons priced against it. The user picks an address or
 * coupon in child activities; both come back through onActivityResult with request code 1 and are
 * told apart by result code 1 or 2. The pay button validates input, optionally runs CheckRealName,
 * builds the query with allparams, adds the pay method in check, posts it in gerateOrder, and
 * hands off to Alipay or WeChat in payWay. The price fields all_price, order_price, postMoney and
 * coupons_value, plus dijiaquan_id, are shared by every step and kept in step as responses and
 * results arrive.
 */
package com.priverix.cityshop.ui.shoppingcar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.alipay.AliPayUtil;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.address.AddressActivity;
import com.priverix.cityshop.ui.coupons.CouponsActivity;
import com.priverix.cityshop.ui.coupons.CouponsInfo;
import com.priverix.cityshop.ui.coupons.presenter.CouponsListInterface;
import com.priverix.cityshop.ui.coupons.presenter.CouponsListPresenter;
import com.priverix.cityshop.ui.login.EditPayPasswordActivity;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.mys.personalinfo.RealNameCheckActivity;
import com.priverix.cityshop.ui.pay.FailPayActivity;
import com.priverix.cityshop.ui.pay.FinishPayActivity;
import com.priverix.cityshop.ui.pay.PayInfo;
import com.priverix.cityshop.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.cityshop.ui.shoppingcar.presenter.CarListPresenter;
import com.priverix.cityshop.wxapi.WxPayActivity;
import com.ixbenex.ui.component.MyDateTimePickerDialog;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定订单
 */
public class SureOrderActivity extends WxPayActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView tv_title, tv_coupons_value2, tv_rule,
			tv_sure_price, tv_goods_count, tv_postmoney, tv, tv_phone_num__address, tv_contact_address_address, tv_contact_name_address, tv_zhifubaopay_left, tv_wxpay_left, tv_single_price, tv_use_deadline, tv_conpons_cont, tv_coupons_describle, tv_coupons_min, tv_coupons_value1, radiotv_remain_pay, tv_all_price;
	private View layout_wx_pay, layout_zifubao_pay, isAlreadyRealNameCheck;
	private RadioButton radio_remain_pay, radio_wx_pay, radio_zifubao_pay;
	private LinearLayout layout_time, linear, layout_remain_pay2,
			liner_imgview, layout_invoice, layout_phoneImei;
	private RelativeLayout relayout_modifyconpons, relayout_useconpons, layout_normaladdress2, layout_normaladdress1;
	private CheckBox cbx_invoice, cbx_phoneImei;
	private Button btn_pay;
	private EditText edit_contract_num, edit_invoice_title;
	private ArrayList<ShoppingCarInfo> lists;
	private ImageView img_normal;
	MyDateTimePickerDialog dateTimePickerDialog;
	/**
	 * For a cart order, id is appended after "&" into the order query as it stands, so it must
	 * already be a query fragment; transport_id is resent to AddressActivity.
	 */
	private String id = new String(), transport_id = new String(),
			type = "address";
	/**
	 * Sea_amoy equal to "1" turns on the real-name notice and the CheckRealName path; verify_order
	 * is sent back unchanged in the order request.
	 */
	private String Sea_amoy = "", verify_order = new String();
	/**
	 * all_price is the total including postage, and the payable amount shown is all_price minus
	 * coupons_value; order_price is the goods total for a cart but the single unit price for a
	 * direct purchase.
	 */
	double all_price = 0, order_price, coupons_value, postMoney = 0,
			remain_money = 0;
	TextView tv_time;
	/**
	 * "0" means no delivery time has been picked; getStringToDate maps it to 0, so the request
	 * then carries express_time=0.
	 */
	String GetTime = "0";
	private int from;
	/**
	 * allnum is the item count used to multiply the unit price in direct-purchase mode; w is a
	 * fifth of the screen width and sizes the square cart thumbnails.
	 */
	private int allnum = 1, w;

	/**
	 * Reacts only when arg1 is 1: arg2 200 just closes the loading dialog, any other arg2 shows a
	 * no-network toast and finishes the activity; every other arg1 only closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					dismissLoadingDialog();
					return;
				default:
					showCustomToast("无网络连接");
					finish();
					dismissLoadingDialog();
					return;
				}
			default:
				break;
			}
			dismissLoadingDialog();
		}
	};

	/**
	 * Filled either from the server's default address or from the AddressActivity result; an empty
	 * dijiaquan_id means no coupon is applied.
	 */
	private String contact_id = "", address = "", area_name = "", area_id = "",
			city_id = "", phone_num = "", contact_name = "",
			dijiaquan_id = "";
	private String useStatus = "";
	
	//个人信息必填,自检过程返回的id
	private String personverifyid = "";

	/**
	 * The "from" extra picks the layout, cart or direct purchase, and must be read before init
	 * because the two layouts hold different views, such as layout_detail and tv_name.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getIntExtra("from", 1);
		LinearLayout linearLayout;
		if (from == 1) {
			linearLayout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.shoppingcar_sure_order_activity, null);// 购物车确认订单
		} else {
			linearLayout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.payright_sure_order_activity, null);// 直接购买
		}
		setContentView(linearLayout);
		init(from);
	}

	/**
	 * Swaps the empty "choose an address" panel for the filled one. A name longer than four
	 * characters is cut, so a six-character name shows its first four plus "...".
	 */
	private void initDefaultAddress() {
		layout_normaladdress1.setVisibility(View.GONE);
		layout_normaladdress2.setVisibility(View.VISIBLE);
		img_normal.setAlpha(1.0f);
		if (contact_name.length() > 4) {
			tv_contact_name_address.setText("收货人："+contact_name.substring(0, 4)
					+ "...");

		} else {
			tv_contact_name_address.setText("收货人："+contact_name);
		}

		tv_phone_num__address.setText(phone_num);
		tv_contact_address_address.setText(area_name + address);
	}

	/**
	 * Binds views and listeners, and these must exist before getCheckList starts, since its
	 * callbacks write into them. w is computed before the request is sent, and onSuccess sizes
	 * thumbnails with it.
	 */
	private void init(int from) {
		{
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("确认订单");
			tv_conpons_cont = (TextView) findViewById(R.id.tv_conpons_cont);
			tv_use_deadline = (TextView) findViewById(R.id.tv_use_deadline);
			tv_coupons_describle = (TextView) findViewById(R.id.tv_coupons_describle);
			tv_coupons_min = (TextView) findViewById(R.id.tv_coupons_min);
			relayout_modifyconpons = (RelativeLayout) findViewById(R.id.relayout_modifyconpons);
			relayout_modifyconpons.setOnClickListener(this);
			relayout_useconpons = (RelativeLayout) findViewById(R.id.relayout_useconpons);
			relayout_useconpons.setOnClickListener(this);
			tv_coupons_value1 = (TextView) findViewById(R.id.tv_coupons_value1);
			tv_coupons_value2 = (TextView) findViewById(R.id.tv_coupons_value2);
			linear = (LinearLayout) findViewById(R.id.linear);
			tv = (TextView) findViewById(R.id.tv);
			radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
			tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
			tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
			edit_contract_num = (EditText) findViewById(R.id.edit_contract_num);
			cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);
			layout_invoice = (LinearLayout) findViewById(R.id.layout_invoice);
			layout_invoice.setOnClickListener(this);
			layout_phoneImei = (LinearLayout) findViewById(R.id.layout_phoneImei);
			layout_phoneImei.setOnClickListener(this);
			layout_wx_pay = findViewById(R.id.layout_wx_pay);
			layout_zifubao_pay = findViewById(R.id.layout_zifubao_pay);
			layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);
			layout_remain_pay2.setOnClickListener(this);
			radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);
			radio_remain_pay.setOnCheckedChangeListener(this);
			layout_wx_pay.setOnClickListener(this);
			layout_zifubao_pay.setOnClickListener(this);
			radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);
			radio_wx_pay.setOnCheckedChangeListener(this);
			radio_zifubao_pay = (RadioButton) findViewById(R.id.radio_zifubao_pay);
			radio_zifubao_pay.setOnCheckedChangeListener(this);
			tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
			tv_sure_price = (TextView) findViewById(R.id.tv_sure_price);
			tv_all_price = (TextView) findViewById(R.id.all_price);
			tv_rule = (TextView) findViewById(R.id.tv_rule);
			btn_pay = (Button) findViewById(R.id.btn_pay);
			btn_pay.setOnClickListener(this);
			tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
			liner_imgview = (LinearLayout) findViewById(R.id.liner_imgview);
			layout_normaladdress1 = (RelativeLayout) findViewById(R.id.layout_normaladdress1);
			layout_normaladdress1.setOnClickListener(this);
			layout_normaladdress2 = (RelativeLayout) findViewById(R.id.layout_normaladdress2);
			layout_normaladdress2.setOnClickListener(this);
			tv_time = (TextView) findViewById(R.id.tv_time);
			layout_time = (LinearLayout) findViewById(R.id.layout_time);
			layout_time.setOnClickListener(this);
			
			// Only the cart layout gets a click listener on the detail row, which opens
			// ProductDetailActivity with the cart list.
			if(from == 1)
			{
				findViewById(R.id.layout_detail).setOnClickListener(this);
			}
		}
		id = getIntent().getStringExtra("id");
		initview();
		isAlreadyRealNameCheck = findViewById(R.id.isAlreadyRealNameCheck);
		// 处理图片缩放，适配不同的屏幕尺寸.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 216-pixel square thumbnails.
		w = dm.widthPixels/5;
		getCheckList(id, from);
	}

	private void initview() {
		img_normal = (ImageView) findViewById(R.id.img_normal);
		tv_contact_name_address = (TextView) findViewById(R.id.tv_contact_name_address);
		tv_phone_num__address = (TextView) findViewById(R.id.tv_phone_num__address);
		tv_contact_address_address = (TextView) findViewById(R.id.tv_contact_address_address);
		edit_invoice_title = (EditText) findViewById(R.id.edit_invoice_title);
		cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
		cbx_invoice.setOnCheckedChangeListener(this);
	}

	/**
	 * Shows a loading dialog that onComplete closes. onSuccess gets two payload slots: for a cart,
	 * [0] is the item list and [1] a summary ShoppingCarInfo; for a direct purchase, [0] is the
	 * product info and [1] its attribute text. The three totals are reset to 0 before being
	 * refilled.
	 */
	private void getCheckList(String params, int from) {
		showLoadingDialog("请稍后...");
		CarListPresenter.getOrderList(mContext, params, from, new CarListInterface.CarListRequest() {
			@Override
			public void onSuccess(int code, Object... shoppingCarInfos) {
				all_price = 0;
				remain_money = 0;
				postMoney = 0;
				if (from == 1) {
					lists = (ArrayList<ShoppingCarInfo>) shoppingCarInfos[0];
					liner_imgview.removeAllViews();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							w, w);
					layoutParams.setMargins(0, 0, 10, 0);// 设置图片左、上、右、下边缘与四周的距离
					// Only the first three items get thumbnails. Because the loop runs in order,
					// tv ends visible exactly when there are more than three items: five items
					// show three images with tv visible, while an empty list leaves tv untouched.
					for (int i = 0; i < lists.size(); i++) {
						ShoppingCarInfo info = lists.get(i);
						if (i < 3) {
							ImageView imgView = new ImageView(mContext);
							liner_imgview.addView(imgView, layoutParams);
							ImageLoader.getInstance().displayImage(
									lists.get(i).getProductImgUrl(), imgView);
							setGone(tv);
						} else {
							setVisible(tv);
						}
					}

					ShoppingCarInfo fewinfo = (ShoppingCarInfo) shoppingCarInfos[1];
					transport_id = fewinfo.getTransport_id();
					all_price = fewinfo.getAll_price();
					remain_money = fewinfo.getRemain_money();
					postMoney = fewinfo.getPostMoney();
					order_price = fewinfo.getOrder_price();
					Sea_amoy = fewinfo.getSea_amoy();
					allnum = fewinfo.getAll_num();
					// Only the exact value "1" shows the real-name notice; null, empty and "null"
					// all fall to GONE.
					if(Sea_amoy!=null&&!Sea_amoy.equals("")&&!Sea_amoy.equals("null")&&Sea_amoy.equals("1"))
					{
						isAlreadyRealNameCheck.setVisibility(View.VISIBLE);
					} else {
						isAlreadyRealNameCheck.setVisibility(View.GONE);
					}
					verify_order = fewinfo.getVerify_order();
					// With no default address, the empty-address panel stays visible, and
					// onClick's pay check then blocks payment because the address text is blank.
					if (fewinfo.isExitDefaultAddress()) {
						address = fewinfo.getDefalut_address();
						area_name = fewinfo.getDefault_area_name();
						area_id = fewinfo.getDefault_area_id();
						city_id = fewinfo.getDefault_city_id();
						phone_num = fewinfo.getDefault_phone_num();
						contact_name = fewinfo.getDefault_contact_name();
						initDefaultAddress();
					} else {
						layout_normaladdress1.setVisibility(View.VISIBLE);
						layout_normaladdress2.setVisibility(View.GONE);
					}

					tv_goods_count.setText("共" + fewinfo.getAll_num() + "件");
					// In cart mode the goods total is shown as is; in direct mode the displayed
					// line total is the unit price times the count, for example 25 × 3 = 75.
					tv_all_price.setText(""+ Utils.getPrice1(order_price));
					tv_postmoney.setText(""
							+ Utils.getPrice1(postMoney));
					ShowOrHide();
					// Rebuilt on each load with the server's limit time. The text it builds uses
					// the same characters as the pattern in getStringToDate, so it parses back to
					// epoch seconds and can be compared with the current time in seconds.
					dateTimePickerDialog = new MyDateTimePickerDialog(mContext,
							fewinfo.getLimit_time(),
							new MyDateTimePickerDialog.OnDateTimeSetListener() {
								@Override
								public void onDateTimeSet(int year, int month,
										int date, int hour, int minute) {
									// A rejected past time keeps the earlier GetTime.
									String time = String.valueOf(year) + "年"
											+ month + "月" + date + "日" + hour
											+ "时" + minute + "分";
									if (getStringToDate(time) < System
											.currentTimeMillis() / 1000) {
										showCustomToast("请选择大于当前时间的日期！");
									} else {
										GetTime = time;
										tv_time.setText(GetTime);
									}
								}

							});
				} else {
					// Direct purchase: order_price holds the single price here, so every later
					// total multiplies it by allnum.
					ShoppingCarInfo info = (ShoppingCarInfo) shoppingCarInfos[0];
					all_price = info.getAll_price();
					transport_id = info.getTransport_id();
					order_price = info.getSingel_price();
					remain_money = info.getRemain_money();
					postMoney = info.getPostMoney();
					verify_order = info.getVerify_order();
					allnum = info.getAll_num();
					if (info.isExitDefaultAddress()) {
						address = info.getDefalut_address();
						area_name = info.getDefault_area_name();
						area_id = info.getDefault_area_id();
						city_id = info.getDefault_city_id();
						phone_num = info.getDefault_phone_num();
						contact_name = info.getDefault_contact_name();
						initDefaultAddress();
					} else {
						layout_normaladdress1.setVisibility(View.VISIBLE);
						layout_normaladdress2.setVisibility(View.GONE);
					}

					TextView tv_name = (TextView) findViewById(R.id.tv_name);
					tv_name.setText(info.getTitle());
					tv_single_price = (TextView) findViewById(R.id.single_price);
					tv_single_price.setText(""
							+ Utils.getPrice1(info.getSingel_price()));
					tv_goods_count.setText("X" + info.getAll_num());
					tv_all_price.setText(""
							+ Utils.getPrice1(order_price * info.getAll_num()));
					tv_postmoney
							.setText("" + Utils.getPrice1(postMoney));
					// 图片显示
					ImageView imgView = (ImageView) findViewById(R.id.img_product);
					ImageLoader.getInstance().displayImage(
							info.getProductImgUrl(), imgView);
					// In this mode the second payload slot is a String, the chosen product
					// attributes, not a ShoppingCarInfo.
					String attr = (String) shoppingCarInfos[1];
					tv_rule.setText(attr);

					ShowOrHide();
					dateTimePickerDialog = new MyDateTimePickerDialog(mContext,
							info.getLimit_time(),
							new MyDateTimePickerDialog.OnDateTimeSetListener() {
								@Override
								public void onDateTimeSet(int year, int month,
										int date, int hour, int minute) {
									// A rejected past time keeps the earlier GetTime.
									String time = String.valueOf(year) + "年"
											+ month + "月" + date + "日" + hour
											+ "时" + minute + "分";
									if (getStringToDate(time) < System
											.currentTimeMillis() / 1000) {
										showCustomToast("请选择大于当前时间的日期！");
									} else {
										GetTime = time;
										tv_time.setText(GetTime);
									}
								}

							});
				}
				
				// This must run after order_price is set, because the coupon query sends the goods
				// total from it as goods_price.
				getCouponsList();
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
		});

	}

	/**
	 * The balance option is shown whatever the balance is, including zero; the pay button's check
	 * is what rejects a zero balance.
	 */
	private void ShowOrHide() {
		radio_remain_pay.setVisibility(View.VISIBLE);
		layout_remain_pay2.setVisibility(View.VISIBLE);
		radiotv_remain_pay.setText("可用余额"
				+ Utils.getPrice2(remain_money) + "元");
	}

	/**
	 * Builds the order request as a query string. Values a user typed (name, address, phone,
	 * invoice title, contract number) are URL-encoded, and the order of the fields matters only
	 * for readability.
	 */
	private StringBuffer allparams() {
		StringBuffer buff = new StringBuffer();
		buff.append("contact_name=");
		buff.append(URLEncoder.encode(contact_name));
		buff.append("&post_method=2");
		buff.append("&all_price=");
		buff.append(all_price);
		buff.append("&address=");
		buff.append(URLEncoder.encode(address));
		buff.append("&area_name=");
		buff.append(area_name);
		buff.append("&area_id=");
		buff.append(area_id);
		buff.append("&phone_num=");
		buff.append(URLEncoder.encode(phone_num));
		// post_time carries the displayed text, and express_time carries the same moment in epoch
		// seconds, or 0 when no time was picked.
		buff.append("&post_time=");
		buff.append(GetTime);
		buff.append("&express_time=");
		buff.append(getStringToDate(GetTime));
		buff.append("&is_jifen_order=");
		buff.append(0);
		buff.append("&is_tuangou_order=");
		buff.append(0);
		buff.append("&is_real_order=");
		buff.append(1);
		buff.append("&dijiaquan_id=");
		buff.append(dijiaquan_id);
		buff.append("&city_id=");
		buff.append(city_id);
		buff.append("&is_kaipiao=");
		if (cbx_invoice.isChecked()) {
			buff.append("1");
		} else {
			buff.append("0");
		}
		buff.append("&kaipiaoinfo=" + URLEncoder.encode(edit_invoice_title.getText().toString().trim()));
		// Reads the intent extra again, with the same default of 1 as onCreate. A direct purchase
		// builds its own fragment: an aid of 12 and allnum 2 give
		// "&id=aid||12&count=2&goods_attr_id=" followed by the attribute id.
		if (getIntent().getIntExtra("from", 1) == 1) {
			buff.append("&" + id);
		} else {
			String aid = getIntent().getStringExtra("aid");
			String goods_attr_id = getIntent().getStringExtra("goods_attr_id");
			String payid = "id=aid||" + aid + "&"+ "count=" + allnum + "&"+ "goods_attr_id=" + goods_attr_id;
			buff.append("&" + payid);
		}
		if (cbx_phoneImei.isChecked()) {
			buff.append("&need_chuan=");
			buff.append(1);
		} else {
			buff.append("&need_chuan=");
			buff.append(0);
		}
		// partner_num is sent only when a contract number was typed.
		String contract_num = edit_contract_num.getText().toString().trim();
		if (!contract_num.equals("")) {
			buff.append("&partner_num=");
			buff.append(URLEncoder.encode(contract_num));
		}
		buff.append("&verify_order=");
		buff.append(verify_order);
		
		//海淘还需实名认证
		buff.append("&personverifyid=");
		// personverifyid stays empty unless CheckRealName has succeeded before this call.
		buff.append(personverifyid);
		return buff;
	}

	@Override
	public void onClick(View v) {
		// Row clicks forward to their radio button or toggle their checkbox, so the whole row acts
		// as the control.
		switch (v.getId()) {
		case R.id.layout_time:
			if (dateTimePickerDialog != null) {
				dateTimePickerDialog.show();
			}
			break;
		case R.id.layout_remain_pay2:
			radio_remain_pay.setChecked(true);
			break;
		case R.id.layout_wx_pay:
			radio_wx_pay.setChecked(true);
			break;
		case R.id.layout_zifubao_pay:
			radio_zifubao_pay.setChecked(true);
			break;
		case R.id.layout_phoneImei:
			cbx_phoneImei.setChecked(cbx_phoneImei.isChecked() ? false : true);
			break;
		// Checks run in this order: a shown address (read from the address TextViews, not the
		// fields), an invoice title if an invoice is wanted, a chosen pay method, and a nonzero
		// balance when paying by balance. Only a zero balance is blocked here; a smaller nonzero
		// balance still goes on to the password dialog. Orders with Sea_amoy "1" go through
		// CheckRealName first; all others go straight to check(allparams()).
		case R.id.btn_pay:
			String detailAddress = tv_contact_address_address.getText().toString().trim();
			String phone_num_address = tv_phone_num__address.getText().toString().trim();
			if(detailAddress.equals("") || phone_num_address.equals("")){
				showCustomToast("请选择寄送地址");
				return;
			}
			if (cbx_invoice.isChecked()) {
				if (edit_invoice_title.getText().toString().trim().equals("")) {
					showCustomToast("请输入开具抬头");
					return;
				}
			}

			if (!radio_zifubao_pay.isChecked() && !radio_wx_pay.isChecked()
					&& !radio_remain_pay.isChecked()) {
				showCustomToast("请选择支付方式");
				return;
			} else if (radio_remain_pay.isChecked() && remain_money == 0) {
				showCustomToast("余额不足,请选择其他支付方式");
				return;
			} else if(Sea_amoy != null && !Sea_amoy.equals("") && Sea_amoy.equals("1")){
				CheckRealName();
			}else{
				check(allparams());
			}
			break;
		case R.id.cbx_address:
			toActivity(R.id.cbx_address);
			break;
		case R.id.layout_normaladdress1:
			toActivity(R.id.layout_normaladdress1);
			break;
		case R.id.layout_normaladdress2:
			toActivity(R.id.layout_normaladdress2);
			break;
		case R.id.relayout_modifyconpons:
			toActivity(R.id.relayout_modifyconpons);
			break;
		case R.id.relayout_useconpons:
			toActivity(R.id.relayout_useconpons);
			break;
		case R.id.layout_invoice:
			cbx_invoice.setChecked(cbx_invoice.isChecked() ? false : true);
			break;
			
		case R.id.layout_detail:
			toActivity(R.id.layout_detail);
			break;
		default:
			break;
		}
	}

	/**
	 * The address and coupon screens both use request code 1, and onActivityResult tells their
	 * answers apart by result code. The address screen gets a query fragment holding the current
	 * total, for example "&all_price=108.0&id=" followed by transport_id, with "aid||" in front of
	 * the id for a direct purchase.
	 */
	private void toActivity(int viewid) {
		if (viewid == R.id.layout_normaladdress1
				|| viewid == R.id.layout_normaladdress2
				|| viewid == R.id.cbx_address) {
			Intent intent1 = new Intent();
			intent1.setClass(mContext, AddressActivity.class);
			intent1.putExtra("to", "address");
			if (contact_id != null) {
				intent1.putExtra("contact_id", contact_id);
			} else {
				intent1.putExtra("contact_id", "");
			}
			if (from == 1) {
				intent1.putExtra("transport_id", "&all_price=" + all_price
						+ "&id=" + transport_id);
			} else {
				intent1.putExtra("transport_id", "&all_price=" + all_price
						+ "&id=aid||" + transport_id);
			}
			intent1.putExtra("canselect", true);
			startActivityForResult(intent1, 1);
		}
		else if(viewid == R.id.layout_detail)
		{
			Intent intent = new Intent();
			// lists is only filled in cart mode, which is also the only mode that wires the
			// layout_detail click.
			intent.putExtra("list", lists);
			intent.putExtra("idparams", id);
			intent.setClass(mContext, ProductDetailActivity.class);
			startActivity(intent);
		}
		else if (viewid == R.id.relayout_useconpons
				|| viewid == R.id.relayout_modifyconpons) {
			Intent couponsIntent = new Intent();
			couponsIntent.setClass(mContext, CouponsActivity.class);
			if (dijiaquan_id.equals("")) {
				couponsIntent.putExtra("dijiaquan_id", "");
			} else {
				couponsIntent.putExtra("dijiaquan_id", dijiaquan_id);
			}
			// allprice is all_price turned into text, so 108 is sent as "108.0".
			couponsIntent
					.putExtra("aid", getIntent().getStringExtra("aid"));
			couponsIntent.putExtra("allprice", all_price + "");
			couponsIntent.putExtra("from", 2);
			startActivityForResult(couponsIntent, 1);
		}		
	}

	/**
	 * goods_price is the goods total without postage: order_price for a cart, order_price × allnum
	 * for a direct purchase, for example 25 × 3 = 75.0. This gets called again after each coupon
	 * result to refresh the count and the payable price.
	 */
	private void getCouponsList() {
		CouponsListPresenter.getCouponsList(
				mContext,
				"type=5&goods_id=" + getIntent().getStringExtra("aid") 
				+ "&goods_price=" + (from == 1 ? order_price : order_price * allnum),
				new CouponsListInterface() {
					
					@Override
					public void onSuccess(Object coupons) {
						ArrayList<CouponsInfo> couponsInfos = (ArrayList<CouponsInfo>) coupons;
						if (couponsInfos.size() == 0) {
							coupons_value = 0;
							dijiaquan_id = "";
							relayout_modifyconpons.setVisibility(View.GONE);
							relayout_useconpons.setVisibility(View.VISIBLE);
							tv_conpons_cont.setText("暂无可用优惠券，去看看帮帮超市活动吧");
						} else {
							// While the "use coupon" panel is showing, no coupon is applied, so
							// only the count is shown. Otherwise the applied coupon is cleared if
							// it is no longer in the returned list.
							if (relayout_useconpons.getVisibility() == View.VISIBLE) {
								tv_conpons_cont.setText("此订单有"
										+ couponsInfos.size() + "张优惠券可供选择");
							} else {
								if (!isCouponsAvailble(couponsInfos)) {
									coupons_value = 0;
									dijiaquan_id = "";
									relayout_modifyconpons
											.setVisibility(View.GONE);
									relayout_useconpons
											.setVisibility(View.VISIBLE);
									tv_conpons_cont.setText("暂无可用优惠券，去看看帮帮超市活动吧");
								}
							}
						}
						// The discount is shown as a negative, and the payable label is all_price
						// minus coupons_value, for example 108 − 10 = 98.
						tv_coupons_value2.setText(Utils
								.getPrice1(-coupons_value) + "");
						tv_sure_price.setText(Utils
								.getPrice1((all_price - coupons_value))
								+ "(含运费)");
					}
					
					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}
					
					@Override
					public void onComplete() {
						
					}
				});
	}

	// 检查支付
	private void check(final StringBuffer buff) {

		// The balance path adds pay_method=3 and places the order only after a password is
		// confirmed in the dialog. The Alipay radio sends 1 and the WeChat radio sends 5, and both
		// place the order at once.
		if (radio_remain_pay.isChecked()) {
			buff.append("&pay_method=3");
			DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {
				@Override
				public void surePay(String password, Dialog dialog) {
					// Rejects both an empty string and the value Utils.getMD5 returns for an empty
					// string. Only an accepted password closes the dialog and is appended to the
					// shared buffer.
					if (!password.equals("") && !password.equals(Utils.getMD5(""))) {
						dialog.cancel();
						buff.append("&pay_password=");
						buff.append(password);
						gerateOrder(buff.toString());
					} else {
						showCustomToast("请输入支付密码");
					}
				}

				@Override
				public void toModifyPwdAcitivity() {
					Intent intent = new Intent();
					intent.setClass(mContext, EditPayPasswordActivity.class);
					startActivity(intent);
				}
			});

		} else {
			if (radio_zifubao_pay.isChecked()) {
				buff.append("&pay_method=1");
			}
			if (radio_wx_pay.isChecked()) {
				buff.append("&pay_method=5");
			}
			gerateOrder(buff.toString());
		}
	}

	/**
	 * Disables the pay button so a second tap cannot post again; only onFailure enables it again.
	 * A non-null payinfo means a third-party payment is still due. A null one means the server
	 * settled the order itself: toast[0] is the success text, toast[1] the order id, and toast[2]
	 * "1" means a membership was bought, which forces a new login.
	 */
	private void gerateOrder(String allparams) {
		// 生成订单调用的Interface
		btn_pay.setClickable(false);
		showLoadingDialog("请稍后...");
		CarListPresenter.generateOrder(mContext, allparams, Qurl.addorder,
				new CarListInterface.ProductAllInfo() {
					@Override
					public void onSuccess(Object payinfo, String... toast) {
						if (payinfo != null) {
							ArrayList<PayInfo> payinfos = (ArrayList<PayInfo>) payinfo;
							payWay(payinfos);
						} else {
							if (toast[0].equals("支付成功")) {
								if (toast[2] != null && toast[2].equals("1")) {
									DialogUtil
											.showAlert(
													mContext,
													"您已经购买了会员资格,请重新登录",
													new DialogUtil.OnAlertSelectId() {
														@Override
														public void onClick(
																View which) {
															LoginOut();
														}
													});
								} else {
									// 支付成功的跳转祥情
									PaySuccess(toast[1]);
								}
							}
						}
					}

					@Override
					public void onFailure(String info) {
						btn_pay.setClickable(true);
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}

				});
	}

	/**
	 * Only the first PayInfo is used. Alipay is given its sign, and its success path also checks
	 * change_vip before choosing between a forced re-login and PaySuccess. WeChat goes through the
	 * inherited Wxpay with the order id, VIP flag, amount and subject. If the balance radio
	 * reaches here, the server returned pay info for a balance order, and a balance-failure toast
	 * is shown.
	 */
	private void payWay(final ArrayList<PayInfo> payinfo) {
		if (radio_zifubao_pay.isChecked()) {
			AliPayUtil aliPayUtil = new AliPayUtil(this, new AliPayUtil.onAliPayListener() {
				@Override
				public void onSuccess(String msg) {
					if (payinfo.get(0).getChange_vip() == 1) {
						DialogUtil.showAlert(mContext, "您已经购买了会员资格,请重新登录",
								new DialogUtil.OnAlertSelectId() {
									@Override
									public void onClick(View which) {
										LoginOut();
									}
								});
					} else {
						PaySuccess(payinfo.get(0).getOrder_id());
					}
				}
				
				@Override
				public void onFailure(String msg) {
					PayFailure();
				}
			});
			aliPayUtil.pay(payinfo.get(0).sign);
		} else if (radio_wx_pay.isChecked()) {
			Wxpay(payinfo.get(0).getOrder_id(), payinfo.get(0)
					.getChange_vip(), payinfo.get(0).getMoney(), payinfo.get(0).getSubject(),
					Qurl.wxpay);
		} else {
			showCustomToast("支付失败，请检查账户余额是否充足");
		}
	}

	/**
	 * Clears the task stack while starting the login screen, then marks the session logged out, so
	 * no earlier screen stays reachable.
	 */
	private void LoginOut() {
		// 需要重新登录
		Intent intentt = new Intent(mContext, LoginActivity.class);
		intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentt);
		Session.get(mContext).setLogin(false);
	}

	// 携带地址以及快递费用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				contact_id = data.getStringExtra("contact_id");
				contact_name = data.getStringExtra("contact_name");
				address = data.getStringExtra("address");
				area_name = data.getStringExtra("area_name");
				area_id = data.getStringExtra("area_id");
				city_id = data.getStringExtra("city_id");
				phone_num = data.getStringExtra("phone_num");
				type = data.getStringExtra("from");
				// 获取运费
				postMoney = data.getDoubleExtra("fare", postMoney);
				if (type.equals("address")) {
					layout_normaladdress1.setVisibility(View.GONE);
					layout_normaladdress2.setVisibility(View.VISIBLE);
					img_normal.setAlpha(1.0f);
					if (contact_name.length() > 4) {
						tv_contact_name_address.setText("收货人："+contact_name.substring(0, 4)
								+ "...");

					} else {
						tv_contact_name_address.setText("收货人："+contact_name);
					}

					tv_phone_num__address.setText(phone_num);
					tv_contact_address_address.setText(area_name + address);
				}

				tv_postmoney.setText("" + Utils.getPrice1(postMoney));
				// Recomputes all_price from the goods price plus the new postage, for example 100
				// + 8 = 108. For a direct purchase order_price is the single price.
				all_price = ((from == 1 ? order_price : order_price * allnum) + postMoney);
				tv_sure_price.setText(Utils
						.getPrice1((all_price - coupons_value))
						+ "(含运费)");
			}
			// 携带优惠券信息
			if (resultCode == 2) {
				// Status 1 applies the returned coupon and any other status clears it; either way
				// getCouponsList then re-checks the coupon and redraws the payable price.
				int status = data.getIntExtra("status", 0);
				if (status == 1) {
					coupons_value = data.getDoubleExtra("value", 0);
					dijiaquan_id = data.getStringExtra("quanid");
					useStatus = data.getStringExtra("useStatus");
					String coupons_min = data.getDoubleExtra("coupons_min", 0)
							+ "";
					String coupons_describle = data
							.getStringExtra("coupons_describle");
					String deadline = data.getStringExtra("deadline");
					tv_use_deadline.setText("使用截止日期：" + deadline);
					tv_coupons_describle.setText(coupons_describle);
					// For example, a minimum of 100 and a value of 10 give "满100.0减10.0", because
					// both come from doubles.
					tv_coupons_min.setText("满" + coupons_min + "减"
							+ coupons_value + "");
					tv_coupons_value1.setText(coupons_value + "");
					relayout_modifyconpons.setVisibility(View.VISIBLE);
					relayout_useconpons.setVisibility(View.GONE);

				} else {
					coupons_value = 0;
					dijiaquan_id = "";
					relayout_modifyconpons.setVisibility(View.GONE);
					relayout_useconpons.setVisibility(View.VISIBLE);
				}
				getCouponsList();
			}
			break;

		default:
			break;
		}
	}

	// 检查当前优惠券是否可用
	private boolean isCouponsAvailble(ArrayList<CouponsInfo> couponsInfos) {
		// Returns true only when a coupon is applied and its id matches a quan_id in the fresh
		// list; with no coupon applied it returns false.
		if (!dijiaquan_id.equals("")) {
			for (int i = 0; i < couponsInfos.size(); i++) {
				if (couponsInfos.get(i).getQuan_id().equals(dijiaquan_id)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public void PaySuccess(String Order_id) {
		showCustomToast("支付成功");
		Intent intent = new Intent(mContext, FinishPayActivity.class);
		intent.putExtra("order_title", Order_id);
		startActivity(intent);
		finish();
	}

	@Override
	public void PayFailure() {
		showCustomToast("支付失败");
		Intent intent = new Intent(mContext, FailPayActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 *  检查当前用户已经实名认证过
	 */
	private void CheckRealName()
	{
		String paramStr = "type=check";
		QHttpClient.PostConnection(mContext, Qurl.personverify,
				paramStr, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getString("status").equals("1")) {
						final JSONObject result = jsonObject.getJSONObject("info");
						personverifyid = result.getString("id");
						check(allparams());
					}
					else{
						showCustomToast("您购买的商品包含海淘商品,需要实名认证");
						Intent intent = new Intent(mContext,RealNameCheckActivity.class);
						//标记当前未认证
						intent.putExtra("isAlreadyCheck", 0);
						startActivity(intent);
					}
				} catch (JSONException e) {
					Toast.makeText(SureOrderActivity.this, "系统繁忙，请稍候再试",
							300).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				Toast.makeText(SureOrderActivity.this, "网络请求失败，请稍候再试",
						300).show();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.radio_remain_pay:
			if (isChecked) {
				radiotv_remain_pay.setTextColor(Color.parseColor("#eb6100"));
			} else {
				radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
			}
			break;
		case R.id.cbx_invoice:
			if (isChecked) {
				setVisible(linear);
			} else {
				setGone(linear);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private long getStringToDate(String time) {
		long l;
		if (time.equals("") || time.equals("0")) {
			l = 0;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
			Date date = new Date();
			try {
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			l = date.getTime() / 1000;
		}
		return l;
	}

}
