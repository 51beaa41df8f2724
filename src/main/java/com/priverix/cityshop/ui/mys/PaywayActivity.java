/*
 * Shows the payment method screen with two rows. The bank card row opens BankCardListActivity with
 * isManageBank set to 1. The Alipay row opens BindAlipayAccountActivity. Both rows share this
 * activity's onClick, which dispatches by view id.
 */
package com.priverix.cityshop.ui.mys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BindAlipayAccountActivity;

public class PaywayActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone_num, tv_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("支付方式");
		findViewById(R.id.linear_bind_bank_card).setOnClickListener(this);
		findViewById(R.id.linear_alipay_account).setOnClickListener(this);
	}
 
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_bind_bank_card:
			// Builds the intent first, then sets the target class; the integer extra travels with
			// it.
			Intent intent = new Intent();
			intent.putExtra("isManageBank", 1);
			intent.setClass(mContext, BankCardListActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_alipay_account:
			startActivity(new Intent(mContext, BindAlipayAccountActivity.class));
			break;

		default:
			break;
		}

	}

}
