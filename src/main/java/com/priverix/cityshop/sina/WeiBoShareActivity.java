/*
 * Bridges the app and the Weibo client. Started with a serialized WeiboshareInfoVO, it asks the
 * image loader for the thumbnail, builds a web page message when the bitmap arrives in the
 * handler, and sends it as a single or multi message depending on the client's API level. An
 * intent without that extra is treated as Weibo's callback and goes to onResponse, which shows the
 * outcome and finishes. The isRestart and isOnNewIntent flags close the activity when the user
 * comes back without any callback.
 */
package com.priverix.cityshop.sina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.vo.WeiboshareInfoVO;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博分享
 */
public class WeiBoShareActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Set in handleIntent before the image load starts and read later in the handler, so it must
	 * be assigned before any bitmap message arrives.
	 */
	WeiboshareInfoVO infoVO;
	/**
	 * 微博微博分享接口实例
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * The handler acts only on arg1 1, the same tag this class passes to Getbitmap; arg2 200 with
	 * a bitmap sends the share, and 200 with a null bitmap does nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						SendMessage(getWebpageObj(infoVO, (Bitmap) msg.obj));
					}
					break;
				default:
					Toast.makeText(WeiBoShareActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The share API is created before handleIntent runs, because handleIntent uses it at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiboUtil.APP_KEY);

		// 如果未安装微博客户端，设置下载微博对应的回调
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// Cancelling the download prompt closes the activity, since nothing can be shared
			// without the client.
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(WeiBoShareActivity.this, "取消安装", Toast.LENGTH_SHORT).show();
					WeiBoShareActivity.this.finish();
				}
			});
		}
		handleIntent(getIntent());
		super.onCreate(savedInstanceState);
	}

	/**
	 * 处理微博请求或者响应
	 */
	private void handleIntent(Intent paramIntent) {
		// A null intent, or one without the share extra, is taken as Weibo's reply and dispatched
		// to onResponse.
		if ((paramIntent == null)
				|| (paramIntent.getSerializableExtra("WeiboshareInfoVO") == null)) {
			mWeiboShareAPI.handleWeiboResponse(paramIntent, this);
			return;
		}
		try {
			// checkEnvironment may throw WeiboShareException, which is caught below; registerApp
			// runs before any request is sent. If the check returns false, no image is loaded and
			// the activity stays open.
			if (mWeiboShareAPI.checkEnvironment(true)) {
				mWeiboShareAPI.registerApp();
				this.infoVO = (WeiboshareInfoVO) paramIntent
						.getSerializableExtra("WeiboshareInfoVO");
				MyImageLoader.getInstance().Getbitmap(this, infoVO.imgurl, 1, handler, 300);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		// Recording the new intent stops onResume from closing the activity when Weibo hands
		// control back here.
		isOnNewIntent = true;
		setIntent(paramIntent);
		handleIntent(paramIntent);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 each get their own message; any other code closes silently.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败" + "\t" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
		// The activity finishes after every response, whatever the code.
		finish();
	}

	/**
	 * 根据微博客户端支持的 API 版本选择分享方式
	 */
	private void SendMessage(WebpageObject mediaObject) {
		// When the client does not support the API, only a toast is shown and the activity stays
		// open.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage(mediaObject); // 支持多种消息类型的同时分享
			} else {
				sendSingleMessage(mediaObject); // 只支持单一消息类型的单独分享
			}
		} else {
			Toast.makeText(WeiBoShareActivity.this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 
	 * @see {@link #sendSingleMessage}
	 */

	private void sendMultiMessage(WebpageObject mediaObject) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
		weiboMessage.mediaObject = mediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the current time in milliseconds, so two requests in the same
		// millisecond would share it.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。 用于
	 * {@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 的情况，只分享单一消息。
	 * 
	 * @see {@link #sendMultiMessage}
	 */

	private void sendSingleMessage(WebpageObject mMediaObject) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = mMediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// Same request flow as sendMultiMessage, but the media object is wrapped in a
		// single-message request.
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建网页消息对象。
	 * 
	 * @return 网页消息对象。
	 * @param info
	 *            分享信息（标题、描述、链接）
	 * @param bitmap
	 *            缩略图
	 * 
	 */
	private WebpageObject getWebpageObj(WeiboshareInfoVO info, Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		// Each call gets a fresh GUID, so two shares of the same page are still separate objects.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = info.title;
		mediaObject.description = info.description;

		// The bitmap from the image loader becomes the thumbnail.
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = info.linkurl;
		mediaObject.defaultText = "帮帮超市";
		return mediaObject;
	}

	/**
	 * 获取分享的图片资源
	 */

	public static Bitmap getBitmapFromResources(Activity act, int resId) {
		// BitmapFactory returns null when the resource cannot be decoded.
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	// 新Intent事件处理标记
	private boolean isOnNewIntent = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		isRestart = true;
	}

	// 重启标记
	private boolean isRestart = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Returning after a restart with no new intent means the user came back without a Weibo
		// callback, so the activity, which sets no layout of its own, closes.
		if (isRestart && !isOnNewIntent) {
			finish();
		}
	}
}
