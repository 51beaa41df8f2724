/*
 * Saves Session values to the app's default SharedPreferences and reads them back. As an observer
 * of Session, each Pair notification is put on a queue. A background writer started by
 * writePreferenceSlowly sleeps, then drains the queue into one editor and applies it, while
 * writePreferenceQuickly drains without the delay. readPreference returns all stored keys with
 * their defaults, and Session uses it at startup. apply() uses Editor.apply when reflection finds
 * it and otherwise uses commit.
 */
package com.priverix.cityshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class SessionManager implements Observer {


	/**
	 * Looked up once when the class loads; null means the editor has no apply() method.
	 */
	private static final Method sApplyMethod = findApplyMethod();

	private Context mContext;
	private SharedPreferences mPreference;
	/**
	 * The queue is guarded by its own monitor: update() adds under it, and writePreference drains
	 * under it.
	 */
	private LinkedList<Pair<String, Object>> mUpdateQueue = new LinkedList<Pair<String, Object>>();
	private static SessionManager mInstance;
	/**
	 * Holds the pending writer. When it is null or no longer alive, the next update starts a new
	 * one.
	 */
	private Thread mCurrentUpdateThread;

	// preference keys...
	static public final String P_UID = "pref.uid";
	static public final String P_ISLOGIN = "pref.isLogin";
	static public final String P_ISFIRST = "pref.isFirst";
	static public final String P_TOKEN = "pref.token";
	static public final String P_USERNAME = "pref.username";
	static public final String P_ALIAS = "pref.alias";
	static public final String P_IMGURL = "pref.imgurl";
	static public final String P_ISMANAGER = "pref.ismanager";
	static public final String P_IS_GUAZHANG = "pref.is_guazhang";
	static public final String P_LOCATION = "pref.location";
	static public final String P_PROVINCE = "pref.province";
	static public final String P_CITY = "pref.city";
	static public final String P_DISTRICT = "pref.district";
	private SessionManager(Context context) {
		synchronized (this) {
			this.mContext = context;
			if (mPreference == null) {
				mPreference = PreferenceManager
						.getDefaultSharedPreferences(mContext);
			}
		}
	}

	public void update(Observable updateObject, Object updateInfo) {
		// A null argument fails instanceof, so null and non-Pair notifications are ignored, and
		// the inner null check always passes.
		if(updateInfo instanceof Pair<?,?>) {
			synchronized (mUpdateQueue) {
				if (updateInfo != null) {
					mUpdateQueue.add((Pair<String, Object>) updateInfo);
				}

			}
			// Called for every queued pair, but it starts a thread only when no writer is alive,
			// so a burst of updates shares one writer.
			writePreferenceSlowly();
		}
	}

	public static SessionManager get(Context context) {

		if (SessionManager.mInstance == null) {
			SessionManager.mInstance = new SessionManager(context);
		}
		return SessionManager.mInstance;
	}

	/**
	 * Starts a writer only when none is waiting to drain the queue. The writer waits 10000 ms
	 * (10 s) and then drains the queue, so all updates made during the wait go out in one edit.
	 */
	private void writePreferenceSlowly() {
		if (mCurrentUpdateThread == null || !mCurrentUpdateThread.isAlive()) {
			mCurrentUpdateThread = new Thread() {

				public void run() {
					try {
						// An interrupt only logs the stack trace and then writes at once.
						sleep(10000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					writePreference();
				}

			};
			mCurrentUpdateThread.setPriority(Thread.MAX_PRIORITY);

			mCurrentUpdateThread.start();
		}
	}

	public void writePreferenceQuickly() {
		// A new writer is always started, even while a delayed one sleeps. Both drain the same
		// queue under its lock, so the second one to run finds only the items queued after the
		// first.
		mCurrentUpdateThread = new Thread() {
			public void run() {
				writePreference();
			}
		};
		mCurrentUpdateThread.setPriority(Thread.MAX_PRIORITY);
		mCurrentUpdateThread.start();
	}


	private void writePreference() {
		SharedPreferences.Editor edit = this.mPreference.edit();
		synchronized (this.mUpdateQueue) {
			while (!this.mUpdateQueue.isEmpty()) {
				// Items are removed in FIFO order, and a later pair for the same key overwrites
				// the earlier one in the editor. For example, setToken("a") then setToken("b")
				// within the delay stores "b".
				Pair<String, Object> updateItem = this.mUpdateQueue.remove();
				String key = updateItem.first;
				if (P_UID.equals(key)) {
					// Appending "" stores a null value as the text "null", so setUid(null) saves
					// "null".
					edit.putString(key, updateItem.second + "");
				} else if (P_ISLOGIN.equals(key)) {
					// Unboxing casts: a Boolean or Integer key carrying null or another type
					// throws in the writer thread, and the remaining items are not applied.
					edit.putBoolean(key, (Boolean) updateItem.second);
				} else if (P_ISFIRST.equals(key)) {
					edit.putBoolean(key, (Boolean) updateItem.second);
				} else if (P_USERNAME.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_IMGURL.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_ISMANAGER.equals(key)) {
					edit.putInt(key, (Integer) updateItem.second);
				} else if (P_TOKEN.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_ALIAS.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_LOCATION.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_PROVINCE.equals(key)) {
					edit.putString(key, updateItem.second + "");
				} else if (P_CITY.equals(key)) {
					edit.putString(key, updateItem.second + "");
				}else if (P_DISTRICT.equals(key)) {
					edit.putString(key, updateItem.second + "");
				}else if (P_IS_GUAZHANG.equals(key)) {
					// Any key not listed here is removed from the queue without being stored.
					edit.putInt(key, (Integer) updateItem.second);
				}

			}
			// under the queue's lock, so an update queued from here on starts a new writer
			mCurrentUpdateThread = null;
		}
		// Runs outside the queue lock; the edit holds only what was drained above.
		apply(edit);
	}
		public HashMap<String, Object> readPreference() {
			HashMap<String, Object> tmp = null;
			// mPreference is set in the constructor, so a map is normally returned. Defaults are
			// "" for text, false for isLogin, true for isFirst, 0 for ints, and "0||0" for
			// location.
			if (!isPreferenceNull()) {
				tmp = new HashMap<String, Object>();
				tmp.put(P_UID, mPreference.getString(P_UID, ""));
				tmp.put(P_ISLOGIN, mPreference.getBoolean(P_ISLOGIN, false));
				tmp.put(P_ISFIRST, mPreference.getBoolean(P_ISFIRST, true));
				tmp.put(P_TOKEN, mPreference.getString(P_TOKEN, ""));
				tmp.put(P_USERNAME, mPreference.getString(P_USERNAME, ""));
				tmp.put(P_ALIAS, mPreference.getString(P_ALIAS, ""));
				tmp.put(P_IMGURL, mPreference.getString(P_IMGURL, ""));
				tmp.put(P_ISMANAGER, mPreference.getInt(P_ISMANAGER,0));
				tmp.put(P_IS_GUAZHANG, mPreference.getInt(P_IS_GUAZHANG,0));
				tmp.put(P_LOCATION, mPreference.getString(P_LOCATION,"0||0"));
				tmp.put(P_DISTRICT, mPreference.getString(P_DISTRICT,""));
				tmp.put(P_CITY, mPreference.getString(P_CITY,""));
				tmp.put(P_PROVINCE, mPreference.getString(P_PROVINCE,""));
			}
			return tmp;
		}

		private boolean isPreferenceNull() {
			return mPreference == null;
		}

	public static void apply(SharedPreferences.Editor editor) {
		// If invoking apply fails, the method falls through to commit(), so the edit is still
		// saved synchronously.
		if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
				return;
			} catch (InvocationTargetException unused) {
			} catch (IllegalAccessException unused) {
				// fall through
			}
		}
		editor.commit();
	}

	private static Method findApplyMethod() {
		try {
			Class cls = SharedPreferences.Editor.class;
			return cls.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			// fall through
		}
		return null;
	}
}
