/*
 * Shows a bottom sheet of WeChat targets. On a choice it closes itself, gathers the share data and
 * hands the picture download to MyImageLoader, whose reply message reaches the handler that builds
 * and sends the webpage request. With the URL constructor, title, content, picurl and link are
 * first filled from the server's answer, so these fields are shared state that every share
 * rewrites. The chosen scene travels through the loader and comes back as the message's arg1.
 */
package com.priverix.cityshop.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Share sheet: sends a web page (title, text, picture as thumbnail, link) to a WeChat friend or
 * to the WeChat moments, and says so when WeChat refuses it. Built from a URL and its form, it
 * first asks that URL for the share's link, content and picurl (toWX / toWXF share at once).
 */
public class ProductShareDialog extends Dialog {

	private Context mContext;
	private IWXAPI api;
	private String title, content, picurl, link;
	/**
	 * url stays null for the direct constructor, which is how share tells the two modes apart.
	 */
	private String url, params;

	public ProductShareDialog(Context context, IWXAPI api, String title, String content, String picurl, String link) {
		super(context, R.style.AttributeSheet);
		mContext = context;
		this.api = api;
		this.title = title;
		this.content = content;
		this.picurl = picurl;
		this.link = link;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		setContentView(layout);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the two WeChat buttons are used; btn_wb is hidden.
		layout.findViewById(R.id.btn_wb).setVisibility(View.GONE);
		layout.findViewById(R.id.btn_wx_f).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SendMessageToWX.Req.WXSceneSession);
			}
		});
		layout.findViewById(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** The share is what url answers to params; title null takes the answer's content. */
	public ProductShareDialog(Context context, IWXAPI api, String url, String params, String title) {
		// content, picurl and link start null and are set only when the server answers.
		this(context, api, title, null, null, null);
		this.url = url;
		this.params = params;
	}

	/** Shares to the WeChat moments. */
	public void toWX() {
		share(SendMessageToWX.Req.WXSceneTimeline);
	}

	/** Shares to a WeChat friend. */
	public void toWXF() {
		share(SendMessageToWX.Req.WXSceneSession);
	}

	/** Loads the picture, then sends; the scene travels as the message's tag. */
	private void share(final int scene) {
		// Dismissed first so the sheet is gone while the request and download run.
		dismiss();
		if (url == null) {
			MyImageLoader.getInstance().Getbitmap(mContext, picurl, scene, handler, 99);
			return;
		}
		QHttpClient.PostConnection(mContext, url, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// optString yields "" for a missing key, so absent fields become empty text rather
				// than null.
				link = jsonObject.optString("link");
				content = jsonObject.optString("content");
				picurl = jsonObject.optString("picurl");
				// Only a dialog built without a title takes the content as its title; one given a
				// title keeps it on every share.
				if (title == null) {
					title = content;
				}
				MyImageLoader.getInstance().Getbitmap(mContext, picurl, scene, handler, 99);
			}

			@Override
			public void onFailure() {
				// Nothing is sent after a failed request; only the toast appears.
				Utils.showCustomToast(mContext, "网络连接失败");
			}
		});
	}

	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that built the
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = title;
			message.description = content;
			// The thumbnail is attached only when arg2 is 200 and a bitmap arrived; otherwise the
			// page is sent without one.
			if (msg.arg2 == 200 && msg.obj != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((Bitmap) msg.obj).compress(Bitmap.CompressFormat.PNG, 100, out);
				message.thumbData = out.toByteArray();
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The time suffix gives each request its own transaction string.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = message;
			req.scene = msg.arg1;
			// sendReq returning false is the only failure reported here.
			if (!api.sendReq(req)) {
				Utils.showCustomToast(mContext, "分享失败，请确认已安装微信");
			}
		}
	};
}
