/*
 * Shows the account balance and drives the money actions from one screen: withdrawal, transfer to
 * another user by phone, and links to the recharge, bill and pay-way pages. The balance is fetched
 * on every resume and again after a successful withdrawal or transfer. Its total is kept in money
 * so tixian can reject amounts above it. Opening the withdrawal panel fetches the binding status,
 * which tixian then needs for bank withdrawals, and only one of the withdrawal and transfer panels
 * is shown at a time. The SMS code button and the transfer share post, which shows the server's
 * info and refreshes the balance after a successful transfer.
 */
package com.priverix.cityshop.ui.mys.yue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.bill.BillActivity;
import com.priverix.cityshop.ui.mys.info.StatusInfo;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;
import com.priverix.cityshop.ui.tuangou.PaywayActivity;
import com.priverix.cityshop.ui_new.MoneyPayment;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额管理：余额、充值、提现到银行卡或支付宝(短信验证码+支付密码)、转账给其他用户、账单
 */
public class YueManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_money, tv_tixian_money, tv_bank, tv_prompt, tv_other;
	private View linear_tixian, linear_zhuanzhang;
	private RadioButton rb_bank, rb_alipay;
	private EditText et_money, et_code, et_pay_pwd, et_phone, et_zz_money, et_zz_pwd;
	/**
	 * Total balance from the last successful getBalance; it is 0 until the first answer arrives,
	 * so until then any positive withdrawal amount is refused.
	 */
	private double money;
	/**
	 * Null until getStatus succeeds, which happens only after the withdrawal button is pressed.
	 */
	private StatusInfo status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_manage);
		((TextView) findViewById(R.id.tv_title)).setText("我的余额");
		((TextView) findViewById(R.id.tv_integral)).setText("积分：" + getIntent().getStringExtra("integral"));
		((TextView) findViewById(R.id.tv_coupons)).setText("优惠券：" + getIntent().getStringExtra("coupons") + "张");
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_tixian_money = (TextView) findViewById(R.id.tv_tixian_money);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_other = (TextView) findViewById(R.id.tv_other);
		linear_tixian = findViewById(R.id.linear_tixian);
		linear_zhuanzhang = findViewById(R.id.linear_zhuanzhang);
		rb_bank = (RadioButton) findViewById(R.id.rb_bank);
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		et_money = (EditText) findViewById(R.id.et_money);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_zz_money = (EditText) findViewById(R.id.et_zz_money);
		et_zz_pwd = (EditText) findViewById(R.id.et_zz_pwd);
		// Only the exact string "0" hides the withdrawal button; a missing extra leaves it shown.
		if ("0".equals(getIntent().getStringExtra("is_show_tixian"))) {
			findViewById(R.id.btn_tixian).setVisibility(View.GONE);
		}
		int[] ids = {R.id.btn_recharge, R.id.btn_tixian, R.id.btn_zhuanzhang, R.id.tv_bill, R.id.tv_payway,
				R.id.btn_code, R.id.btn_sure_tixian, R.id.btn_check, R.id.btn_sure_zhuanzhang};
		// All listed views share onClick, which dispatches on the view id.
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume keeps the balance current after returning from recharge or any
		// other page.
		getBalance();
	}

	private void getBalance() {
		MysInfoPresenter.AcountInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onFailure(String str) {
				showCustomToast(str);
			}

			@Override
			public void onSuccess(int code, Object s) {
				if (code == 1) {
					Map<String, Double> info = (Map<String, Double>) s;
					money = info.get("totalnum");
					tv_money.setText(Utils.getPrice2(money));
					// The withdrawable amount is only displayed; the limit tixian enforces is
					// money, the total.
					tv_tixian_money.setText("可提现：" + Utils.getPrice2(info.get("tixian_money")));
				} else {
					showCustomToast((String) s);
				}
			}
		});
	}

	private void getStatus() {
		MysInfoPresenter.getStatus(mContext, "act=status", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onFailure(String str) {
				showCustomToast(str);
			}

			@Override
			public void onSuccess(int code, Object s) {
				if (code != 1) {
					showCustomToast((String) s);
					return;
				}
				status = (StatusInfo) s;
				if (status.getIs_already_bind_bank() == 1) {
					String tail = status.getTail(); // the whole card number, as getStatus reads it
					// Shows the last four characters; e.g. "6222021234" gives "1234", and a value
					// shorter than four characters is shown whole because the start index is
					// clamped at 0.
					tv_bank.setText(status.getBank_name() + " 尾号" + tail.substring(Math.max(0, tail.length() - 4)));
					tv_prompt.setText(status.getPrompt_info());
				} else {
					tv_bank.setText("未绑定银行卡");
					// Without a bound card the alipay option is preselected, so a withdrawal can
					// go ahead without switching.
					rb_alipay.setChecked(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			Intent intent = new Intent(mContext, MoneyPayment.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.btn_tixian:
			// Only one of the withdrawal and transfer panels is shown at a time; opening one hides
			// the other.
			linear_zhuanzhang.setVisibility(View.GONE);
			linear_tixian.setVisibility(View.VISIBLE);
			// The status is fetched each time the panel opens, so a card bound since the last
			// visit is picked up.
			getStatus();
			break;
		case R.id.btn_zhuanzhang:
			linear_tixian.setVisibility(View.GONE);
			linear_zhuanzhang.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_bill:
			startActivity(BillActivity.class);
			break;
		case R.id.tv_payway:
			startActivity(new Intent(mContext, PaywayActivity.class).putExtra("isBank", 0));
			break;
		case R.id.btn_code:
			post(Qurl.code, "", false);
			break;
		case R.id.btn_sure_tixian:
			tixian();
			break;
		case R.id.btn_check:
			if (et_phone.getText().toString().trim().equals("")) {
				showCustomToast("请输入对方手机号");
			} else {
				// Only looks up and shows the recipient's alias; the transfer itself does not
				// depend on this check having run.
				QHttpClient.PostConnection(mContext, Qurl.getalluserinfo, "phone=" + URLEncoder.encode(et_phone.getText().toString().trim()),
						new QHttpClient.ConnectionHandler() {
							@Override
							public void onSuccess(JSONObject jsonObject) {
								try {
									if (jsonObject.getInt("status") == 1) {
										tv_other.setText("对方：" + jsonObject.getJSONObject("content").getString("alias"));
									} else {
										tv_other.setText("");
										showCustomToast(jsonObject.getString("info"));
									}
								} catch (JSONException e) {
									showCustomToast("系统繁忙，请稍后再试");
								}
							}

							@Override
							public void onFailure() {
								showCustomToast("网络异常，请稍候再试");
							}
						});
			}
			break;
		case R.id.btn_sure_zhuanzhang:
			String phone = et_phone.getText().toString().trim();
			String zz = et_zz_money.getText().toString().trim();
			// The password is not trimmed, so leading or trailing spaces are part of what gets
			// hashed.
			String pwd = et_zz_pwd.getText().toString();
			if (phone.equals("")) {
				showCustomToast("请输入对方手机号");
			} else if (zz.equals("")) {
				showCustomToast("请输入转账金额");
			} else if (pwd.equals("")) {
				showCustomToast("请输入支付密码");
			} else {
				// The password is sent as its MD5 hash and the amount is sent as typed; the reply
				// is handled in post with isTransfer true.
				post(Qurl.zhuanzhang, "phone=" + URLEncoder.encode(phone) + "&money=" + URLEncoder.encode(zz) + "&pay_password=" + Utils.getMD5(pwd), true);
			}
			break;
		default:
			break;
		}
	}

	private void tixian() {
		String m = et_money.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String pwd = et_pay_pwd.getText().toString();
		double value;
		try {
			// Empty or non-numeric input fails here and is reported as a missing amount.
			value = Double.parseDouble(m);
		} catch (NumberFormatException e) {
			showCustomToast("请输入提现金额");
			return;
		}
		// With money at 100, for example, "150" is refused here before the code or password are
		// checked; the checks run in order and stop at the first failure.
		if (value > money) {
			showCustomToast("余额不足");
		} else if (code.equals("")) {
			showCustomToast("请输入验证码");
		} else if (pwd.equals("")) {
			showCustomToast("请输入支付密码");
		} else if (rb_bank.isChecked() && (status == null || status.getIs_already_bind_bank() != 1)) {
			showCustomToast("请先绑定银行卡");
		} else {
			// status is non-null here whenever the bank option is checked, because the branch
			// above stops that case otherwise; the amount is sent as the typed text m, not as the
			// parsed value.
			String to = rb_bank.isChecked() ? "type=bank&bind_id=" + status.getBank_id() : "type=alipay";
			showLoadingDialog("请稍候");
			MysInfoPresenter.Withdraw(mContext, "act=tixian&" + to + "&money=" + m + "&code=" + URLEncoder.encode(code)
					+ "&pay_password=" + Utils.getMD5(pwd), new MysInfoInterface.MysInfoRequest() {
				@Override
				public void onFailure(String str) {
					dismissLoadingDialog();
					showCustomToast(str);
				}

				@Override
				public void onSuccess(int code, Object s) {
					dismissLoadingDialog();
					if (code == 1) {
						showCustomToast("提现申请已提交");
						et_money.setText("");
						et_code.setText("");
						et_pay_pwd.setText("");
						// On success the form is cleared, the panel is hidden and the balance is
						// fetched again to show the deduction.
						linear_tixian.setVisibility(View.GONE);
						getBalance();
					} else {
						showCustomToast((String) s);
					}
				}
			});
		}
	}

	/** 发短信验证码或转账：提示服务器的info，转账成功后刷新余额 */
	private void post(String url, String params, final boolean isTransfer) {
		QHttpClient.PostConnection(mContext, url, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				showCustomToast(jsonObject.optString("info"));
				// Only a transfer that gets status 1 clears its fields and refreshes the balance;
				// code requests only show the message.
				if (isTransfer && jsonObject.optInt("status") == 1) {
					et_zz_money.setText("");
					et_zz_pwd.setText("");
					linear_zhuanzhang.setVisibility(View.GONE);
					getBalance();
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}
}
