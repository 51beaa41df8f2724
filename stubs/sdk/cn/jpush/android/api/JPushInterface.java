// Stand-in for the JPush SDK (not served by any registry): keeps alias and tags in memory, answers
// every alias/tag call with success on the main looper, and lets a test deliver a tapped
// notification as the broadcast the app's receiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias = "";
	private static Set<String> tags = new HashSet<String>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias or null tags leaves that part as it was. */
	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new HashSet<String>(tags);
		}
		if (callback != null) {
			final String a = JPushInterface.alias;
			final Set<String> t = getTags();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, a, t);
				}
			});
		}
	}

	/** Test hook: the alias last set. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** Test hook: the tags last set. */
	public static synchronized Set<String> getTags() {
		return Collections.unmodifiableSet(new HashSet<String>(tags));
	}

	/**
	 * Test hook: the user taps a push notification. Sends ACTION_NOTIFICATION_OPENED to this app
	 * with the push's extra JSON under EXTRA_EXTRA (the extra is always present, possibly null).
	 */
	public static void deliverNotificationOpened(Context context, String extraJson) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent);
	}
}
