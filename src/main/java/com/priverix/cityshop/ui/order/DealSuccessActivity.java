/*
 * Shows the completed order's number and offers two buttons. Either button closes this page, and
 * the view-orders button first opens OrderActivity on tab index 4 with is_seller 1.
 */
package com.priverix.cityshop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;

/**
 * 确认收货后的交易成功页
 */
public class DealSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_success);
		((TextView) findViewById(R.id.tv_title)).setText("交易成功");
		((TextView) findViewById(R.id.tv_order_title)).setText("订单编号：" + getIntent().getStringExtra("order_title"));
		findViewById(R.id.btn_vieworders).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_vieworders) {
			Intent intent = new Intent(mContext, OrderActivity.class);
			intent.putExtra("is_seller", 1);
			intent.putExtra("current", 4);
			startActivity(intent);
		}
		// Reached for both buttons, so the return button only closes the page.
		finish();
	}
}
