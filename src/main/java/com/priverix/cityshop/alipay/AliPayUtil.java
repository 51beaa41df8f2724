/*
 * Runs the PayTask.pay call on a new background thread and parses its answer with Result. The
 * outcome is posted back through the activity's UI thread, so listeners may touch views.
 */
package com.priverix.cityshop.alipay;

import android.app.Activity;

import com.alipay.android.msp.demo.Result;
import com.alipay.sdk.app.PayTask;

/**
 * Pays a server-signed Alipay order string and tells the listener, on the main thread, whether it
 * was paid (resultStatus 9000) together with Alipay's result text.
 */
public class AliPayUtil {
	private final Activity activity;
	private final onAliPayListener listener;

	public interface onAliPayListener {
		void onSuccess(String msg);

		void onFailure(String msg);
	}

	public AliPayUtil(Activity activity, onAliPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = new Result(new PayTask(activity).pay(orderInfo));
				result.parseResult();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any status other than "9000", including a missing one, goes to
						// onFailure, which still receives the result text.
						if ("9000".equals(result.getResultStatus())) {
							listener.onSuccess(result.getResult());
						} else {
							listener.onFailure(result.getResult());
						}
					}
				});
			}
		}).start();
	}
}
