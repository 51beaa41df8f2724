// Stand-in for the Baidu Mobile Statistics SDK (not served by any registry): statistics are not collected; every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setOn(Context context, int flags) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
