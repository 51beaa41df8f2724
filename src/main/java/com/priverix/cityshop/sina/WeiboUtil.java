/*
 * Starts WeiBoShareActivity either straight from fields the caller gives or after fetching the
 * share text, link and image URL from a server. The fetching path shows the caller's loading
 * dialog and posts to the URL. The reply lands in aHandler, which dismisses the dialog and, on
 * code 200 with a JSON object, fills a WeiboshareInfoVO and starts the share activity. aHandler
 * binds to the Looper of the thread that creates the instance, so instances belong on the main
 * thread.
 */
package com.priverix.cityshop.sina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.vo.WeiboshareInfoVO;

import org.json.JSONObject;

/**
 * 微博分享
 * 
 * */
public class WeiboUtil {
	/**
	 * Read by WeiBoShareActivity when it creates the share API.
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。通过 Scope，平台将开放更多的微博
	 * 核心功能给开发者，同时也加强用户隐私保护，提升了用户体验，用户在新 OAuth2.0 授权页中有权利 选择赋予应用的功能。
	 * 
	 * 我们通过新浪微博开放平台-->我的应用-->接口管理处，能看到我们目前已有哪些接口的使用权限，
	 * 高级权限需要进行申请。
	 * 
	 * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	 * 
	 * 有关哪些 OpenAPI 需要权限申请，请查看：http://open.weibo.com/wiki/%E5%BE%AE%E5%8D%9AAPI
	 * 关于 Scope 概念及注意事项，请查看：http://open.weibo.com/wiki/Scope
	 */
	public static final String SCOPE = "";

	/**
	 * Must be non-null: showLoadingDialog and dismissLoadingDialog use it without checking.
	 */
	FlippingLoadingDialog dialog;

	Activity mContext;

	public WeiboUtil(Activity mContext, FlippingLoadingDialog dialog) {
		this.dialog = dialog;
		this.mContext = mContext;
	}

	@SuppressLint("HandlerLeak")
	Handler aHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// 关闭进度条
				dismissLoadingDialog();
				// The dialog is dismissed before the reply code is checked, so it closes on both
				// success and failure; any code other than 200 shows a network-failure toast.
				switch (msg.arg2) {
				case 200:
					try {
						// 加载成功
						if (msg.obj != null) {
							try {
								JSONObject object = (JSONObject) msg.obj;
								Intent intent = new Intent(mContext,
										WeiBoShareActivity.class);
								WeiboshareInfoVO infoVO = new WeiboshareInfoVO();
								// Title and description both take content, the link comes from
								// appAndriod and the image from picurl; a missing key throws, the
								// exception is caught below, and no share starts and no message is
								// shown.
								infoVO.title = object.getString("content");
								infoVO.description = object
										.getString("content");
								infoVO.linkurl = object.getString("appAndriod");
								infoVO.imgurl = object.getString("picurl");
								// 将详情数据传递到详情界面
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("WeiboshareInfoVO",
										infoVO);
								intent.putExtras(mBundle);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(mContext, "服务器繁忙，请重试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

					}
					break;
				default:
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @param url
	 *            微博分享接口
	 */
	public void share(String url) {
		// Delegates with an empty parameter string.
		share(url, "");
	}

	/**
	 * Skips the server and fills the value object directly; the extra key must match the one
	 * WeiBoShareActivity reads.
	 */
	public void share(String title, String content, String imgurl, String linkurl) {
		Intent intent = new Intent(mContext, WeiBoShareActivity.class);
		WeiboshareInfoVO infoVO = new WeiboshareInfoVO();
		infoVO.title =title;
		infoVO.description =content;
		infoVO.linkurl =linkurl;
		infoVO.imgurl = imgurl;
		// 将详情数据传递到详情界面
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("WeiboshareInfoVO", infoVO);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);
	}

	/**
	 * @param url
	 * @param paramStr
	 *            微博分享接口
	 */
	public void share(String url, String paramStr) {
		showLoadingDialog("加载中");
		// aHandler acts only on arg1 1, matching the 1 passed here.
		QHttpClient.get(mContext).PostConnection(url, paramStr, null, 1,
				aHandler);
	}

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog already shows.
		if (text != null) {
			dialog.setText(text);
		}
		dialog.show();
	}

	protected void dismissLoadingDialog() {
		// The isShowing check makes dismissing harmless when the dialog has already closed.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
