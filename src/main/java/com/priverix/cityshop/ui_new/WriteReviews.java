/*
 * Shows an order's item from a JSON string passed in the "json" extra and lets the user submit a
 * review with three star ratings and a text comment. onCreate binds the views, fills in the title,
 * order id, image and price from that JSON, and wires the submit button. Submitting posts a
 * form-encoded body to Qurl.OrderPinglun_url through QHttpClient. handler then takes the reply: it
 * hides the loading dialog, closes the screen when the reply's status is 1, and shows the reply's
 * info text otherwise.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.QLoadingDialog;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.view.PirceTextView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviews extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private RatingBar pinfen_WriteReviews;
	private RatingBar zhiliang_WriteReviews;
	private RatingBar sudu_WriteReviews;
	private QHttpClient httpClient;
	private TextView btn_submit;
	private ImageView reviews_img;
	private TextView txt_order_id,txt_reviews_title;
	private PirceTextView reviews_pirce;
	private EditText pinlun;
	private QLoadingDialog	loadingDialog;
	/**
	 * Hides the dialog before anything else, so it is dismissed for every message; only messages
	 * with arg2 of 200 and a non-null obj are parsed. "info" is read before "status", so a reply
	 * without "info" lands in the catch and the screen stays open.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				loadingDialog.hideloadingDialog();
				if(msg.obj!=null){
					switch(msg.arg2){
					case 200:
						JSONObject jsonObject = (JSONObject) msg.obj;
						String info= jsonObject.getString("info");
						if(jsonObject.getInt("status")==1){
							finish();
						}else{
							showCustomToast(info);
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Starts as an empty object until onCreate replaces it with the parsed "json" extra.
	 */
	JSONObject object=new JSONObject();
	@Override
	protected void initViews() {

	}
	@Override
	protected void initEvents() {

	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_reviews);
		httpClient = new QHttpClient(WriteReviews.this);
		loadingDialog=new QLoadingDialog(this);
		reviews_img= (ImageView) findViewById(R.id.reviews_img);
		btn_submit= (TextView) findViewById(R.id.btn_submit);
		txt_order_id= (TextView) findViewById(R.id.order_id);
		txt_reviews_title= (TextView) findViewById(R.id.reviews_title);
		reviews_pirce= (PirceTextView) findViewById(R.id.reviews_pirce);
		pinfen_WriteReviews=(RatingBar) findViewById(R.id.pinfen_WriteReviews);
		zhiliang_WriteReviews= (RatingBar) findViewById(R.id.zhiliang_WriteReviews);
		sudu_WriteReviews= (RatingBar) findViewById(R.id.sudu_WriteReviews);
		pinlun= (EditText) findViewById(R.id.pinlun_WriteReviews);
		((TextView) findViewById(R.id.tv_title)).setText("我的点评");
		pinfen_WriteReviews.setOnRatingBarChangeListener(this);
		zhiliang_WriteReviews.setOnRatingBarChangeListener(this);
		sudu_WriteReviews.setOnRatingBarChangeListener(this);
		Intent intent=getIntent();
		String str=intent.getStringExtra("json");
		try {
			object=new JSONObject(str);
			txt_reviews_title.setText(object.getString("title"));
			txt_order_id.setText(object.getString("order_id"));
			String url= object.getString("picurl");
			// Copied into final locals so the click listener below can capture them.
			final String aid=object.getString("id");
			final String order_id=object.getString("order_id");
			reviews_img.setTag(url);
			MyImageLoader.getInstance().DisplayImage(url, reviews_img, false,200);
			reviews_pirce.setPrices((float) object.getDouble("price"), true);
			btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()) return;
				String content =pinlun.getText().toString().trim();
				final float description_star = pinfen_WriteReviews.getRating();
				final float quality_star = zhiliang_WriteReviews.getRating();
				final float speed_star = sudu_WriteReviews.getRating();
				// Ratings are appended as float text, for example 4.0 or 3.5. Only the comment is
				// URL-encoded, so "good item" is sent as "good+item".
				String dataString="aid="+aid+"&order_id="+order_id+"&content="+URLEncoder.encode(content)+"&description_star="+description_star+"&quality_star="+quality_star+"&speed_star="+speed_star;
				// If any of the three ratings is still 0, no request is sent and only a toast is
				// shown.
				if (description_star==0||quality_star==0||speed_star==0) {
					showCustomToast("请先评分！");
				}else{
					loadingDialog.showLoadingDialog("正在提交中……");
					httpClient.PostConnection(Qurl.OrderPinglun_url,dataString, null,0, handler);
				}
			}
		});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Registered on all three bars but does nothing; the ratings are read directly when submit is
	 * tapped.
	 */
	@Override
	public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
	}
}
