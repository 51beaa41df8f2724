/*
 * Shows the detail of one order: it reads the order title, seller flag and id from the launching
 * intent, fetches the order's items through the presenter, and fills the header views and a row of
 * square thumbnails. Only after that request succeeds does it fetch shipment tracking for the id
 * extra, and the loading dialog shown in init is dismissed when the detail request completes. When
 * the seller flag is 1, the refund button opens another screen for a result and closes this one if
 * that screen returns 1. The delete button asks for confirmation in a bottom dialog, then calls
 * the presenter and closes the screen on success.
 */
package com.priverix.cityshop.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.widget.MyListView;
import com.priverix.cityshop.returngoods.ReturnGoodsActivity;
import com.priverix.cityshop.ui.order.ExpressAdapter;
import com.priverix.cityshop.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.priverix.cityshop.ui.order.info.ExpressInfo;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfirmItemClickActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress,
			tvTotalNumber;
	private ImageView ivShoppingCar;
	private TextView  tvTotalPrice, tvRealPay ,tv_postMoney;
	TextView tv_time;
	private TextView tvOrderTitle, tvCreateTime, tvPayMethod, txt_real_name,
			txt_IDCard;
	/**
	 * Actual paid amount of the last item processed in the detail response; it is handed to the
	 * refund screen as the realPay extra.
	 */
	private double realPay;
	/**
	 * Items from the detail response; it starts empty, so the goods-list screen receives an empty
	 * list if it is opened before loading finishes.
	 */
	private ArrayList<ItemDetailInfo> list;
	private MyListView lvExpressInfo;
	private TextView tvExpressName, tvExpressNo, tv_express_info;
	private ImageView ivExpress;
	private ExpressAdapter adapter;
	private double totalPrice;
	/**
	 * Confirmation dialog built lazily by delOrder and reused afterwards; the btn1 and btn2 clicks
	 * come from it, so it is non-null whenever those cases run.
	 */
	private Dialog dialog;
	private String order, order_title;
	private int is_seller;
	private LinearLayout liner_isshow;
	private LinearLayout linear;

	/**
	 * Side length in pixels of each square thumbnail, set to one fifth of the screen width.
	 */
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_item_click);
		init();
	}

	private void init() {
		tv_time =(TextView)findViewById(R.id.tv_time); 
		tv_express_info = (TextView) findViewById(R.id.tv_express_info);
		
		order_title=getIntent().getStringExtra("order_title");
		
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.GONE);
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postMoney =(TextView)findViewById(R.id.tv_postMoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		txt_real_name = (TextView) findViewById(R.id.txt_real_name);
		txt_IDCard = (TextView) findViewById(R.id.txt_IDCard);

		linear = (LinearLayout) findViewById(R.id.linear);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so a 1080-pixel-wide screen gives 216-pixel thumbnails.
		width = dm.widthPixels / 5;

		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);

		list = new ArrayList<ItemDetailInfo>();
		adapter = new ExpressAdapter(mContext);
		lvExpressInfo.setAdapter(adapter);
		liner_isshow = (LinearLayout) findViewById(R.id.liner_isshow);

		findViewById(R.id.relative).setOnClickListener(this);
		// A missing extra defaults to 1, so the refund and delete buttons show unless the caller
		// passes another value, and their click listeners are attached only in that case.
		is_seller = getIntent().getIntExtra("is_seller", 1);
		if (is_seller == 1) {
			liner_isshow.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_tui_kuan).setOnClickListener(this);
			findViewById(R.id.btn_del_order).setOnClickListener(this);
		} else {
			liner_isshow.setVisibility(View.GONE);
		}
		// The loading dialog stays up until the detail request's onComplete dismisses it.
		showLoadingDialog("加载中，请稍候...");
		getDetail();
	}

	private void getDetail() {
		OrederPresenter.itemDetail(mContext, 2,order_title,new OrderInterface.ItemDetailRequest() {

					@Override
					public void onSuccess(int code, Object... obj) {
						// Clears thumbnails left by any earlier response before one is added per
						// item.
						linear.removeAllViews();
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
						list = (ArrayList<ItemDetailInfo>) obj[0];
						// Every item writes to the same header views, so for an order with several
						// items the last item's contact, totals and order number are what stay on
						// screen.
						for (int i = 0; i < list.size(); i++) {
							ItemDetailInfo info = list.get(i);
							// Post time is skipped when it is null, empty, the literal text null,
							// or 0. Otherwise it is either already formatted (it contains the year
							// character) or a count of Unix seconds.
							if(info.getPost_time() != null && !"".equals(info.getPost_time()) && !"null".equals(info.getPost_time())&& !"0".equals(info.getPost_time())){
								if(!info.getPost_time().contains("年")){
								SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
								// Appending three zeros turns seconds into the milliseconds Date
								// expects, e.g. 1500000000 becomes 1500000000000. The value must
								// be all digits or Long.valueOf throws.
								tv_time.setText(sdf.format(new Date(Long.valueOf(info.getPost_time()+"000"))));
								}else{
								tv_time.setText(info.getPost_time());
								}
							}
							tvContactName.setText("收货人："+info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X"+info.getTotal_number());
							tvOrderTitle.setText("订单编号："+info.getOrder_title());
							tvCreateTime.setText("下单时间："+info.getCreate_time());
							tvPayMethod.setText("支付方式："+info.getPay_method());
							
							info.showPersonverify(txt_real_name, txt_IDCard);
							
							
							// Amounts arrive as strings and are shown with two decimals, e.g. 12.5
							// is shown as 12.50; a non-numeric string throws
							// NumberFormatException.
							totalPrice = Double.valueOf(info.getTotal_price());
							tvTotalPrice.setText("￥"
									+ String.format("%.2f", totalPrice));
							
							tv_postMoney.setText("¥"+String.format("%.2f", Double.valueOf(info.getPostMoney())));
							
							realPay = Double.valueOf(info.getActual_pay_money());
							tvRealPay.setText("￥"
									+ String.format("%.2f", realPay));

							if (i < list.size()) {
								ImageView imageview = new ImageView(mContext);
								linear.addView(imageview, param);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), imageview);
							}
							order = info.getOrder();
						}
						// Tracking is requested only after the details succeed, so a failed detail
						// call leaves the express section empty.
						getExpressInfo();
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

	private void getExpressInfo() {
		// Tracking is looked up by the id extra, not by the order title used for the details.
		OrederPresenter.GetExpressInfo(mContext, getIntent()
	.getStringExtra("id"), new OrderInterface.ExpressInfoRequest() {

			@Override
			public void onSuccess(int code, Object obj) {
				// Code 1 means obj is a list of tracking records whose first entry supplies the
				// carrier, waybill number and logo, so the list must be non-empty. Any other code
				// carries a message string instead.
				if (code == 1) {
					List<ExpressInfo> list = (List<ExpressInfo>) obj;
					ExpressInfo info = list.get(0);
					tvExpressName.setText(info.getCom());
					tvExpressNo.setText("运单编号：" + info.getNu());
					ImageLoader.getInstance().displayImage(
							info.getExpress_picurl(), ivExpress);
					// The whole list, including the first entry, goes to the adapter for the
					// tracking timeline.
					adapter.add(list);
				} else {
					String tishi = (String) obj;
					tv_express_info.setText(tishi);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn2: {
				dialog.cancel();
				break;
			}
			case R.id.btn1: {
				// Deletion runs asynchronously: the dialog closes at once and the screen finishes
				// only when the presenter reports success.
				deleteOrder();
				dialog.cancel();
				break;
			}
			case R.id.iv_shopping_car: {
				startActivity(new Intent(mContext, ShoppingCarActivity.class));
				break;
			}
			case R.id.relative: {
				Intent intent = new Intent(mContext,
						ConfirmGoodsListActivity.class);
				// The ArrayList is written as a Serializable extra, so every item in it must be
				// serializable.
				intent.putExtra("list", list);
				startActivity(intent);
				break;
			}
			// 退款
			case R.id.btn_tui_kuan: {
				Intent intent = new Intent(mContext,
						ReturnGoodsActivity.class);
				intent.putExtra("order_title", order_title);
				intent.putExtra("realPay", realPay);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			}
			// 删除订单
			case R.id.btn_del_order: {
				delOrder("订单删除后将无法恢复");
				break;
			}
		}
	}

	private void delOrder(String string) {
		// The dialog and its title are set up only on the first call; later calls reuse it and
		// keep the first title.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// A ColorDrawable with colour 0 is fully transparent, so only the dialog layout's own
			// background shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(string);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			// Full-width window anchored to the bottom edge of the screen.
			lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		dialog.show();
	}

	private void deleteOrder() {
		OrederPresenter.DeleteOrder(mContext, 3, order_title,new OrderInterface.DelRequest() {

					@Override
					public void onSuccess(int code, Object... obj) {
						// Finishes on any success callback, whatever the code.
						finish();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this detail screen when the refund screen returns result code 1 for request 1.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

}
