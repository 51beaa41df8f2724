/*
 * Shows the payment-success screen and offers sharing the paid order to WeChat. Like the failure
 * screen, it relabels itself for top-ups when is_recharge is 1. Its buttons open the bill or order
 * list, or return to the main screen.
 */
package com.priverix.cityshop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui_new.MainActivity;
import com.priverix.cityshop.ui.mys.bill.BillActivity;
import com.priverix.cityshop.ui.order.OrderActivity;
import com.priverix.cityshop.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付成功页面
 */
public class FinishPayActivity extends BaseActivity implements View.OnClickListener{
	private IWXAPI api;
	private TextView btn_vieworders;
	private TextView btn_return,tv_title;
	private ProductShareDialog shareDialog;
	int is_recharge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishpay);
		
		is_recharge = getIntent().getIntExtra("is_recharge", 0);
		
		initViews();
		initEvents();
	}

	protected void initViews() {
		// The WeChat API must be created and registered before shareDialog, which is built with
		// it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		
		// order_title from the intent is stored in the session and also sent in the share request
		// body. A missing extra stores null and sends order_title=null.
		mSession.setShareOrderTitle(getIntent().getStringExtra(
				"order_title"));

		// 点击微信分享按钮后，打开的分享页面
		shareDialog = new ProductShareDialog(mContext, api,
				Qurl.shareorder, "order_title="
						+ getIntent().getStringExtra("order_title"), null);
		
		findViewById(R.id.iv_wx).setOnClickListener(this);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		
		if(is_recharge==1){
			btn_vieworders.setText("查看账单");
			tv_title.setText("充值");
			((TextView) findViewById(R.id.textView1)).setText("充值成功");
		}
		
	}

	protected void initEvents() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_wx:
			// iv_wx calls toWX and iv_wx_f calls toWXF on the same dialog, and each shows a wait
			// toast first.
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWX();
			break;

		case R.id.iv_wx_f:
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWXF();
			break;
		case R.id.btn_vieworders:
			intent = new Intent();
			if(is_recharge==1){
				intent.setClass(mContext, BillActivity.class);
			}else{
				// As on the failure screen, is_seller is set to 1 and this screen finishes after
				// starting the order list.
				intent.putExtra("is_seller", 1);
				intent.setClass(mContext, OrderActivity.class);
			}
			startActivity(intent);
			finish();
			break;

		case R.id.btn_return:
			intent = new Intent(mContext, MainActivity.class);
			// CLEAR_TOP closes anything above an existing MainActivity, but this branch does not
			// call finish.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
