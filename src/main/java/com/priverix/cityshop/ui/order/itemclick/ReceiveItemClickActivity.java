/*
 * Shows one order's details on the receiving side and lets the buyer confirm receipt. init binds
 * the views, reads is_pay_status and is_seller from the intent to choose which status text and
 * confirm section appear, then shows a loading dialog and calls getDetail. getDetail fills the
 * header, prices and one thumbnail per item, keeps the item list and map point in fields, then
 * chains into getExpressInfo, which loads tracking rows into the adapter. The click handler reuses
 * those fields for the goods list and navigation, and confirming goes through a reusable bottom
 * dialog whose first button calls ensureReceive.
 */
package com.priverix.cityshop.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.baidu.BaiduUtil;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.widget.MyListView;
import com.priverix.cityshop.ui.order.DealSuccessActivity;
import com.priverix.cityshop.ui.order.ExpressAdapter;
import com.priverix.cityshop.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.priverix.cityshop.ui.order.info.ExpressInfo;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiveItemClickActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivExpress, ivShoppingCar;
	private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress,
			tvTotalNumber, tvTotalPrice, tvOrderTitle, tvCreateTime,
			tvPayMethod, tvExpressName, tvExpressNo, txt_real_name,
			txt_IDCard, tvRealPay, tv_postmoney, tv_express_info,
			tv_order_status;
	private LinearLayout linear, liner_isshow;

	private ArrayList<ItemDetailInfo> list;
	private ExpressAdapter adapter;
	private MyListView lvExpressInfo;
	private String order, order_title;

	private int is_pay_status;
	/**
	 * width holds one fifth of the screen width in pixels, set in init and used for both sides of
	 * every item thumbnail.
	 */
	private int is_seller, width;
	private View liner_guide;
	/**
	 * Stays null until the detail request succeeds, so a navigation click before then does
	 * nothing.
	 */
	private LatLng latlngs;
	/**
	 * Built on the first confirm call and reused afterwards, so its title keeps the text passed
	 * that first time.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_item_click);
		init();
	}

	private void init() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_express_info = (TextView) findViewById(R.id.tv_express_info);
		View liner_order_status = findViewById(R.id.liner_order_status);
		// A missing extra gives -1, which falls to the last branch below and hides the status row.
		is_pay_status = getIntent().getIntExtra("is_pay_status", -1);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		// 路线导航
		liner_guide = findViewById(R.id.liner_guide);
		liner_guide.setOnClickListener(this);
		// 标题
		this.tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		tvLeft.setTextColor(Color.parseColor("#ffffff"));
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.GONE);
		// 主体
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);

		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);

		txt_real_name = (TextView) findViewById(R.id.txt_real_name);
		txt_IDCard = (TextView) findViewById(R.id.txt_IDCard);

		linear = (LinearLayout) findViewById(R.id.linear);
		// 按屏幕宽度计算商品图片的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 216-pixel square thumbnails.
		width = dm.widthPixels / 5;

		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<ItemDetailInfo>();

		adapter = new ExpressAdapter(mContext);
		lvExpressInfo.setAdapter(adapter);

		liner_isshow = (LinearLayout) findViewById(R.id.liner_isshow);
		findViewById(R.id.relative).setOnClickListener(this);
		// A missing extra defaults to 1, so the confirm button is wired unless the caller passes
		// another value.
		is_seller = getIntent().getIntExtra("is_seller", 1);
		if (is_seller == 1) {
			findViewById(R.id.btn_confirm).setOnClickListener(this);
		} else {
			liner_isshow.setVisibility(View.GONE);
		}
		// Status 2 hides the confirm section even for a seller, though the button listener stays
		// attached; status 3 keeps whatever visibility the seller check left.
		if (is_pay_status == 2) {
			tv_order_status.setText("待发货");
			liner_isshow.setVisibility(View.GONE);
		} else if (is_pay_status == 3) {
			tv_order_status.setText("已发货");
		} else {
			liner_order_status.setVisibility(View.GONE);
		}
		// Dismissed in onComplete of the detail request.
		showLoadingDialog("加载中，请稍候...");
		getDetail();
	}

	private void getDetail() {
		order_title = getIntent().getStringExtra("order_title");
		OrederPresenter.itemDetail(mContext, 2, order_title,
				new OrderInterface.ItemDetailRequest() {

					@Override
					public void onSuccess(int code, Object... obj) {
						// The presenter hands back the item list in obj[0] and the delivery
						// coordinate in obj[1].
						latlngs = (LatLng) obj[1];
						// Clears earlier thumbnails so a repeated response does not stack
						// duplicate images.
						linear.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, width);
						ItemDetailInfo info;
						list = (ArrayList<ItemDetailInfo>) obj[0];
						// Each pass overwrites the same header fields, so the last item's values
						// are the ones shown. Each item adds one image.
						for (int i = 0; i < list.size(); i++) {
							info = list.get(i);
							tvContactName.setText("收货人：" + info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle.setText("订单编号：" + info.getOrder_title());
							tvCreateTime.setText("下单时间："
									+ info.getCreate_time());
							tvPayMethod.setText("支付方式："
									+ info.getPay_method());
							info.showPersonverify(txt_real_name, txt_IDCard);
							// Blank, "null" and "0" values are skipped, leaving tv_time with its
							// layout text.
							if (info.getPost_time() != null
									&& !"".equals(info.getPost_time())
									&& !"null".equals(info.getPost_time())
									&& !"0".equals(info.getPost_time())) {
								// Text that already contains the year character is shown as is;
								// otherwise it is read as epoch seconds, and appending "000" turns
								// it into milliseconds, so "1500000000" becomes 1500000000000.
								if (info.getPost_time().contains("年")) {
									tv_time.setText(info.getPost_time());
								} else {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy年MM月dd日HH时mm分");
									tv_time.setText(sdf
											.format(new Date(
													Long.valueOf(info
															.getPost_time()
															+ "000"))));
								}
							}
							// Amounts are formatted to two decimals, so 12.5 shows as ¥12.50.
							double totalPrice = Double.valueOf(info
									.getTotal_price());
							tvTotalPrice
									.setText("¥"
											+ String.format("%.2f", totalPrice));
							tv_postmoney.setText("¥"
									+ String.format("%.2f",
											Double.valueOf(info.getPostMoney())));
							double realPay = Double.valueOf(info
									.getActual_pay_money());
							tvRealPay.setText("¥"
									+ String.format("%.2f", realPay));
							// 动态添加商品图片
							if (i < list.size()) {
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), images);
							}
							// Like the header fields, order ends up holding the last item's value.
							order = info.getOrder();
						}
						// Tracking is requested only after details succeed; a failed detail
						// request never loads it.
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

	/**
	 * 快递信息
	 */
	private void getExpressInfo() {
		// Tracking is looked up by the "id" extra, while the detail request used order_title.
		OrederPresenter.GetExpressInfo(mContext, getIntent().getStringExtra("id"),
				new OrderInterface.ExpressInfoRequest() {

					@Override
					public void onSuccess(int code, Object obj) {
						// Code 1 means obj is a list of ExpressInfo; its first entry supplies
						// carrier name, tracking number and logo, and the whole list feeds the
						// adapter. Any other code means obj is a message string shown in place of
						// the tracking list.
						if (code == 1) {
							List<ExpressInfo> expressInfos = (List<ExpressInfo>) obj;
							ExpressInfo info = expressInfos.get(0);
							tvExpressName.setText(info.getCom());
							tvExpressNo.setText("运单编号：" + info.getNu());
							ImageLoader.getInstance().displayImage(
									info.getExpress_picurl(), ivExpress);
							adapter.add(expressInfos);
						} else {
							String message = (String) obj;
							tv_express_info.setText(message);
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
		// btn1 and btn2 live in the confirm dialog, which registers this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.btn1:
			ensureReceive();
			// ensureReceive only starts the request, so cancelling the dialog right after does not
			// stop it.
			dialog.cancel();
			break;
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			// 查看商品清单
			Intent intent = new Intent(mContext, ReceiveGoodsListActivity.class);
			// Passes the list from the last detail response, or the empty list made in init if
			// details have not arrived.
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_confirm:
			confirm("确定收到货了？如未收到请勿确认");
			break;
		case R.id.liner_guide:
			if (latlngs != null) {
				BaiduUtil.startBaiduNavi(mContext, latlngs);
			}
			break;
		default:
			break;
		}
	}

	private void confirm(String txt) {
		// The dialog and its listeners are set up once; later calls only show it again.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(txt);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Full width plus bottom gravity makes the dialog appear as a sheet along the bottom
			// edge.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	private void ensureReceive() {
		// onSuccess ignores the code, opens the success screen with the same order_title and
		// finishes this activity so Back does not return to it.
		OrederPresenter.EnsureReceive(mContext, 5, order_title, new OrderInterface.DelRequest() {

			@Override
			public void onSuccess(int code, Object... obj) {
				Intent intent = new Intent(mContext, DealSuccessActivity.class);
				intent.putExtra("order_title", order_title);
				startActivity(intent);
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

	/**
	 * Assigned at the start of init and written only when the detail response carries a usable
	 * post time.
	 */
	TextView tv_time;
	String GetTime;

}
