/*
 * Checks a server for a newer app version, offers an update dialog, then downloads and installs
 * the package. checkUpdate posts to updateVersionURL and reads the version, url and force flag
 * from the JSON reply. With a listener it only reports the comparison; otherwise it shows an
 * optional or a mandatory dialog. Accepting opens a progress dialog and starts downloadApkThread,
 * which streams the file into the app's files folder and posts progress and completion to handler.
 * On completion, installAPK launches the package installer and ends the process.
 */
package com.priverix.cityshop.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseDialog;
import com.priverix.cityshop.common.util.QHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionService {
	/**
	 * Codes carried in Message.obj, boxed as Integer, that handler switches on.
	 */
	private static final int DOWN = 1;
	private static final int DOWN_FINISH = 0;
	/**
	 * The download thread writes this percent, and handler reads it when it shows each DOWN
	 * message.
	 */
	private int progress;
	/**
	 * Set by the download dialog's cancel button. The download loop checks it after each chunk,
	 * and a cancelled download never sends DOWN_FINISH, so nothing is installed.
	 */
	private boolean cancelUpdate = false;
	private Activity activity;
	private String newversion, downUrl;// 版本信息， 下载地址
	private String updateVersionURL;
	private ProgressBar progressBar;
	private Dialog downLoadDialog;
	private String fileSavePath;
	private TextView tv;
	private boolean isloading;
	BaseDialog baseDialog;
	QHttpClient httpClient;

	public UpdateVersionService(String updateVersionURL, Activity activity) {
		this.updateVersionURL = updateVersionURL;
		this.activity = activity;
	}

	/**
	 * Only this constructor creates httpClient; checkUpdate uses the static
	 * QHttpClient.PostConnection and does not need it.
	 */
	public UpdateVersionService(String updateVersionURL, Activity activity, Boolean isload) {
		this.updateVersionURL = updateVersionURL;
		this.activity = activity;
		this.isloading = isload;
		httpClient = new QHttpClient(activity);
	}

	public void checkUpdate() {
		checkUpdate(null);
	}
	
	onCheckUpdateListener mCheckUpdateListener;

	public interface onCheckUpdateListener{
		public void hasNewVerion(boolean hasVersion,String version);
	}

	/**
	 * The reply must hold version, url and is_qiangzhi_update strings. A missing key throws
	 * JSONException, which is printed and ends onSuccess with no dialog.
	 */
	public void checkUpdate(onCheckUpdateListener listener) {
		mCheckUpdateListener = listener;
		QHttpClient.PostConnection(activity, updateVersionURL, "",new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject returnObject) { 
				Utils.E("aaa---" + returnObject);
				try {
					newversion = returnObject.getString("version");
					Utils.E("aaa---" + newversion);
					downUrl = returnObject.getString("url");
					String versionName = Utils.getAppVersionName(activity);
					String ForceFlag = returnObject.getString("is_qiangzhi_update");
					// A listener receives the comparison result and the version and takes over:
					// this class then shows no dialog.
					if(mCheckUpdateListener != null){
						mCheckUpdateListener.hasNewVerion(compareVersion(newversion, versionName), newversion);
					}else{
						if (compareVersion(newversion, versionName)) {
							// Any dialog still showing from an earlier check is dismissed, so only
							// one is visible.
							if (baseDialog != null && baseDialog.isShowing())
								baseDialog.dismiss();
							Utils.E("强制---"+ compareVersion(newversion, versionName));
							String msg = "发现新版本";
							String updateString = "是否更新？";
							// Flag "1" selects the dialog that cannot be cancelled and whose
							// second button closes the activity.
							if (ForceFlag.equals("1")){
								updateString = "需要更新才能继续使用。";
								mustUpdateVersionDialog(msg, updateString, newversion);
							}else{
								showUpdateVersionDialog(msg, updateString, newversion);
							}
						} 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
			}
		});

	}

	public void mustUpdateVersionDialog(String msg, String updateString,String newversion) {
		baseDialog = BaseDialog.getDialog(activity, "版本号:" + newversion,msg + "\n" + updateString, "更新", Y_btn, "退出", N_btn_finish);
		baseDialog.setCancelable(false);
		baseDialog.show();
	}

	public void showUpdateVersionDialog(String msg, String updateString,String newversion) {
		baseDialog = BaseDialog.getDialog(activity, "版本号:" + newversion,msg + "\n" + updateString, "更新", Y_btn, "稍后更新", N_btn);
		baseDialog.show();
	}

	DialogInterface.OnClickListener N_btn_finish = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
			activity.finish();
		}
	};
	DialogInterface.OnClickListener Y_btn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
			showDownloadDialog();
		}
	};

	DialogInterface.OnClickListener N_btn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
		}
	};

	protected void showDownloadDialog() {
		downLoadDialog = new Dialog(activity);
		downLoadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		downLoadDialog.setContentView(R.layout.downloaddialog);
		downLoadDialog.setCanceledOnTouchOutside(true);
		progressBar = (ProgressBar) downLoadDialog.findViewById(R.id.updateProgress);
		tv = (TextView) downLoadDialog.findViewById(R.id.tv);
		TextView btn1 = (TextView) downLoadDialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadDialog.dismiss();
				cancelUpdate = true;
			}
		});
		downLoadDialog.show();
		// The download starts as soon as the dialog is shown; there is no separate start button.
		downloadApk();

	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				String localPath = new String();
				// The app's own files folder: no other app can replace the APK there before it is
				// installed.
				fileSavePath = activity.getFilesDir().getPath();

				// downUrl and newversion come from the last checkUpdate reply, so checkUpdate must
				// have succeeded first.
				URL url = new URL(downUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3"); 
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(fileSavePath);
				if (!file.exists())
					file.mkdir();
				File apkFile = new File(fileSavePath, "Newady-" + newversion+ ".apk");
				// The name contains newversion from the server, so the file's canonical parent is
				// compared with the folder. "1.2" gives Newady-1.2.apk inside it, while a version
				// with path separators that lead elsewhere is refused before anything is written.
				if (!isInDirectory(file, apkFile)) {
					is.close();
					throw new IOException("Invalid file name: " + apkFile);
				}

				FileOutputStream fos = new FileOutputStream(apkFile);
				apkFile.setReadable(true, false); // readable, not writable, by the installer
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Percent of getContentLength read so far: 512 of 2048 bytes gives
					// (512/2048)*100 = 25.
					progress = (int) (((float) count / length) * 100);
					Message message = new Message();
					message.obj = DOWN;
					handler.sendMessage(message);
					// read returns -1 at end of stream. The progress message is still sent first;
					// then the dialog is dismissed and DOWN_FINISH is queued.
					if (numread <= 0) {
						downLoadDialog.dismiss();
						Message message2 = new Message();
						message2.obj = DOWN_FINISH;
						handler.sendMessage(message2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch ((Integer) msg.obj) {
			case DOWN:
				progressBar.setProgress(progress);
				tv.setText(progress + "%");
				break;
			case DOWN_FINISH:
				Toast.makeText(activity, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT)
						.show();
				installAPK();
				break;
			default:
				break;
			}
		};
	};

	private void installAPK() {
		File apkfile = new File(fileSavePath, "Newady-" + newversion + ".apk");
		// The same file and folder test runs again here because this code runs later, on the
		// handler's thread.
		if (!apkfile.exists() || !isInDirectory(new File(fileSavePath), apkfile)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		activity.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	} 

	/**
	 * Both paths are resolved with getCanonicalFile, so "..", "." and symbolic links are followed
	 * before comparing; any IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			return dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	public void uninstallAPK() {
		Uri packageURI = Uri.parse("package:com.priverix.Newday");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}

	/**
	 * Reads STAT_ID from the application's manifest meta-data, first as a string. The second
	 * lookup, which reads it as an int, runs only if the first throws NameNotFoundException.
	 * Returns null when neither assigns a value.
	 */
	public String getSTAT_ID() {
		String STAT_ID = null;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
			STAT_ID = appInfo.metaData.getString("STAT_ID");
		} catch (PackageManager.NameNotFoundException e) {
			try {
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
				STAT_ID = appInfo.metaData.getInt("STAT_ID") + "";
			} catch (PackageManager.NameNotFoundException e2) {
			}
		}
		return STAT_ID;
	}
	
	/**
	 * 比较两个版本号，前面比后面的版本号大，返回true，否则false
	 */
	public static boolean compareVersion(String new_version, String old_version) {
		// Segments are compared numerically over the shared length: "1.10" against "1.9" is newer
		// because 10 > 9. Empty segments, as in "1..2", are skipped.
		String[] versionArray1 = new_version.split("\\.");
		String[] versionArray2 = old_version.split("\\.");
		Utils.E("===versionArray1.length=" + versionArray1.length);
		Utils.E("=== versionArray2.length=" + versionArray2.length);
		int min = Math.min(versionArray1.length, versionArray2.length);
		for (int i = 0; i < min; i++) {
			String new_part = versionArray1[i];
			String old_part = versionArray2[i];
			Utils.E("===new_part=" + new_part);
			Utils.E("===old_part=" + old_part);
			if (new_part.equals("") || old_part.equals(""))
				continue;
			if (Integer.parseInt(new_part) > Integer.parseInt(old_part)) {
				return true;
			} else if (Integer.parseInt(new_part) < Integer.parseInt(old_part)) {
				return false;
			}
		}
		if (versionArray1.length > versionArray2.length) {
			for (int i = versionArray2.length; i < versionArray1.length; i++) {
				if (Integer.parseInt(versionArray1[i]) != 0)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the lookup throws.
	 */
	public int getversionCode(Context context) {
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

}
