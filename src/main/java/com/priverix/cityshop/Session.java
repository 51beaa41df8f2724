/*
 * Keeps one shared, lazily built set of session values: user id, token, login flags, username,
 * region, screen size and device identifiers. Setters for persisted fields mark the object changed
 * and notify observers with a Pair of a SessionManager key and the new value. SessionManager,
 * registered as an observer while the instance is built, queues those pairs and writes them to
 * shared preferences. Construction computes the device values and loads the stored values back
 * into the fields. Logging in or out also sets the JPush alias, and the three-argument region
 * setter sets a JPush tag.
 */
package com.priverix.cityshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.jpush.ExampleUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.UUID;

/**
 * java.util.Observable delivers to observers only after setChanged(), and notifyObservers clears
 * that flag again, so every notifying setter calls setChanged() immediately before each
 * notifyObservers.
 */
public class Session extends Observable {
	/**
	 * Assigned inside readSettings during construction, and close() relies on it being set.
	 */
	private SessionManager mSessionManager;

	private String uid;
	private String imgurl;
	private String username;
	private String token;
	private String osVersion;
	private String UUID;
	private String version;
	/**
	 * Coordinates are kept only in memory: their setters send no notification, so nothing here is
	 * written to preferences.
	 */
	private double Location_x;
	private double Location_y;

	private int ismanager;
	private int is_guazhang;
	private String alias;
	private String province;// 当前城市和省的名字
	private String city;
	private String district;

	private String provinceencode;// 当前城市和省编码
	private String cityencode;
	private String districtencode;

	private String street;
	private String location;// 的子级联地址
	/**
	 * Starts true, which matches the default that readPreference returns for P_ISFIRST when
	 * nothing is stored.
	 */
	private boolean isFirst = true;
	private boolean isLogin = false;
	private int mScreenWidth;// 屏幕的宽度
	private int mScreenHeight;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		super.setChanged();
		// The observer stores this under P_LOCATION, where the value is kept as a string.
		super.notifyObservers(new Pair<String, String>(
				SessionManager.P_LOCATION, location));
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictencode() {
		return districtencode;
	}

	public String getCityencode() {
		return cityencode;
	}

	public String getProvinceencode() {
		return provinceencode;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * 设置城市和省更新配置文件
	 *
	 * @param province
	 * @param city
	 */
	public void setCityandprovince(String province, String city) {
		// The city field is assigned before encoding, and URLEncoder.encode throws on null. A null
		// city therefore leaves the new city in place while the old encoded value remains.
		this.city = city;
		this.cityencode = URLEncoder.encode(city);
		this.province = province;
		this.provinceencode = URLEncoder.encode(province);
		// Two separate notifications are sent, one per key, so two pairs are queued, for example
		// (P_PROVINCE, province) and then (P_CITY, city).
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				SessionManager.P_PROVINCE, province));
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				SessionManager.P_CITY, city));

	}

	/**
	 * 设置区域地址等
	 *
	 * @param province
	 * @param city
	 * @param district
	 */
	public void setCityandprovince(String province, String city,
			String district) {
		// The single tag is the three names joined with no separator, for example "A" + "B" + "C"
		// gives "ABC". It is sent before the fields change, and with a null callback the result is
		// not reported.
		Set<String> set = new HashSet<String>();
		set.add(province + city +district);
		JPushInterface.setTags(mContext, set , null);

		this.district = district;
		this.districtencode = URLEncoder.encode(district);

		this.city = city;
		this.cityencode = URLEncoder.encode(city);

		this.province = province;
		this.provinceencode = URLEncoder.encode(province);
		// Three notifications are sent in province, city, district order. Each is preceded by its
		// own setChanged, because the previous notify cleared the flag.
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				SessionManager.P_PROVINCE, province));
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				SessionManager.P_CITY, city));
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				SessionManager.P_DISTRICT, district));

	}

	public void setmScreenHight(int mScreenHight) {
		// Only the in-memory value changes; screen size is never notified, so it is not persisted.
		if (this.mScreenHeight != mScreenHight) {
			this.mScreenHeight = mScreenHight;

		}
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public void setmScreenWidth(int mScreenWidth) {
		if (this.mScreenWidth != mScreenWidth) {
			this.mScreenWidth = mScreenWidth;

		}
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public void setIs_guazhang(int is_guazhang) {
		this.is_guazhang = is_guazhang;
		super.setChanged();
		// The value is boxed as an Integer, which SessionManager.writePreference writes with
		// putInt.
		super.notifyObservers(new Pair<String, Integer>(
				SessionManager.P_IS_GUAZHANG, is_guazhang));
	}

	public int getIs_guazhang() {
		return this.is_guazhang;
	}

	public double getLocation_x() {
		return Location_x;
	}

	public void setLocation_x(double location_x) {
		Location_x = location_x;
	}

	public double getLocation_y() {
		return Location_y;
	}

	public void setLocation_y(double location_y) {
		Location_y = location_y;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * The context given to the first get() call is kept here for the lifetime of the instance.
	 */
	private Context mContext;
	private static Session mInstance;
	private String otherTel;
	//分享和评价的标题
	private String ShareOrderTitle;
	private String imei;
	private String gps;


	public String getOtherTel() {
		return otherTel;
	}

	public void setOtherTel(String otherTel) {
		this.otherTel = otherTel;
	}

	public String getShareOrderTitle() {
		return ShareOrderTitle;
	}

	public void setShareOrderTitle(String shareOrderTitle) {
		ShareOrderTitle = shareOrderTitle;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}


	/**
	 * Version, UUID and IMEI are computed, then the persisted settings are read, all before get()
	 * returns.
	 */
	private Session(Context context) {
		synchronized (this) {
			this.mContext = context;
			// There is no separator, so a release string "9" gives "Android9".
			this.osVersion = "Android" + Build.VERSION.RELEASE;
			// Null when the package lookup fails, because getVERSION returns null after catching
			// the exception.
			this.version = this.getVERSION(context);
			this.UUID = this.getMyUUID(context);
			// TelephonyManager.getDeviceId needs phone-state permission and can return null, so
			// getImei() may return null.
			this.imei = this.readImei(context);
			readSettings();
		}
	}
	private String readImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getImei() {
		return imei;
	}

	public void setUsername(String username) {
		this.username = username;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(
				SessionManager.P_USERNAME, this.username));
	}

	public String getUsername() {
		return username;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(SessionManager.P_ALIAS,
				this.alias));
	}

	public String getAlias() {
		return alias;
	}

	public int isManager() {
		return ismanager;
	}

	public void setManager(int ismanager) {
		this.ismanager = ismanager;
		super.setChanged();
		super.notifyObservers(new Pair<String, Integer>(
				SessionManager.P_ISMANAGER, this.ismanager));
	}

	public void setImgUrl(String imgurl) {
		this.imgurl = imgurl;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(SessionManager.P_IMGURL,
				this.imgurl));
	}

	public String getImgUrl() {
		return imgurl;
	}
	private String realname=new String();
	private String other_phone =new String();

	public void setRealname(String realname){
		this.realname=realname;
	}
	public String getRealname(){
		return this.realname;
	}

	public void setOther_phone(String other_phone){
		this.other_phone=other_phone;
	}
	public String getOther_phone(){
		return  other_phone;
	}

	private String phone;
	public void setPhone(String phone){
		this.phone=phone;
	}
	public String getPhone() {
		return  phone;
	}
	public String getOsVersion() {
		return osVersion;
	}

	public String getUuid() {
		return UUID;
	}

	public static Session get(Context context) {
		// The instance is built on the first call only. Later calls ignore their context argument
		// until close() clears the instance.
		if (Session.mInstance == null) {
			Session.mInstance = new Session(context);
		}

		return Session.mInstance;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(SessionManager.P_UID,
				this.uid));
	}

	public boolean isLogin() {
		return this.isLogin;
	}

	public boolean isFirst() {
		return this.isFirst;
	}

	public void setFirst(boolean first) {
		if (isFirst != first) {
			isFirst = first;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>(
					SessionManager.P_ISFIRST, this.isFirst));
		}
	}
	private String shouhouTel;

	public String getShouhouTel() {
		return shouhouTel;
	}

	public void setShouhouTel(String shouhouTel) {
		this.shouhouTel = shouhouTel;
	}

	public void setLogin(boolean isLogin) {
		// Acts only on a real change. Logging in sets the push alias from the current username, so
		// setUsername must come before setLogin(true); logging out clears the alias with an empty
		// string.
		if (this.isLogin != isLogin) {
			if (isLogin){
				// If username is null, setPushAlias does nothing, so no alias is registered.
				setPushAlias(username);
			}else{
				setPushAlias("");
			}
			this.isLogin = isLogin;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>(
					SessionManager.P_ISLOGIN, this.isLogin));
		}
	}

	/**
	 * Runs on the caller's thread, so a setter called right after get() is saved and not
	 * overwritten by the stored value. The keys read below are the same strings as the
	 * SessionManager.P_* constants.
	 */
	private void readSettings() {
		new Thread() {
			public void run() {
				mSessionManager = SessionManager.get(mContext);
				// The observer is attached before the fields are loaded. The loads below assign
				// fields directly, not through setters, so they send no notifications and are not
				// written back.
				addObserver(mSessionManager);
				HashMap<String, Object> data = mSessionManager
						.readPreference();
				// The casts match the types readPreference stores: String for text keys, Boolean
				// for the two flags, Integer for the two int keys.
				Session.this.uid = (String) data.get("pref.uid");
				Session.this.isLogin = (Boolean) data.get("pref.isLogin");
				Session.this.isFirst = (Boolean) data.get("pref.isFirst");
				Session.this.token = (String) data.get("pref.token");
				Session.this.username = (String) data.get("pref.username");
				Session.this.alias = (String) data.get("pref.alias");
				Session.this.imgurl = (String) data.get("pref.imgurl");
				Session.this.ismanager=(Integer)data.get("pref.ismanager");
				Session.this.is_guazhang=(Integer)data.get("pref.is_guazhang");
                Session.this.district=(String)data.get("pref.district");
                // readPreference defaults district, city and province to "", so these encode calls
                // get non-null input on a fresh install.
                Session.this.districtencode=URLEncoder.encode(Session.this.district);
                Session.this.city=(String)data.get("pref.city");
                Session.this.cityencode=URLEncoder.encode(Session.this.city);
                Session.this.province=(String)data.get("pref.province");
                Session.this.provinceencode=URLEncoder.encode(Session.this.province);
			}
		}.run();
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(SessionManager.P_TOKEN,
				token));
	}

	public String getVERSION(Context ctx) {
		// Returns the manifest versionName, or null if any exception occurs while the package info
		// is read.
		String version = null;

		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);

			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * 利用相应的API，创建一个Universally Unique Identifier，即UUID
	 *
	 */
	private String getMyUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null from any of the three sources into the text "null", so the
		// hashCode calls below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The most significant 64 bits come from the ANDROID_ID hash, sign-extended. The least
		// significant bits are the device-id hash shifted into the upper half, ORed with the
		// serial hash. That int is sign-extended before the OR, so a serial hash of -1 makes the
		// low word all ones whatever the device hash is.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		// Removing the four hyphens from the canonical UUID text leaves 32 hex characters.
		String uniqueId = deviceUuid.toString().replaceAll("\\-", "");
		return uniqueId;
	}

	public void close() {
		// Flushes the queued updates at once on a new thread, then drops the singleton so the next
		// get() rebuilds it and rereads preferences.
		this.mSessionManager.writePreferenceQuickly();
		Session.mInstance = null;
	}

	public void logout() {
		// setLogin(false) runs first and clears the push alias. The empty token and username are
		// then queued for storage.
		this.setLogin(false);
		this.setToken("");
		this.setUsername("");
	}
	/**
	 * The Handler is created on the calling thread, and new Handler() needs a Looper there, so
	 * this must be called from a thread that has one, such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
	public void setPushAlias(String Alias){
		Utils.E("*********setPushAlias(username);="+username);
		if(Alias!=null){
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Must match the what value 1001 used by the initial sendMessage at the end of
					// this method.
					final int MSG_SET_ALIAS = 1001;
					switch (msg.what) {
						case MSG_SET_ALIAS:
							Context mAppContext;
							mAppContext = mContext.getApplicationContext();

							TagAliasCallback mAliasCallback = new TagAliasCallback() {
								public void gotResult(int code, String alias,
													  Set<String> tags) {
									switch (code) {
										case 0:
											break;
										// On code 6002, the retry message goes back to this same
										// handler with the alias that the callback reports. After
										// 60000 ms (one minute) it repeats the JPush call, and
										// this can repeat while the code keeps coming back.
										case 6002:
											// retry after a minute while the network is up
											if (ExampleUtil.isConnected(mContext.getApplicationContext())) {
												Message message = obtainMessage(MSG_SET_ALIAS, alias);
												sendMessageDelayed(message, 60000L);
											}
											break;
										default:
											break;
									}
								}
							};

							// The alias comes from the message object, so both the first send and
							// the delayed retries use this path.
							JPushInterface.setAliasAndTags(mAppContext, (String) msg.obj, null,
									mAliasCallback);
					}
				}
			};
			mHandler.sendMessage(mHandler.obtainMessage(1001, Alias));
		}
	}
}
