/*
 * Drives a two-step account top-up screen: step 1 picks a payment method and amount, and step 2
 * shows the order the server created and confirms payment. Every network call goes through
 * QHttpClient.PostConnection with an integer tag, and the shared handler switches on that tag in
 * msg.arg1 to route the reply. onCreate first asks whether a payment password exists (tag 2) and
 * which methods are offered (tag 6). Amount entry then creates an order (tag 0), and confirming it
 * requests pay data for the two online payers (tags 1 and 5). A prepaid card skips step 2 entirely
 * (tag 4).
 */
package com.priverix.cityshop.ui_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.demo.Result;
import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.wxapi.WxPayActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends WxPayActivity implements View.OnClickListener{

	/**
	 * Act as a single-choice group: each box's listener unchecks the other two and shows only its
	 * own input panel.
	 */
	CheckBox box1,box2,box3;
	/**
	 * Only one of these is visible at a time; the back icon and the back key both return from step
	 * 2 to step 1 before finishing.
	 */
	private LinearLayout lt_step_1,lt_step_2;
	private TextView order_btn,order_sure;
	private EditText edtext1,edtext2;
	private EditText Cardet,Pwdet;
	private ImageView btn_back;
	/**
	 * Set from the tag 0 reply and sent back unchanged by order_sure, so they must be filled
	 * before step 2 can confirm.
	 */
	private String order_id,price;
	private TextView tvorder_id,tvorder_time,tvorder_price;
	
	
	/**
	 * Passed to AliPayMamager as its notify URL argument for every tag 1 payment.
	 */
	private final String nofy_url=Qurl.charge;
	
	/**
	 * Holds the latest payment-password dialog so the tag 3 and tag 4 replies can dismiss it;
	 * getDialog declares a local of the same name, which does not touch this field.
	 */
	private Dialog dialog;
	
	
	/**
	 * Binds the views and fires both startup requests before the checkbox listeners are attached,
	 * so neither request waits for user input.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		lt_step_1=(LinearLayout) findViewById(R.id.lt_step_1);
		lt_step_2=(LinearLayout) findViewById(R.id.lt_step_2);
		
		btn_back=(ImageView) findViewById(R.id.iv_back);
		edtext1=(EditText) findViewById(R.id.editText1);
		edtext2=(EditText) findViewById(R.id.editText2);
		
		Cardet=(EditText) findViewById(R.id.Cardet);
		Pwdet=(EditText) findViewById(R.id.Pwdet);
		
		order_btn=(TextView) findViewById(R.id.order_btn);
		order_sure=(TextView) findViewById(R.id.order_sure);
		
		tvorder_id=(TextView) findViewById(R.id.tvorder_id);
		tvorder_time=(TextView) findViewById(R.id.tvorder_time);
		tvorder_price=(TextView) findViewById(R.id.tvorder_price);
		
		box1=(CheckBox) findViewById(R.id.box1);
		box2=(CheckBox) findViewById(R.id.box2);
		box3=(CheckBox) findViewById(R.id.box3);
		
		btn_back.setOnClickListener(this);
		order_btn.setOnClickListener(this);
		order_sure.setOnClickListener(this);
		
		showLoadingDialog("请稍候");
		QHttpClient.get(mContext).PostConnection(Qurl.checkmypay, "", null, 2, handler);
		
		// No loading dialog is shown for this second request; the first reply to arrive dismisses
		// the shared one.
		QHttpClient.get(mContext).PostConnection(Qurl.getczpaymethod, "", null, 6, handler);
		
		// Unchecking a box by tapping it again does nothing here, so its panel stays visible until
		// another box is checked.
		box1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					box2.setChecked(false);
					box3.setChecked(false);
					findViewById(R.id.box1_lt).setVisibility(View.VISIBLE);
					findViewById(R.id.box2_lt).setVisibility(View.GONE);
					findViewById(R.id.box3_lt).setVisibility(View.GONE);
				}
			}
		});
		
		box2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					box1.setChecked(false);
					box3.setChecked(false);
					findViewById(R.id.box1_lt).setVisibility(View.GONE);
					findViewById(R.id.box2_lt).setVisibility(View.VISIBLE);
					findViewById(R.id.box3_lt).setVisibility(View.GONE);


				}
			}
		});
		
		
		box3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					box1.setChecked(false);
					box2.setChecked(false);
					findViewById(R.id.box1_lt).setVisibility(View.GONE);
					findViewById(R.id.box2_lt).setVisibility(View.GONE);

					findViewById(R.id.box3_lt).setVisibility(View.VISIBLE);
				}
			}
		});
		
		
	}
	
	@Override
	public void onClick(View v) {
		// The guard wraps the whole switch, so a rapid second tap is ignored even on the back
		// icon.
		if (!CommonUtil.isFastDoubleClick()) {
		
			
		
		switch (v.getId()) {
		case R.id.iv_back:
			if (lt_step_2.getVisibility()==View.VISIBLE) {
				lt_step_2.setVisibility(View.GONE);
				lt_step_1.setVisibility(View.VISIBLE);
			}else{
				finish();
			}
			break;
			
		case R.id.order_btn:
			try {
			// getCurrentFocus can return null when no view has focus, and the resulting exception
			// is swallowed so the click still goes on.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			// Boxes 1 and 2 both create an order through verifycharge, for example " 50 " trims to
			// the body "count=1&price=50", and they differ only at confirmation.
			if (box1.isChecked()) {
				if (!edtext1.getText().toString().trim().equals("")) {
										showLoadingDialog("请稍候");
					QHttpClient.get(mContext).PostConnection(Qurl.verifycharge, "count=1"+"&price="+edtext1.getText().toString().trim(), null, 0, handler);
				}else {
					showCustomToast("请输入金额");
				}
			}else if (box2.isChecked()) {
				if (!edtext2.getText().toString().trim().equals("")) {
										showLoadingDialog("请稍候");
					QHttpClient.get(mContext).PostConnection(Qurl.verifycharge, "count=1"+"&price="+edtext2.getText().toString().trim(), null, 0, handler);

				}else {
					showCustomToast("请输入金额");
				}
			}else if (box3.isChecked()) {
				String Card=Cardet.getText().toString().trim();
				String Pwd=Pwdet.getText().toString().trim();
				
				if (Card.equals("")) {
					showCustomToast("请输入卡号");
				}else if (Pwd.equals("")) {
					showCustomToast("请输入密码");
				}else {
					showLoadingDialog("请稍候");
					// The password is sent as an MD5 hash and the username is URL-encoded, while
					// the card number is appended as typed after trimming.
					QHttpClient.get(mContext).PostConnection(Qurl.addchargebycart, "count=1"+"&kahao="+Card+"&password="+MD5Util.getMD5(Pwd)+"&username="+URLEncoder.encode(BaseApplication.USERNAME),null , 4, handler);
				}
			}else {
				showCustomToast("请选择充值方式");
			}
			break;
		// Sends the order_id and price saved from the tag 0 reply; box 1 uses tag 1 and box 2 uses
		// tag 5, so the reply picks the payer.
		case R.id.order_sure:
			if (box1.isChecked()) {
				QHttpClient.get(mContext).PostConnection(Qurl.addcharge,"count=1"+"&price="+price+"&order_id="+order_id, null, 1, handler);
			}else if (box2.isChecked()) {
				QHttpClient.get(mContext).PostConnection(Qurl.addcharge,"count=1"+"&price="+price+"&order_id="+order_id, null, 5, handler);
			}
			break;
		}
		}
		
	}
	
	/**
	 * Any case whose status is not 200 or whose obj is null does nothing. A missing JSON key
	 * throws JSONException, which is printed and leaves the screen unchanged.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				// Runs for every reply, including requests that never showed a loading dialog.
				dismissLoadingDialog();
				switch (msg.arg1) {
				case 0://充值
					switch (msg.arg2) {
					case 200:
						if (msg.obj!=null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							// These writes to the fields are what order_sure later sends; the step
							// 2 panel only appears after they are set.
							order_id=jsonObject.getString("order_id");
							price=jsonObject.getString("price");
							String order_time=jsonObject.getString("order_time");
							tvorder_id.setText(order_id);
							tvorder_time.setText(order_time);
							tvorder_price.setText("￥"+price);
							
							lt_step_2.setVisibility(View.VISIBLE);
							lt_step_1.setVisibility(View.GONE);
						}
						break;
					}
					break;
				case 1://支付宝充值
					switch (msg.arg2) {
					case 200:
						if (msg.obj!=null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							String subject=jsonObject.getString("subject");
							// These locals shadow the fields, so the payment uses the price and
							// order_id in this reply rather than the stored ones.
							String price=jsonObject.getString("price");
							String order_id=jsonObject.getString("order_id");
							
							AliPayMamager aliPayMamager=new AliPayMamager(Recharge.this, order_id, subject, subject, price,nofy_url, alipayHandler);
							aliPayMamager.PayMamager();
							
						}
						break;
					}
					break;
				case 2://查询是否设置支付密码
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							int status = jsonObject.getInt("status");
							if(status == 0){
								showCustomToast("您还没有设置支付密码，请先设置支付密码");
								// With status 0 the user must set a password first; the dialog
								// offers no way to stay without doing so.
								getChargeDialog();
							}
						}
						break;
					}
					break;
				case 3://设置支付密码返回状态
					// Dismissed on any reply status, so a failed request still closes the password
					// dialog.
					if(dialog != null){
						dialog.dismiss();
					}
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							int status = jsonObject.getInt("status");
							if(status == 0){
								getDialog("设置支付密码失败！");
							}else{
								getDialog("设置支付密码成功！");
							}
						}
						break;
					}
					break;
				case 4://使用充值卡
					if(dialog != null){
						dialog.dismiss();
					}
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							getDialog(jsonObject.getString("info"));
						}
						break;
					}
					break;
					
				case 5://微信支付
					switch (msg.arg2) {
					case 200:
						if (msg.obj!=null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							String price=jsonObject.getString("price");
							String order_id=jsonObject.getString("order_id");
							// The result of this call arrives through PaySuccess or PayFailure
							// rather than through a handler message.
							Wxpay(order_id, price, Qurl.wxpay_cz);
						}
						break;
					}
					break;
					
				case 6://可用充值方式
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject=(JSONObject) msg.obj;
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							// Each listed id reveals its method row, so data [{id:1},{id:3}] shows
							// rlt1 and rlt3. Rows that are not listed, and unknown ids, keep their
							// layout visibility.
							for(int j=0;j<jsonArray.length();j++){
							JSONObject jsonObject2=jsonArray.getJSONObject(j);
							int id = jsonObject2.getInt("id");
							
							switch (id) {
							case 1:
								findViewById(R.id.rlt1).setVisibility(View.VISIBLE);
								break;
							case 2:
								findViewById(R.id.rlt2).setVisibility(View.VISIBLE);
								break;
							case 3:
								findViewById(R.id.rlt3).setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
							
								
							}
							}
						break;
					}
					break;
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};

	protected void initViews() {
		
	}


	protected void initEvents() {
		
	}
	
	
		//支付宝
		Handler alipayHandler=new Handler()
		 {
			
			// Receives the result of AliPayMamager.PayMamager; msg.obj is expected to be the raw
			// result string that Result parses.
			@SuppressWarnings("unused")
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				result.parseResult();
				
				switch (msg.what) 
				{
				case 1: {
					// Either check counts as success. Both outcomes finish the activity, so the
					// screen never stays open after a what-1 result.
					if (result.getResult().equals("操作成功")
							|| result.getResultStatus().equals("9000")) {
						showCustomToast("支付成功");
						finish();
					} else {
						showCustomToast("支付失败");
						finish();
					}
				}
					break;
				case 2: {
					// what 2 shows the parsed result text without closing the screen.
					Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT).show();
				}
					break;

				default:
					break;
				}
			};
		};
		
		
		/**
		 * Builds the modal dialog that sets a payment password; it is only opened from the tag 2
		 * reply.
		 */
		private void getChargeDialog(){
			dialog = new Dialog(mContext);
			// A fully transparent background lets the dialog layout draw its own frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.setContentView(R.layout.charge_password_dialog);
			// Outside taps are ignored. Back cancels the dialog through the cancel listener and
			// closes the whole screen, the same as btn1.
			dialog.setCanceledOnTouchOutside(false);
			
			final EditText editText_1 = ((EditText)dialog.findViewById(R.id.ed_password_1));
			final EditText editText_2 = ((EditText)dialog.findViewById(R.id.ed_password_2));
			dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					dialog.dismiss();
					finish();
				}
			});
			dialog.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						
					try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					String password_1= editText_1.getText().toString().trim();
					String password_2 = editText_2.getText().toString().trim();
					if(password_1.equals("")){
						showCustomToast("请输入密码");
					}else if (password_2.equals("")) {
						showCustomToast("请确认密码");
					}else if (password_1.equals(password_2)){
						// The dialog stays open until the tag 3 reply dismisses it. Mismatched
						// entries such as "abc" and "abd" only raise a toast and send nothing.
						QHttpClient.get(mContext).PostConnection(Qurl.addmypay, "pay_password="+MD5Util.getMD5(password_1), null, 3, handler);
					}else {
						showCustomToast("两次密码不一致");
					} 
						
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
		
		
		/**
		 * Shows a one-button message dialog. Unlike the password dialog, it can be closed by an
		 * outside tap and does not finish the activity.
		 */
		private void getDialog(String content){
			final Dialog dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.setContentView(R.layout.charge_success_dialog);
			dialog.setCanceledOnTouchOutside(true);
			final TextView  txt_concent = ((TextView) dialog.findViewById(R.id.txt_concent));
			txt_concent.setText(content);
			dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}


		/**
		 * Called after a tag 5 payment; success closes the screen the same way the what-1 success
		 * path does.
		 */
		@Override
		public void PaySuccess(String Order_id) {
			showCustomToast("支付成功");
			finish();
		}


		/**
		 * Failure also finishes the activity, so a retry means reopening the screen.
		 */
		@Override
		public void PayFailure() {
			showCustomToast("支付失败");
			finish();
		}

		
		/**
		 * Mirrors the iv_back click, but without the double-click guard.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				
				if (lt_step_2.getVisibility() == View.VISIBLE) {
					lt_step_2.setVisibility(View.GONE);
					lt_step_1.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
				// Consuming the key stops the default back handling, so finish only happens
				// through the branch above.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
}
