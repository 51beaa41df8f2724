/*
 * Read-only detail view of an order: it fetches the items by the order_title extra through the
 * presenter, fills the contact, payment and price views plus a row of square thumbnails, and lets
 * the user open the full goods list. The loading dialog shown in init is dismissed when the
 * request completes. Unlike the confirm screen it shows a discount line and has no tracking,
 * refund or delete actions.
 */
package com.priverix.cityshop.ui.order.itemclick;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeliverItemClickActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress,tvTotalNumber;
	private ImageView ivShoppingCar;
	private TextView tvTotalPrice, tvCoupons, tvRealPay;
	TextView tv_time;
	private TextView tvOrderTitle, tvCreateTime, tvPayMethod,txt_real_name,txt_IDCard;
	String GetTime;
	/**
	 * Null until the detail call succeeds, so opening the goods list before then passes a null
	 * extra.
	 */
	private ArrayList<ItemDetailInfo> list;
	
	private LinearLayout linear;
	private String  order_title;
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_item_click);
		init();
	}

	private void init() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		tv_time =(TextView)findViewById(R.id.tv_time); 
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.GONE);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvCoupons = (TextView) findViewById(R.id.tv_coupons);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		txt_real_name = (TextView) findViewById(R.id.txt_real_name);
		txt_IDCard = (TextView) findViewById(R.id.txt_IDCard);

		
		linear = (LinearLayout) findViewById(R.id.linear);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnail side is one fifth of the screen width, e.g. 1080 / 5 = 216 pixels.
		width = dm.widthPixels / 5;
		
		findViewById(R.id.relative).setOnClickListener(this);
		
		showLoadingDialog("加载中，请稍候...");
		getDetail();
	}

	private void getDetail() {
		// The title is read here, just before the request, and is used only as the request key.
		order_title = getIntent().getStringExtra("order_title");
		OrederPresenter.itemDetail(mContext, 2,order_title,new OrderInterface.ItemDetailRequest() {

					@Override
					public void onSuccess(int code, Object... obj) {
						
						// Removes thumbnails from any earlier response before one is added per
						// item.
						linear.removeAllViews();
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
						list = (ArrayList<ItemDetailInfo>) obj[0];
						// Each item overwrites the same header views, so the last item's contact,
						// totals and order number remain visible.
						for (int i = 0; i < list.size(); i++) {
							ItemDetailInfo info = list.get(i);
							tvContactName.setText("收货人："+info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X"+info.getTotal_number());
							tvOrderTitle.setText("订单编号："+info.getOrder_title());
							tvCreateTime.setText("下单时间："+info.getCreate_time());
							tvPayMethod.setText("支付方式："+info.getPay_method());
							info.showPersonverify(txt_real_name, txt_IDCard);
							// Post time is skipped when it is null, empty, the literal text null,
							// or 0. Text that contains the year character is shown as is, and
							// anything else is treated as Unix seconds.
							if(info.getPost_time() != null && !"".equals(info.getPost_time()) && !"null".equals(info.getPost_time())&& !"0".equals(info.getPost_time())){
								if(!info.getPost_time().contains("年")){
								SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
								// Appending three zeros converts seconds to milliseconds, e.g.
								// 1500000000 becomes 1500000000000; a non-digit value makes
								// Long.valueOf throw.
								tv_time.setText(sdf.format(new Date(Long.valueOf(info.getPost_time()+"000"))));
								}else{
								tv_time.setText(info.getPost_time());
								}
							}
							// Prices are parsed from strings and shown with two decimals, e.g.
							// 12.5 is shown as 12.50.
							double totalPrice = Double.valueOf(info.getTotal_price());
							tvTotalPrice.setText("￥"+ String.format("%.2f", totalPrice));

							// The discount is shown as a deduction with a leading minus, e.g. a
							// value of 3 is shown as -¥3.00.
							double coupons = Double.valueOf(info.getDijia_value());
							tvCoupons.setText("-¥"
									+ String.format("%.2f", coupons));

							double realPay = Double.valueOf(info
									.getActual_pay_money());
							tvRealPay.setText("￥"
									+ String.format("%.2f", realPay));
							
							if (i < list.size()) {
								ImageView imageview = new ImageView(mContext);
								linear.addView(imageview, param);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), imageview);
							}
						}
					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			Intent intent = new Intent(mContext, DeliverGoodsListActivity.class);
			// The list is passed as a Serializable extra, so its items must be serializable.
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		}
	}

}
