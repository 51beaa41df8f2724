/*
 * Handles one Alipay payment. The constructor joins the order fields into a single key=value
 * string. PayMamager runs the blocking PayTask.pay call on a new thread, then posts the result
 * string to the handler as message what 1, with the result as obj. The handler's own thread
 * processes that message, so UI code can react there.
 */
package com.priverix.cityshop.ui_new;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order with Alipay: builds the order string (order id, subject, body, amount and the URL
 * Alipay reports the payment to) and posts Alipay's raw answer to the handler as what 1.
 */
public class AliPayMamager {
	private final Activity activity;
	private final String orderInfo;
	private final Handler handler;

	public AliPayMamager(Activity activity, String orderId, String subject, String body, String price,
			String notifyUrl, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// Example: order id 42, subject A, body B, price 0.01 and notify URL N give
		// out_trade_no=42&subject=A&body=B&total_fee=0.01&notify_url=N.
		orderInfo = "out_trade_no=" + orderId + "&subject=" + subject + "&body=" + body + "&total_fee=" + price
				+ "&notify_url=" + notifyUrl;
	}

	public void PayMamager() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}
}
