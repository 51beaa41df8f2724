package com.priverix.cityshop.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui_new.MainActivity;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui.coupons.CouponsActivity;
import com.priverix.cityshop.ui.order.OrderActivity;
import com.priverix.cityshop.ui.product.ProductDetail2;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles JPush broadcasts. Only a tapped notification (ACTION_NOTIFICATION_OPENED) starts any
 * screen; the other actions do nothing.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			// The notification extra is JSON whose "type" picks the target screen and "info"
			// carries its argument. With no extra, nothing opens.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (extra != null) {
				// If parsing fails partway, type and info keep whatever was set. Cases 1, 6 and
				// 7 then see an empty info and open only intents[0].
				int type = 0;
				String info = new String();
				try {
					JSONObject jsonObject = new JSONObject(extra);
					type = jsonObject.getInt("type");
					info = jsonObject.getString("info");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// The first of up to 100 running tasks whose top activity is in this package
				// decides the screen placed under the target.
				List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(100);

				// startActivities puts intents[1], the notification target, above intents[0], so Back
				// returns to intents[0].
				Intent[] intents = new Intent[2];
				// Return to the app's current top activity if it is running, otherwise to the main screen
				intents[0] = new Intent(context, MainActivity.class);

				for (ActivityManager.RunningTaskInfo runningTaskInfo : rti) {
					if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
						try {
							// If the class cannot be loaded, intents[0] stays MainActivity.
							intents[0] = new Intent(context, Class.forName(runningTaskInfo.topActivity.getClassName()));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				// NEW_TASK is needed because a receiver context has no activity task. SINGLE_TOP
				// reuses the screen when it is already on top.
				intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// Type 1 opens a URL, 6 a product by aid, 7 the order screen, 8 coupons and 9 the
				// Qurl.hothuodong page. Any other type opens only intents[0].
				switch (type) {

				case 1:
					if (!info.equals("")) {
						intents[1] = new Intent(context, Child_Activity.class);
						intents[1].putExtra("http_url", info);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(intents);
					}else {
						context.startActivity(intents[0]);
					}
					break;
				case 6:
					if (!info.equals("")) {
						intents[1] = new Intent(context, ProductDetail2.class);
						intents[1].putExtra("aid", info);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(intents);
					}else {
						context.startActivity(intents[0]);
					}
					break;
				case 7:
					if (!info.equals("")) {
						intents[1] = new Intent(context, OrderActivity.class);
						// info must be an integer string here, for example "2", since it is passed
						// as an Integer extra.
						intents[1].putExtra("current", Integer.valueOf(info));
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(intents);
					}else {
						context.startActivity(intents[0]);
					}
					break;
				case 8:// 优惠券
					// Types 8 and 9 ignore info.
					intents[1] = new Intent(context, CouponsActivity.class);
					intents[1].putExtra("from", 1);
					intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivities(intents);
					break;
				case 9:// 互动优惠
					intents[1] = new Intent(context, Child_Activity.class);
					intents[1].putExtra("http_url", Qurl.hothuodong);
					intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivities(intents);
					break;
				default:
					context.startActivity(intents[0]);
					break;

				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		}
	}
}
