// Stand-in for the Alipay SDK's pay call (not served by any registry): there is no Alipay app, so
// every payment answers cancelled ("resultStatus={6001}"). A test may call answerPaid(true): then
// a payment answers "resultStatus={9000}" and, as Alipay's server would, first posts the paid
// notice (out_trade_no, total_fee, trade_status=TRADE_SUCCESS) to the order string's notify_url
// when it has one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean paid;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public PayTask(Activity activity) {
	}

	/** The order string is "key=value&key=value" (values may be quoted). Blocks: call it off the main thread. */
	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String piece : orderInfo.split("&")) {
			int eq = piece.indexOf('=');
			if (eq > 0) {
				order.put(piece.substring(0, eq), piece.substring(eq + 1).replace("\"", ""));
			}
		}
		if (order.containsKey("notify_url") && !notifyPaid(order)) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}

	private static boolean notifyPaid(Map<String, String> order) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(order.get("total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
