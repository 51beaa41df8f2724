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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Share sheet: sends a web page (title, text, picture as thumbnail, link) to a WeChat friend or
 * to the WeChat moments, and says so when WeChat refuses it.
 */
public class ProductShareDialog extends Dialog {

	private Context mContext;
	private IWXAPI api;
	private String title, content, picurl, link;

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

	/** Loads the picture, then sends; the scene travels as the message's tag. */
	private void share(int scene) {
		dismiss();
		MyImageLoader.getInstance().Getbitmap(mContext, picurl, scene, handler, 99);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = title;
			message.description = content;
			if (msg.arg2 == 200 && msg.obj != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((Bitmap) msg.obj).compress(Bitmap.CompressFormat.PNG, 100, out);
				message.thumbData = out.toByteArray();
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = message;
			req.scene = msg.arg1;
			if (!api.sendReq(req)) {
				Utils.showCustomToast(mContext, "分享失败，请确认已安装微信");
			}
		}
	};
}
