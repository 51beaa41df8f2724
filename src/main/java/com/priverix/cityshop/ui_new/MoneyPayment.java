/*
 * Runs a two-step balance top-up screen. On start it asks the server which charge methods exist
 * (request 6) and shows the matching rows. Three checkboxes act as one choice. For the first two,
 * the order button sends the amount (request 0), and the reply fills the order details and
 * switches to step 2. The third posts a card number and password directly (request 4). The confirm
 * button sends the stored order, and the reply goes to AliPayMamager (request 1) or the inherited
 * Wxpay (request 5). Every network reply comes back through handler, keyed by the request code.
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

/**
 * 充值支付
 */
public class MoneyPayment extends WxPayActivity implements View.OnClickListener {
	/**
	 * These work as a radio group: checking one unchecks the other two and shows only its own
	 * input layout. The checked box also decides which request order_btn and order_sure send.
	 */
	CheckBox box1, box2, box3;
	private ImageView btn_back;
	private LinearLayout lt_step_1, lt_step_2;
	private EditText edtext1, edtext2;
	private TextView order_btn, order_sure;
	private TextView tvorder_id, tvorder_time, tvorder_price;
	/**
	 * These are set only by a successful request-0 reply and are read by order_sure, so before
	 * step one succeeds they are still null.
	 */
	private String price, order_id;
	private EditText Cardet, Pwdet;
	/**
	 * Passed to AliPayMamager as its notify URL argument.
	 */
	private final String nofy_url = Qurl.charge;
	private Dialog dialog;
	/**
	 * Read from the intent extra "type" and sent with the method-list and verify requests; if the
	 * extra is absent, string concatenation sends the text "null".
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_payment);
		type = getIntent().getStringExtra("type");
		lt_step_1 = (LinearLayout) findViewById(R.id.lt_step_1);
		lt_step_2 = (LinearLayout) findViewById(R.id.lt_step_2);
		btn_back = (ImageView) findViewById(R.id.iv_back);
		edtext1 = (EditText) findViewById(R.id.editText1);
		edtext2 = (EditText) findViewById(R.id.editText2);
		Cardet = (EditText) findViewById(R.id.Cardet);
		Pwdet = (EditText) findViewById(R.id.Pwdet);
		order_btn = (TextView) findViewById(R.id.order_btn);
		order_sure = (TextView) findViewById(R.id.order_sure);
		tvorder_id = (TextView) findViewById(R.id.tvorder_id);
		tvorder_time = (TextView) findViewById(R.id.tvorder_time);
		tvorder_price = (TextView) findViewById(R.id.tvorder_price);
		box1 = (CheckBox) findViewById(R.id.box1);
		box2 = (CheckBox) findViewById(R.id.box2);
		box3 = (CheckBox) findViewById(R.id.box3);
		btn_back.setOnClickListener(this);
		order_btn.setOnClickListener(this);
		order_sure.setOnClickListener(this);
		// The spinner is cleared at the top of handler, whatever reply arrives.
		showLoadingDialog("请稍候");
		// Request code 6 routes the reply to case 6, which reveals the rows for the methods the
		// server lists.
		QHttpClient.get(mContext).PostConnection(Qurl.getczpaymethod,
				"type="+type, null, 6, handler);
		box1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a check does anything. When another listener unchecks this box, this
				// listener runs with false and returns, so the three listeners do not trigger each
				// other endlessly.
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
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Clicks that CommonUtil reports as fast repeats are dropped entirely.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.iv_back:
				// Back first returns from step 2 to step 1 and only closes the screen from step 1;
				// onKeyDown repeats this rule for the hardware key.
				if (lt_step_2.getVisibility() == View.VISIBLE) {
					lt_step_2.setVisibility(View.GONE);
					lt_step_1.setVisibility(View.VISIBLE);
				} else {
					finish();
				}

				break;
			case R.id.order_btn:// 立即充值
				try {
					// getCurrentFocus can return null, and the surrounding try swallows that so
					// the request below still goes out.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				if (box1.isChecked()) {
					if (!edtext1.getText().toString().trim().equals("")) {
						showLoadingDialog("请稍候");
						QHttpClient.get(mContext).PostConnection(
								Qurl.verifycharge,
								"type="+type+"&count=1&price=" + edtext1.getText().toString().trim(),
								null, 0, handler);
					} else {
						showCustomToast("请输入金额");
					}
				} else if (box2.isChecked()) {
					if (!edtext2.getText().toString().trim().equals("")) {
						showLoadingDialog("请稍候");
						QHttpClient.get(mContext).PostConnection(
								Qurl.verifycharge,
								"type="+type+"&count=1&price=" + edtext2.getText().toString().trim(),
								null, 0, handler);
					} else {
						showCustomToast("请输入金额");
					}
				} else if (box3.isChecked()) {
					// Card top-up skips step 2: one request (code 4) charges, and its "info" text
					// is shown in a dialog.
					String Card = Cardet.getText().toString().trim();
					String Pwd = Pwdet.getText().toString().trim();
					if (Card.equals("")) {
						showCustomToast("请输入卡号");
					} else if (Pwd.equals("")) {
						showCustomToast("请输入密码");
					} else {
						showLoadingDialog("请稍候");
						QHttpClient
								.get(mContext)
								.PostConnection(
										Qurl.addchargebycart,
										"count=1&kahao="
												+ Card
												+ "&password="
												+ MD5Util.getMD5(Pwd)
												+ "&username="
												+ URLEncoder.encode(BaseApplication.USERNAME),
										null, 4, handler);
					}

				} else {
					showCustomToast("请选择充值方式");
				}
				break;
			case R.id.order_sure:// 确认支付
				// Both branches post the same URL and body; only the request code differs (1 or
				// 5), which chooses the Alipay or WeChat branch in handler. With no box checked,
				// nothing is sent.
				if (box1.isChecked()) {
					QHttpClient.get(mContext).PostConnection(Qurl.addcharge,
							"count=1&price=" + price + "&order_id=" + order_id,
							null, 1, handler);

				} else if (box2.isChecked()) {
					QHttpClient.get(mContext).PostConnection(Qurl.addcharge,
							"count=1&price=" + price + "&order_id=" + order_id,
							null, 5, handler);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (lt_step_2.getVisibility() == View.VISIBLE) {
				lt_step_2.setVisibility(View.GONE);
				lt_step_1.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			// Returning true consumes the back key so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives every QHttpClient reply. arg1 is the request code given to PostConnection, only an
	 * arg2 of 200 is acted on, and obj holds the JSONObject.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				dismissLoadingDialog();
				switch (msg.arg1) {
				case 0:// 充值第一步请求成功
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							// These are kept in the fields so the later order_sure click can send
							// the same order.
							order_id = jsonObject.getString("order_id");// 订单id
							price = jsonObject.getString("price");// 价格
							String order_time = jsonObject.getString("order_time");// 订单创建时间
							tvorder_id.setText(order_id);
							tvorder_time.setText(order_time);
							tvorder_price.setText("￥" + price);
							lt_step_2.setVisibility(View.VISIBLE);
							lt_step_1.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
					break;
				// 添加充值订单，第一步完成请求
				case 1:// 获取支付宝数据成功
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							String subject = jsonObject.getString("subject");// 订单标题
							// These locals shadow the fields, so the fields keep their step-one
							// values.
							String price = jsonObject.getString("price");// 订单价格
							String order_id = jsonObject.getString("order_id");// 订单id
							// The subject is passed for two arguments; the payment result comes
							// back through alipayHandler.
							AliPayMamager aliPayMamager = new AliPayMamager(
									MoneyPayment.this, order_id, subject,
									subject, price, nofy_url, alipayHandler);
							aliPayMamager.PayMamager();
						}
						break;
					default:
						break;
					}
					break;
				case 2:// 检测会员密码是否存在
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							int status = jsonObject.getInt("status");
							// Status 0 opens the set-password dialog; any other status does
							// nothing here.
							if (status == 0) {
								showCustomToast("您还没有设置支付密码，请先设置支付密码");
								getChargeDialog();
							}
						}
						break;
					default:
						break;
					}
					break;
				case 3:// 添加会员支付密码
					// This closes the set-password dialog, if one was opened, before the result
					// dialog appears.
					if (dialog != null)
						dialog.dismiss();
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							int status = jsonObject.getInt("status");
							if (status == 0) {
								getDialog("设置支付密码失败！");
							} else {
								getDialog("设置支付密码成功！");
							}
						}
						break;
					default:
						break;
					}
					break;
				case 4:// 卡号充值
					if (dialog != null)
						dialog.dismiss();
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							// Success or failure, the card charge result is just the server's
							// "info" text shown to the user.
							getDialog(jsonObject.getString("info"));
						}
						break;
					default:
						break;
					}
					break;
				case 5:// 添加微信订单
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							String price = jsonObject.getString("price");// 订单价格
							String order_id = jsonObject.getString("order_id");// 订单id
							// The inherited Wxpay gets the order with Qurl.wxpay_cz; this class's
							// PaySuccess and PayFailure overrides then close the screen.
							Wxpay(order_id, price,Qurl.wxpay_cz);
						}
						break;
					default:
						break;
					}
					break;
				case 6:// 获取充值方式
					switch (msg.arg2) {
					case 200:
						if (msg.obj != null) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							
							// Ids 1, 2 and 3 reveal rlt1, rlt2 and rlt3, and other ids are
							// ignored. For example, data [{id:1},{id:3}] shows only the first and
							// third rows.
							for (int i = 0; i < jsonArray.length(); i++) {
								int id = jsonArray.getJSONObject(i).getInt("id");
								switch (id) {
								case 1:

									findViewById(R.id.rlt1).setVisibility(
											View.VISIBLE);
									break;
								case 2:
									findViewById(R.id.rlt2).setVisibility(
											View.VISIBLE);
									break;
								case 3:
									findViewById(R.id.rlt3).setVisibility(
											View.VISIBLE);
									break;
								default:
									break;
								}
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
				// A malformed reply is only logged; the spinner is already gone and the screen
				// stays as it was.
				e.printStackTrace();
			}
		}

	};

	/**
	 * Receives the Alipay result string in obj. what 1 is a final result that always closes the
	 * screen; what 2 only shows the result text.
	 */
	Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			com.alipay.android.msp.demo.Result result = new com.alipay.android.msp.demo.Result(
					(String) msg.obj);
			result.parseResult();
			switch (msg.what) {
			case 1:
				// Either test is enough: a status of "9000" counts as success even if the result
				// text differs.
				if (result.getResult().equals("操作成功")
						|| result.getResultStatus().equals("9000")) {
					showCustomToast("支付成功");
					finish();
				} else {
					showCustomToast("支付失败");
					finish();
				}

				break;
			case 2:

				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT)
						.show();

				break;
			}

		};
	};

	protected void initViews() {
	}

	protected void initEvents() {
	}

	/**
	 * 设置支付密码对话框
	 */
	private void getChargeDialog() {
		// Kept in the field so handler cases 3 and 4 can dismiss it.
		dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_password_dialog);
		// The dialog can't be dismissed by an outside touch. The cancel listener below makes back
		// close the whole screen, so a user without a password can't stay on it.
		dialog.setCanceledOnTouchOutside(false);
		final EditText editText_1 = (EditText) dialog
				.findViewById(R.id.ed_password_1);
		final EditText editText_2 = (EditText) dialog
				.findViewById(R.id.ed_password_2);
		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						// Declining to set a password closes both the dialog and the activity.
						dialog.dismiss();
						finish();
					}
				});
		dialog.findViewById(R.id.btn2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
							String password_1 = editText_1.getText().toString()
									.trim();
							String password_2 = editText_2.getText().toString()
									.trim();
							if (password_1.equals("")) {
								showCustomToast("请输入密码");
							} else if (password_2.equals("")) {
								showCustomToast("请确认密码");
							} else if (password_1.equals(password_2)) {
								// Sent only when both entries are non-empty and equal; the digest
								// goes out as request 3, whose handler closes this dialog and
								// reports the status.
								QHttpClient.get(mContext).PostConnection(
										Qurl.addmypay,
										"pay_password="
												+ MD5Util.getMD5(password_1),
										null, 3, handler);
							} else {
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
	 * Uses a local Dialog, not the field, so handler's dialog.dismiss() calls never close this
	 * message box; an outside touch or btn1 closes it.
	 */
	private void getDialog(String content) {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_success_dialog);
		dialog.setCanceledOnTouchOutside(true);
		TextView txt_concent = (TextView) dialog.findViewById(R.id.txt_concent);
		txt_concent.setText(content);
		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	@Override
	public void PaySuccess(String Order_id) {
		showCustomToast("支付成功");
		finish();
	}

	@Override
	public void PayFailure() {
		showCustomToast("支付失败");
		finish();
	}
}
