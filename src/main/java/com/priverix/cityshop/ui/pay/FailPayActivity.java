/*
 * Shows the payment-failed screen and relabels it for a failed top-up when the is_recharge extra
 * is 1. Its two buttons open the bill or order list, or return to the main screen.
 */
package com.priverix.cityshop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui_new.MainActivity;
import com.priverix.cityshop.ui.mys.bill.BillActivity;
import com.priverix.cityshop.ui.order.OrderActivity;

/**
 * 支付失败页面
 */
public class FailPayActivity extends BaseActivity implements View.OnClickListener{
	private TextView btn_vieworders;
	private TextView btn_return,tv_title;
	int is_recharge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failpay);
		
		// A missing extra defaults to 0, giving the payment wording and the order-list target.
		is_recharge = getIntent().getIntExtra("is_recharge", 0);
		
		initViews();
		initEvents();
	}

	protected void initViews() {
		
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		
		if(is_recharge == 1){
			btn_vieworders.setText("查看账单");
			tv_title.setText("充值");
			((TextView)findViewById(R.id.textView1)).setText("充值失败");
		}
	}

	protected void initEvents() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		case R.id.btn_vieworders:
			intent = new Intent();
			if(is_recharge==1){
				intent.setClass(mContext, BillActivity.class);
			}else{
				// The order list is opened with is_seller set to 1, and this screen finishes so
				// back does not return to it.
				intent.putExtra("is_seller", 1);
				intent.setClass(mContext, OrderActivity.class);
			}
			startActivity(intent);
			finish();
			break;

		case R.id.btn_return:
			intent = new Intent(mContext, MainActivity.class);
			// If MainActivity is already in the task, CLEAR_TOP closes the activities above it,
			// this one included. This branch does not call finish itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
