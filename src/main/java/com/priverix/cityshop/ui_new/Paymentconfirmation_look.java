/*
 * Shows one existing order and lets the user pay it with stored balance, a method picked from a
 * server-supplied list, or both. onCreate fixes a per-screen time_code and posts an order request
 * with tag 1, whose reply in aHandler fills the order fields, product rows, method dialog and the
 * starting check states. Pressing pay turns the check states into last_pay_type and posts it with
 * tag 3. The tag 3 reply then branches into zhifubao, the balance password chain (tags 4, 5 and
 * 2), getcount, Wxpay or straight to success. Every successful path, including mHandler and the
 * PaySuccess override, ends in Pay_success.
 */
package com.priverix.cityshop.ui_new;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.demo.Result;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.view.mCheckBox;
import com.priverix.cityshop.wxapi.WxPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, showCustomToast, showLoadingDialog, dismissLoadingDialog and Wxpay are not declared
 * here and come through WxPayActivity, as do the PaySuccess and PayFailure callbacks overridden at
 * the end.
 */
public class Paymentconfirmation_look extends WxPayActivity implements OnClickListener{
	LinearLayout address_lt;
	TextView tvorder_id,tvorder_time,tvorder_count,tvorder_price,tvorder_address,tvorder_mail,tvorder_name,tvorder_number,paytype,paytype2,yue_text,yue_text2;
	LinearLayout tvorder_lt,paylt,yue_lt;
	TextView pay_btn;
	QHttpClient client;
	mCheckBox yue_check,pay_check;
	Dialog payDialog;
	ImageView btn_back;
	/**
	 * Set once in onCreate and sent unchanged with every getpaymethod and paybymyaccount request
	 * from this screen.
	 */
	String time_code;
	/**
	 * Gets "name," appended per product and is passed to AliPayMamager as the item list; for
	 * products A and B it ends as "A,B," with the trailing comma kept.
	 */
	String allnameString = "";
	/**
	 * Gets name, count and the 件 suffix per product; A with count 2 and B with count 1 give
	 * "A2件,B1件,".
	 */
	String bodyString = "";
	/**
	 * Balance from the order reply; zero or less makes the balance box unselectable.
	 */
	float my_account = 0;
	/**
	 * Value of the method picked in payDialog; stays "" until a pick, or becomes "4" for a points
	 * order.
	 */
	String pay_type = "";
	/**
	 * The method actually sent: "3" whenever the balance box is checked, otherwise pay_type.
	 */
	String last_pay_type = "";
	/**
	 * Amount left after the balance share, from the server; above zero means an external method is
	 * still needed alongside balance.
	 */
	float need_money = 0;
	/**
	 * Only appended to, by the tag 1 reply, which is requested once per screen.
	 */
	List<pay> pay_arraylist = new ArrayList<Paymentconfirmation_look.pay>();
	/**
	 * 0 means prices show in currency; any other value shows them with the points suffix and fixes
	 * the method to "4".
	 */
	int is_jifen_order = 0;
	/**
	 * Holds post_method; any value but "1" makes the address block visible.
	 */
	String receiver_type = new String();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentconfirmation_look);
		// Integer division drops the milliseconds, so 12345678 ms becomes "12345".
		time_code = System.currentTimeMillis()/1000+"";
		// initViews must run first: initEvents attaches listeners to these views and the tag 1
		// reply writes into them.
		initViews();
		initEvents();
	}
	protected void initViews() {
		((TextView)findViewById(R.id.title)).setText("查看订单");
		address_lt = (LinearLayout)findViewById(R.id.address_lt);
		tvorder_id = (TextView)findViewById(R.id.tvorder_id);
		tvorder_time = (TextView)findViewById(R.id.tvorder_time);
		tvorder_count = (TextView)findViewById(R.id.tvorder_count);
		tvorder_price = (TextView)findViewById(R.id.tvorder_price);
		tvorder_address = (TextView)findViewById(R.id.tvorder_address);
		tvorder_mail = (TextView)findViewById(R.id.tvorder_mail);
		tvorder_name = (TextView)findViewById(R.id.tvorder_name);
		tvorder_number = (TextView)findViewById(R.id.tvorder_number);
		pay_btn = (TextView)findViewById(R.id.pay_btn);
		tvorder_lt = (LinearLayout)findViewById(R.id.tvorder_lt);
		btn_back = (ImageView)findViewById(R.id.iv_back);
		paylt = (LinearLayout) findViewById(R.id.paymentconfirmation_paytype_lt);
		paytype = (TextView) findViewById(R.id.paymentconfirmation_paytype);
		paytype2 = (TextView) findViewById(R.id.paymentconfirmation_paytype2);
		yue_lt = (LinearLayout) findViewById(R.id.yue_lt);
		yue_check = (mCheckBox) findViewById(R.id.yue_check);
		pay_check = (mCheckBox) findViewById(R.id.zhifu_check);
		yue_text = (TextView) findViewById(R.id.yue_text);
		yue_text2 = (TextView) findViewById(R.id.yue_text2);
		
		// Keeps the two amount labels consistent with the boxes. With the external box checked and
		// need_money 0, balance covers everything, so the external box is cleared; for
		// need_account 100 the label reads "￥100.0".
		yue_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores the tap when CommonUtil reports a rapid repeat, so one tap cannot toggle
				// twice.
				if (!CommonUtil.isFastDoubleClick()) {
					yue_check.ClickCheck();
					if(yue_check.isChecked()){
						yue_lt.setBackgroundResource(R.drawable.bg_square_frame_main_color);
						if(pay_check.isChecked()){
							if(need_money == 0){
								paylt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
								pay_check.setChecked(false);
								// yue_text2 shows the balance share and paytype2 the external
								// share, empty when that box is off.
								yue_text2.setText("￥"+need_account);
								paytype2.setText("");
							}else{
								yue_text2.setText("￥"+need_account);
								paytype2.setText("￥"+need_money);
							}
						}else{
							yue_text2.setText("￥"+need_account);
							paytype2.setText("");
						}
					}else{
						yue_lt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
						if(pay_check.isChecked()){
							yue_text2.setText("");
							// With balance off, the external line carries the whole order_price,
							// not need_money.
							paytype2.setText("￥"+order_price);
						}else{
							yue_text2.setText("");
							paytype2.setText("");
						}
					}
				}
			}
		});
		// Mirror of the balance listener: checking the external box while balance is on keeps the
		// split only when need_money is above zero; otherwise balance is cleared and the external
		// line shows the full order_price.
		pay_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					pay_check.ClickCheck();
					if(pay_check.isChecked()){
						paylt.setBackgroundResource(R.drawable.bg_square_frame_main_color);
						if(yue_check.isChecked()){
							if(need_money > 0){
								yue_text2.setText("￥"+need_account);
								paytype2.setText("￥"+need_money);
							}else{
								yue_check.setChecked(false);
								yue_lt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
								yue_text2.setText("");
								paytype2.setText("￥"+order_price);
							}
						}else{
							yue_text2.setText("");
							paytype2.setText("￥"+order_price);
						}
					} else {
						paylt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
						if(yue_check.isChecked()){
							yue_text2.setText("￥"+need_account);
							paytype2.setText("");
						}else{
							yue_text2.setText("");
							paytype2.setText("");
						}
					}
				}
			}
		});
	}
	protected void initEvents() {
		client = new QHttpClient(mContext);
		// The tag 1 matches case 1 of aHandler. A missing order_id extra concatenates as the text
		// "null".
		client.PostConnection(Qurl.getorder, "order_id="+getIntent().getStringExtra("order_id"), null, 1, aHandler);
		
		paytype.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.paymentconfirmation_paytype:
				// payDialog stays null until the tag 1 reply builds it, so earlier taps do
				// nothing.
				if(payDialog != null) payDialog.show();
				break;
			case R.id.pay_btn:
				// Balance wins even if the external box is also checked; any remainder is then
				// requested later, through status 2 of the tag 2 reply.
				if(yue_check.isChecked()){
					last_pay_type = "3";
				}else{
					last_pay_type = pay_type;
				}
				// Needs a method, and needs the external box whenever a remainder exists. For
				// need_money 30 with only balance checked, it toasts and stops; for need_money 0
				// either box is enough.
				if(last_pay_type.equals("")){
					showCustomToast("请选择支付方式");
				}else {
					if(need_money > 0){
						if(!pay_check.isChecked()){
							showCustomToast("请选择支付方式");
							return;
						}
					}else{
						if(pay_check.isChecked() || yue_check.isChecked()){
						}else{
							showCustomToast("请选择支付方式");
							return;
						}
					}
					// Blocks repeat taps until case 3 of aHandler turns the button back on, or
					// right away on the "10" path.
					pay_btn.setClickable(false);
					zhifu();
				}
				break;

			default:
				break;
			}
		}
	}
	private void zhifu(){
		// Code "10" first asks for an agreement code, then sends the same tag 3 request with it
		// added; every other code posts at once.
		if(last_pay_type.equals("10")){
			getbilldialog();
			pay_btn.setClickable(true);
		}else{
			showLoadingDialog("请稍候...");
			client.PostConnection(Qurl.getpaymethod, "time_code="+time_code+"&order_id="+order_id+"&pay_method="+last_pay_type, null, 3, aHandler);
		}
	}
	/**
	 * Inflates one row per product and appends it to layout in arrival order; count and price are
	 * shown as received strings.
	 */
	private void AddView(LinearLayout layout,Product xProduct) {
		View layout2 = LayoutInflater.from(mContext).inflate(R.layout.paymentconfirmation_look_item, null);
		TextView tvname = (TextView) layout2.findViewById(R.id.name);
		TextView tvcount = (TextView) layout2.findViewById(R.id.count);
		TextView tvprice = (TextView) layout2.findViewById(R.id.price);
		layout.addView(layout2);
		
		tvname.setText(xProduct.name);
		tvcount.setText(xProduct.count);
		if(is_jifen_order == 0){
			tvprice.setText("￥"+xProduct.price);
		}else{
			tvprice.setText(xProduct.price+"点积分");
		}
	}
	
	private void zhifubao(float price){
		AliPayMamager aliPayMamager= null;
		// The result comes back through mHandler, not aHandler.
		aliPayMamager = new AliPayMamager(Paymentconfirmation_look.this, order_id, allnameString, bodyString, price+"", Qurl.pay, mHandler);
		aliPayMamager.PayMamager();
	}
	private void getcount(){
		// Tag 2, so the reply goes through the same status handling as a password payment.
		client.PostConnection(Qurl.paybymycount, "&order_id="+order_id, null, 2, aHandler);
	}
	private void yuePay(){
		// Tag 4 only checks whether a pay password exists; case 4 then opens either the setup
		// dialog or the password dialog.
		client.PostConnection(Qurl.checkmypay, "", null, 4, aHandler);
	}
	/**
	 * Password prompt for balance payment: btn1 just closes it, and btn2 sends the MD5 of the
	 * trimmed password with tag 2.
	 */
	private void getChargeDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_pay_dialog);
		dialog.setCanceledOnTouchOutside(true);

		final EditText editText = (EditText) dialog.findViewById(R.id.ed_password); 
		
		

		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getCurrentFocus can return null; the empty catch absorbs the resulting
						// exception so the dismiss below still runs.
						try {
							InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											Paymentconfirmation_look.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							try {
								InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager
										.hideSoftInputFromWindow(
												Paymentconfirmation_look.this
														.getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
							String password = editText.getText().toString().trim();
							// A blank or all-space entry only toasts and sends nothing.
							if(!password.equals("")){
								showLoadingDialog("请稍候...");
								client.PostConnection(Qurl.paybymyaccount, "time_code="+time_code
										+"&pay_password="+MD5Util.getMD5(password)
										+"&order_id="+order_id, null, 2, aHandler);
							}else{
								showCustomToast("请输入密码");
							}
						}
					}
				});
		dialog.show();
	}
	/**
	 * First-time pay password setup: both fields must be filled and equal before the MD5 of the
	 * first is sent with tag 5, whose success opens getChargeDialog.
	 */
	private void getPassWordDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_password_dialog);
		dialog.setCanceledOnTouchOutside(true);

		final EditText editText_1 = (EditText) dialog.findViewById(R.id.ed_password_1); 
		final EditText editText_2 = (EditText) dialog.findViewById(R.id.ed_password_2); 
		

		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											Paymentconfirmation_look.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							try {
								InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager
										.hideSoftInputFromWindow(
												Paymentconfirmation_look.this
														.getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
							String password_1 = editText_1.getText().toString().trim();
							String password_2 = editText_2.getText().toString().trim();
							// Checked in order: first field empty, second field empty, then
							// mismatch, so only one toast shows per tap.
							if(password_1.equals("")){
								showCustomToast("请输入密码");
							}else if(password_2.equals("")){
								showCustomToast("请确认密码");
							}else if(password_1.equals(password_2)){
								dialog.dismiss();
								showLoadingDialog("请稍候");
								client.PostConnection(Qurl.addmypay, "pay_password="+MD5Util.getMD5(password_1), null, 5, aHandler);
							}else{
								showCustomToast("两次密码不一致");
							}
						}
					}
				});

		dialog.show();
	}
	/**
	 * Builds one button per entry of pay_arraylist; the per-iteration final type lets each
	 * listener keep its own value.
	 */
	private Dialog IntpayDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.post_dialog);
		dialog.setCanceledOnTouchOutside(true);
		final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_lt);
		for(int i=0;i<pay_arraylist.size(); i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_btn_item, null);
			final TextView textView = (TextView)view.findViewById(R.id.btn1);
			textView.setText(pay_arraylist.get(i).name);
			final String type = pay_arraylist.get(i).value; 
			
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						paytype.setText(textView.getText().toString());
						pay_type = type;
						// Only codes "1" and "5" may be combined with balance; any other code
						// disables balance and puts the whole order_price on the external line.
						if(pay_type.equals("1") || pay_type.equals("5")){
							
							// Balance is re-enabled only if it was disabled and my_account is
							// positive; otherwise only the label and pay_type change.
							if(!yue_check.getCheckedable() && my_account > 0){
								yue_check.setCheckedable(true);
								yue_text.setTextColor(Color.parseColor("#ff7f66"));
								pay_check.setChecked(true);
								if(need_money > 0){
									if(yue_check.isChecked()){
										yue_text2.setText("￥"+need_account);
										yue_lt.setBackgroundResource(R.drawable.bg_square_frame_main_color);
										paytype2.setText("￥"+need_money);
									}else{
										yue_text2.setText("");
										paytype2.setText("￥"+order_price);
									}
								}else{
									yue_check.setChecked(false);
									yue_lt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
									yue_text2.setText("");
									paytype2.setText("￥"+order_price);
								}
							}
						}else{
							yue_check.setCheckedable(false);
							yue_lt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
							yue_text.setTextColor(Color.parseColor("#6c6c6c"));
							yue_text2.setText("");
							pay_check.setChecked(true);
							paytype2.setText("￥"+order_price);
							paylt.setBackgroundResource(R.drawable.bg_square_frame_main_color);
						}
						dialog.dismiss();
					}
				}
			});
			layout.addView(view);
		}
		dialog.findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		return dialog;
	}
	/**
	 * Shows str as both title and body; used for a status 0 reply to tag 2.
	 */
	private void getToastDialog(String str) {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_success_dialog);
		dialog.setCanceledOnTouchOutside(true);

		TextView txt_concent = (TextView) dialog.findViewById(R.id.txt_concent);
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText(str);
		txt_concent.setText(str);

		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											Paymentconfirmation_look.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * arg1 is the request tag passed to PostConnection and arg2 is checked for 200. Any
	 * JSONException in any branch toasts and closes the screen.
	 */
	Handler aHandler = new Handler(){
		
		@Override 
		public void handleMessage(android.os.Message msg) {
			try { 
				switch (msg.arg1) {
				case 1:
					switch (msg.arg2) {
					case 200:
						if(msg.obj != null){
							// All order data sits under the nested "order" object.
							JSONObject jsonObject = ((JSONObject)msg.obj).getJSONObject("order"); 

							order_id = jsonObject.getString("order_id");
							receiver_type = jsonObject.getString("post_method");
							order_time = jsonObject.getString("sub_time");
							order_count = jsonObject.getString("all_num");
							// Amounts are read as double and narrowed to float, so labels print
							// like "12.5" or "12.0".
							order_price = (float) jsonObject.getDouble("all_price");
							my_account = (float) jsonObject.getDouble("my_account");
							need_account = (float) jsonObject.getDouble("need_account");
							order_mail = jsonObject.getString("post_code");
							need_money = (float) jsonObject.getDouble("need_money");
							is_jifen_order = jsonObject.getInt("is_jifen_order");
							JSONObject useObject = jsonObject.getJSONObject("my_contact");
							order_area = useObject.getString("area_name");
							order_address = useObject.getString("address");
							order_name = useObject.getString("contact_name"); 
							order_number = useObject.getString("phone_num"); 
							
							JSONArray zhifu_array = jsonObject.getJSONArray("pay_method_list");
							for(int j=0;j<zhifu_array.length();j++){
								pay pay = new pay();
								pay.name = zhifu_array.getJSONObject(j).getString("name");
								pay.value = zhifu_array.getJSONObject(j).getString("value");
								pay_arraylist.add(pay);
							}
							// Built only after the loop so the dialog holds every method from the
							// reply.
							payDialog = IntpayDialog();
							JSONArray array =  jsonObject.getJSONArray("product");
							for(int i=0;i<array.length();i++ ){
								Product product = new Product();
								product.name = array.getJSONObject(i).getString("subject");
								product.count = array.getJSONObject(i).getString("count");
								product.price = array.getJSONObject(i).getString("price");

								// Both strings are appended, so they must start empty and this
								// reply must arrive only once.
								allnameString += product.name+",";
								bodyString += product.name+product.count+"件,";
								AddView(tvorder_lt,product);
							}
							
							if(!receiver_type.equals("1")){
								address_lt.setVisibility(View.VISIBLE);
							}
							
							tvorder_id.setText(order_id);
							tvorder_time.setText(order_time);
							tvorder_count.setText("总计共"+order_count+"件。");
							// A points order fixes the method to "4" and makes the method label
							// untappable, so payDialog cannot change it.
							if(is_jifen_order == 0){
								tvorder_price.setText("￥"+order_price);
							}else{
								paytype2.setText(order_price+"点积分");
								paytype.setText("积分支付");
								pay_type = "4";
								tvorder_price.setText(order_price+"点积分");
								paytype.setClickable(false);
								
							}
							
							yue_text.setText("储值支付    可用余额：￥"+my_account);
							// With no balance the box is disabled and greyed; otherwise it keeps
							// whatever state the layout gave it.
							if(my_account <= 0){
								yue_check.setCheckedable(false);
								yue_lt.setBackgroundResource(R.drawable.bg_square_frame_bcbcbc_color);
								yue_text.setTextColor(Color.parseColor("#6c6c6c"));
								yue_text2.setText("");
							}
							// The external box starts checked and showing the full order price.
							pay_check.setChecked(true);
							paytype2.setText("￥"+order_price);
							paylt.setBackgroundResource(R.drawable.bg_square_frame_main_color);
							
							tvorder_address.setText(order_area+order_address);
							tvorder_mail.setText(order_mail);
							tvorder_name.setText(order_name);
							tvorder_number.setText(order_number);
						}
						break;

					default:
						break;
					}
					break;
				// Reply to a balance payment or getcount: status 1 is paid, 0 shows info, and 2
				// means need_money is still owed, paid by Wxpay for pay_type "5" and by zhifubao
				// otherwise.
				case 2:
					dismissLoadingDialog();
					switch (msg.arg2) {
					case 200: 
						if(msg.obj != null){
							
							JSONObject jsonObject = (JSONObject)msg.obj;
							int status = jsonObject.getInt("status");
							String info = jsonObject.getString("info");
							if(status == 1){
								Pay_success();
							} else if(status == 0){
								getToastDialog(info);
							} else if(status == 2){
								if(pay_type.equals("5")){
									Wxpay(order_id, need_money+"", Qurl.wxpay);
								}else{
									zhifubao(need_money);
								}
							}
						}
						break;

					default:
						break;
					}
					break;
				// Reply to getpaymethod. On status 1 the chosen method runs; with balance checked,
				// "3" leads to yuePay and then tag 4.
				case 3:
					pay_btn.setClickable(true);
					dismissLoadingDialog();
					switch (msg.arg2) {
					case 200: 
						if(msg.obj != null){
							JSONObject jsonObject = (JSONObject)msg.obj;
							int status = jsonObject.getInt("status");
							if(status == 1){
								if(last_pay_type.equals("1")){
									zhifubao(order_price);
								} else if(last_pay_type.equals("3")){
									yuePay();
								} else if(last_pay_type.equals("4")){
									getcount();
								} else if(last_pay_type.equals("5")){
									Wxpay(order_id, order_price+"", Qurl.wxpay);
								} else {
									// Any other code, "10" included, goes straight to the success
									// screen.
									Pay_success();
								}	
							} else {
								showCustomToast(jsonObject.getString("info"));
							}
						}
						break;

					default:
						break;
					}
					break;
				// Status 0 means no pay password is set yet, so setup comes before entry.
				case 4:
					switch (msg.arg2) {
					case 200:
						if(msg.obj != null){
							JSONObject jsonObject = (JSONObject)msg.obj;
							int status = jsonObject.getInt("status");
							if(status == 0){
								showCustomToast("您还没有设置支付密码，请先设置支付密码");
								getPassWordDialog();
							}else {
								getChargeDialog();
							}
						}
						break;

					default:
						break;
					}
					break;
				// Reply to password setup; on success the password entry dialog opens so the
				// payment can go on.
				case 5:
					dismissLoadingDialog();
					switch (msg.arg2) {
					case 200:
						if(msg.obj != null){
							JSONObject jsonObject = (JSONObject)msg.obj;
							int status = jsonObject.getInt("status");
							if(status == 0){
								showCustomToast("设置支付密码失败！");
							}else {
								showCustomToast("设置支付密码成功！");
								getChargeDialog();
							}
						}
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				showCustomToast("服务器错误，请稍候再试");
				Paymentconfirmation_look.this.finish();
				e.printStackTrace();
			}
		}
	};
	/**
	 * name is shown in payDialog; value is what is sent as pay_method.
	 */
	class pay{
		String name = "";
		String value = "";
	}
	/**
	 * Fields are kept as the strings the server sent.
	 */
	public class Product{
		public String name,price,count;
	}
	/**
	 * These fields are filled only by the tag 1 reply.
	 */
	String order_id = "";
	String order_time = "";
	String order_count = "";
	float order_price = 0;
	/**
	 * Balance share of the order, shown on yue_text2 when the balance box is on.
	 */
	float need_account = 0; 
	String order_address = "";
	String order_area = "";
	String order_mail = "";
	String order_name = "";
	String order_number = "";
	/**
	 * finish() removes this screen, so Back does not return to the paid order.
	 */
	private void Pay_success(){
		Intent intent = new Intent(mContext, Paymentconfirmation_success.class);
		intent.putExtra("order_id", order_id);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Handler given to AliPayMamager; msg.obj is a result string parsed by Result.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            result.parseResult();
            switch (msg.what) {
            case 1:
                // resultStatus 为"9000"时视为支付成功
                if (result.getResult().equals("操作成功") || result.getResultStatus().equals("9000")) {
                	Pay_success();
                } else {
                    Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT).show();

                }
                break;
            case 2:
                Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT).show();
            default:
                break;
            }
        }
    };
    /**
     * Asks for an agreement code; btn2 sends it as xieyi_code on the tag 3 request, and a blank
     * entry only toasts.
     */
    private void getbilldialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.bill_dialog);
		dialog.setCanceledOnTouchOutside(true);

		final EditText editText_1 = (EditText) dialog.findViewById(R.id.bill_code);

		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							try {
								InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager
										.hideSoftInputFromWindow(
												Paymentconfirmation_look.this
														.getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
							dialog.dismiss();
						}
					}
				});
		dialog.findViewById(R.id.btn2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							try {
								InputMethodManager inputManager = (InputMethodManager) Paymentconfirmation_look.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager
										.hideSoftInputFromWindow(
												Paymentconfirmation_look.this
														.getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
							String bill = editText_1.getText().toString().trim();
							if(bill.equals("")){
								showCustomToast("请输入协议号");
							}else{
								dialog.dismiss();
								showLoadingDialog("请稍候...");
								client.PostConnection(Qurl.getpaymethod, "time_code="+time_code+"&order_id="+order_id+"&pay_method="+last_pay_type+"&xieyi_code="+bill, null, 3, aHandler);
							}
						}
					}
				});
		dialog.show();
	}
	@Override
	public void PaySuccess(String Order_id) {
		Pay_success();
	}
	@Override
	public void PayFailure() {
		showCustomToast("支付未完成");
	}
	
	
}
