/*
 * Shows the post-payment page for the order id passed in order_id and lets the user share it. The
 * first request, tagged 1, fetches the share picture URL, link and text, plus a list of title and
 * value rows. Success shows the success layout with those rows; any other status shows the fail
 * layout, which is itself clickable to repeat the request. Sharing depends on those three fields.
 * The WeChat path loads the picture through MyImageLoader under tag 2 and posts a web page message
 * to the timeline once the bitmap arrives, while the Weibo path hands the fields to WeiboUtil.
 */
package com.priverix.cityshop.ui_new;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.sina.WeiboUtil;
import com.priverix.cityshop.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paymentconfirmation_success extends BaseActivity implements View.OnClickListener{
	LinearLayout addlt;
	private IWXAPI api;
	
	String imgurl;
	
	String linkurl;
	
	String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentconfirmation_success);
		// The same app id string is used to create the API object and to register it. api is used
		// later by the tag 2 branch of the handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		addlt=(LinearLayout)findViewById(R.id.addlt);
		initViews();
		initEvents();
	}

	protected void initViews() {

	}

	protected void initEvents() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.fail_lt).setOnClickListener(this);
        showLoadingDialog("加载中");
		QHttpClient.get(mContext).PostConnection(Qurl.weiboshare, 
				"orderid="+getIntent().getStringExtra("order_id"), null, 1, handler);
	}

	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch(msg.arg1){
			case 1:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						JSONObject object=(JSONObject)msg.obj;
						try {
							// These three values are kept in fields because both share buttons
							// read them after this reply.
							imgurl=object.getString("picurl");
							linkurl=object.getString("appAndriod");
							content=object.getString("content");
							TextView info=(TextView)findViewById(R.id.info);
							info.setText(object.getString("status"));
							JSONArray array=object.getJSONArray("info");
							// The layouts switch before the rows are built, so a bad entry partway
							// through leaves the success layout showing only the rows added before
							// it.
							View fail=findViewById(R.id.fail_lt);
		    	            fail.setVisibility(View.GONE);
		    	            View success=findViewById(R.id.success_lt);
		    	            success.setVisibility(View.VISIBLE);
							// Each element adds one inflated row: title Total and value 10 show as
							// "Total: " and "10".
							for(int i=0;i<array.length();i++){
								View view=LayoutInflater.from(mContext).
										inflate(R.layout.inflater_share_item, null);
								TextView title=(TextView)view.findViewById(R.id.title);
								title.setText(array.getJSONObject(i).getString("title")+": ");
								TextView text=(TextView)view.findViewById(R.id.text);
								text.setText(array.getJSONObject(i).getString("value"));
								addlt.addView(view);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch(Exception e){
							e.printStackTrace();
						}
					}
					break;
				default:
					showCustomToast("网络连接失败");
					// Show the retry layout on failure
					View fail=findViewById(R.id.fail_lt);
	    	        fail.setVisibility(View.VISIBLE);
	    	        View success=findViewById(R.id.success_lt);
	    	        success.setVisibility(View.GONE);
					break;
				}
				break;
			case 2:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						WXWebpageObject webpageObj = new WXWebpageObject();
				        webpageObj.webpageUrl =linkurl;
				        WXMediaMessage msg1 = new WXMediaMessage(webpageObj);
				        msg1.title = content;
				        msg1.description = content;
				        // The loaded bitmap becomes the thumbnail, and the title and description
				        // both use the content text.
				        msg1.thumbData = Util.bmpToByteArray((Bitmap)msg.obj, true);
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = buildTransaction("webpage");
				        req.message = msg1;
				        req.scene =SendMessageToWX.Req.WXSceneTimeline;
				        api.sendReq(req);
					}
					break;
				default:
					showCustomToast("网络连接失败");
					break;
				}
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.wxshare:
				try{
					// Tag 2 routes the loaded bitmap to the WeChat branch of the handler.
					MyImageLoader.getInstance().Getbitmap(mContext, imgurl, 2, handler, 300);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.wbshare:
				new WeiboUtil(this, mLoadingDialog).share(content, content, imgurl, linkurl);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.fail_lt:
				// The retry resends the request from initEvents and shows the loading dialog that
				// the handler dismisses.
				showLoadingDialog("加载中");
				QHttpClient.get(mContext).PostConnection(Qurl.weiboshare, 
						"orderid="+getIntent().getStringExtra("order_id"), null, 1, handler);
				break;
			}
		}
	}
	
	/**
	 * Builds a transaction id from type and the current time in milliseconds, as "webpage"
	 * followed by the millisecond count. A null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
}
