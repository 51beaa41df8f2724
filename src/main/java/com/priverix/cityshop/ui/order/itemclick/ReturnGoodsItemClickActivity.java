/*
 * Shows the details of one after-sales return order and lets the seller side delete a finished
 * one. onCreate builds the view and fixes the status label and delete button from the intent
 * extras "is_pay_status" and "is_seller", then getDetail loads the order items. On success it
 * fills the summary fields and thumbnails and then chains to getExpressInfo for the shipping
 * track. The delete path runs delOrder (a confirm dialog) and then deleteOrder, which closes the
 * screen on success.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.widget.MyListView;
import com.priverix.cityshop.ui.order.ExpressAdapter;
import com.priverix.cityshop.ui.order.goodslist.ReturnGoodsListActivity;
import com.priverix.cityshop.ui.order.info.ExpressInfo;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click listener for the header row, the delete button and both buttons of the
 * confirm dialog, so onClick tells them apart only by view id.
 */
public class ReturnGoodsItemClickActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvLeft;
	private ImageView ivShoppingCar;
	private TextView tvContactName;
	private TextView tvPhoneNum;
	private TextView tvAddress;
	private TextView tvTotalNumber;
	private TextView tvTotalPrice;
	private TextView tvRealPay;
	private TextView tvOrderTitle;
	private TextView tvCreateTime;
	private TextView tvPayMethod;
	private TextView tv_tui_huo;
	private TextView tvExpressName;
	private TextView tvExpressNo;
	private TextView tvTuiKuan;
	private LinearLayout linearProcessing;
	private LinearLayout linear;
	/**
	 * Starts empty in init and is replaced by the server list in getDetail, so tapping the header
	 * row before loading ends passes an empty list.
	 */
	private ArrayList<ItemDetailInfo> list;
	private int width;
	private MyListView lvExpressInfo;
	private ExpressAdapter adapter;
	private ImageView ivExpress;
	private TextView txt_real_name,txt_IDCard;
	private TextView tv_order_status;
	private int is_pay_status;//7售后处理中，8退货成功，9售后被拒绝，10售后过期
	private Button btnDelOrder;
	String GetTime;
	private int is_seller;
	/**
	 * Holds the order value of the last item in the loaded list, since each loop pass overwrites
	 * it.
	 */
	private String order;
	private TextView tv_postmoney,tv_express_info;
	private Dialog dialog;
	TextView tv_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_item_click);
		init();
	}
	private void init() {
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_express_info = (TextView)findViewById(R.id.tv_express_info);
		// A missing extra yields -1, which falls to the final else branch below and hides both the
		// processing panel and the delete button.
		is_pay_status = getIntent().getIntExtra("is_pay_status",-1);
		tvLeft = (TextView) findViewById(R.id.tv_title);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.GONE);
		tv_order_status = (TextView)findViewById(R.id.tv_order_status);
		linearProcessing = (LinearLayout) findViewById(R.id.linear_processing);
		btnDelOrder = (Button) findViewById(R.id.btn_del_order);
		// Defaults to 1, so the delete button shows for statuses 8 to 10 unless the caller passes
		// another value.
		is_seller = getIntent().getIntExtra("is_seller", 1);
		if (is_pay_status == 7) {
			linearProcessing.setVisibility(View.VISIBLE);// 退货处理中
			tv_order_status.setText("售后处理中");
			
		}else if (is_pay_status == 8) {
			linearProcessing.setVisibility(View.VISIBLE);// 退货成功，可删除订单
			tv_order_status.setText("退货成功");
			// Statuses 8, 9 and 10 are closed cases, so only they run HidenOrShow to offer
			// deletion; status 7 still shows the panel but never reveals the button.
			HidenOrShow();
			
		}else if (is_pay_status == 9) {
			linearProcessing.setVisibility(View.VISIBLE);// 退货被拒绝,可删除订单
			tv_order_status.setText("售后被拒绝");
			HidenOrShow();
		}else if (is_pay_status == 10) {
			linearProcessing.setVisibility(View.VISIBLE);// 过期订单,可删除
			tv_order_status.setText("售后过期");
			HidenOrShow();
		}else {
			linearProcessing.setVisibility(View.GONE);
			btnDelOrder.setVisibility(View.GONE);
		}
		
		
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvTuiKuan = (TextView) findViewById(R.id.tv_tui_kuan);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tv_tui_huo = (TextView) findViewById(R.id.tv_tui_huo);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		txt_real_name = (TextView)findViewById(R.id.txt_real_name);
		txt_IDCard = (TextView)findViewById(R.id.txt_IDCard);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each product thumbnail is a square one fifth of the screen width; on a 1080 px wide
		// screen that is 216 px.
		width = dm.widthPixels / 5;
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<ItemDetailInfo>();
		adapter = new ExpressAdapter(mContext);
		lvExpressInfo.setAdapter(adapter);
		// Opens the full item list; only this row gets a listener here, the delete button gets one
		// in HidenOrShow.
		findViewById(R.id.relative).setOnClickListener(this);
		// The loading dialog is dismissed in the onComplete callback of getDetail.
		showLoadingDialog("加载中，请稍候...");
		getDetail();
	}
	private void HidenOrShow() {
		if (is_seller == 1) {
			btnDelOrder.setVisibility(View.VISIBLE);
			btnDelOrder.setOnClickListener(this);
		} else {
			btnDelOrder.setVisibility(View.GONE);
		}
	}
	private String order_title;
	/**
	 * Reads the order number from the intent and also keeps it in order_title, because deleteOrder
	 * sends the same value later.
	 */
	private void getDetail() {
		order_title = getIntent().getStringExtra("order_title");
		OrederPresenter.itemDetail(mContext,2,order_title, new OrderInterface.ItemDetailRequest() {

					@Override
					public void onSuccess(int code, Object... obj) {

						// Clears old thumbnails so a repeated load does not stack duplicates.
						linear.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
						list = (ArrayList<ItemDetailInfo>) obj[0];
						// Every pass writes the same summary views, so after the loop they show
						// the last item; only the thumbnails add up, one per item.
						for (int i = 0; i < list.size(); i++) {
							ItemDetailInfo info = list.get(i);
							// Skips a missing post time, including the literal strings "null" and
							// "0" the server may send.
							if(info.getPost_time()!=null &&!"".equals(info.getPost_time())&&!"null".equals(info.getPost_time())&&!"0".equals(info.getPost_time())){
								// A value already holding the year character is shown as sent;
								// otherwise it is taken as Unix seconds, and appending three zeros
								// turns it into milliseconds, so "1700000000" becomes
								// 1700000000000 before formatting.
								if (!info.getPost_time().contains("年")) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
									tv_time.setText(sdf.format(new Date(Long.valueOf(info.getPost_time() + "000"))));
								} else {
									tv_time.setText(info.getPost_time());
								}
							}
							tvContactName.setText("收货人：" + info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle.setText("订单编号：" + info.getOrder_title());
							tvCreateTime.setText("下单时间：" + info.getCreate_time());
							tvPayMethod.setText("支付方式：" + info.getPay_method());
							info.showPersonverify(txt_real_name, txt_IDCard);
							// The label picks the time field by status: the apply time for 7 and
							// the confirm time for 8 and 9; for 7 visibility is left as the layout
							// sets it.
							if (is_pay_status == 7) {
								tv_tui_huo.setText("申请退货时间：" + info.getBack_create_time());
							} else if (is_pay_status == 8) {
								tv_tui_huo.setVisibility(View.VISIBLE);
								tv_tui_huo.setText("成功退货时间：" + info.getBack_confirm_time());
							} else if (is_pay_status == 9) {
								tv_tui_huo.setVisibility(View.VISIBLE);
								tv_tui_huo.setText("退货被拒时间：" + info.getBack_confirm_time());
							}else {
								// Status 10 and unknown statuses hide the return time line.
								tv_tui_huo.setVisibility(View.GONE);
							}
							// Prices arrive as strings and are parsed, then shown with two
							// decimals, so "12.5" prints as ¥12.50.
							double totalPrice = Double.valueOf(info.getTotal_price());
							tvTotalPrice.setText("¥" + String.format("%.2f", totalPrice));
							tv_postmoney.setText("¥" + String.format("%.2f", Double.valueOf(info.getPostMoney())));
							double realPay = Double.valueOf(info.getActual_pay_money());
							tvRealPay.setText("¥" + String.format("%.2f", realPay));
							// The refund line shows the same actual paid amount as the real pay
							// line.
							double tuiKuan = Double.valueOf(info.getActual_pay_money());
							tvTuiKuan.setText("¥" + String.format("%.2f", tuiKuan));
							if (i < list.size()) {
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(info.getPicurl(), images);
							}
							order = info.getOrder();
						}
						// The express request starts only after the item list has been handled, so
						// the two loads never run side by side.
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
		// Queries by the intent extra "id", not by the order number used for the item detail.
		OrederPresenter.GetExpressInfo(mContext, getIntent().getStringExtra("id"), new OrderInterface.ExpressInfoRequest() {

			@Override
			public void onSuccess(int code, Object obj) {
				// Code 1 means obj is a list of tracking entries, and the first one supplies the
				// carrier name, waybill number and logo; any other code means obj is a message
				// string shown in place of the track.
				if (code == 1) {
					List<ExpressInfo> expressInfos = (List<ExpressInfo>) obj;
					ExpressInfo info = expressInfos.get(0);
					tvExpressName.setText(info.getCom());
					tvExpressNo.setText("运单编号：" + info.getNu());
					ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
					// Hands the whole list to the adapter, so the track rows include the first
					// entry too.
					adapter.add(expressInfos);
				} else {
					String message = (String) obj;
					tv_express_info.setText(message);
					
				}
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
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
			Intent intent = new Intent(mContext, ReturnGoodsListActivity.class);
			// ArrayList is Serializable, so the list travels in the intent as a Serializable
			// extra.
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_del_order:
			delOrder("订单删除后将无法恢复");
			break;
		
		// btn1 and btn2 belong to the confirm dialog built in delOrder, which routes their clicks
		// here.
		case R.id.btn1:
			deleteOrder();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		}
	}
	/**
	 * 退款后的删除订单
	 * @param string 提示文字
	 */
	private void delOrder(String string) {
		// The dialog is built once and reused, so its title text is set only on the first call;
		// later calls show it with the text it already has.
		if (dialog == null) { // 删除订单提示弹窗
			dialog = new Dialog(mContext);
			// A transparent background lets the dialog_common layout draw its own shape.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(string);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Full width and bottom gravity make the dialog sit as a sheet along the lower edge.
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();

	}
	/**
	 * 退款商品的删除订单
	 */
	private void deleteOrder() {
		// Uses order_title set in getDetail, so deletion targets the same order number the screen
		// loaded.
		OrederPresenter.DeleteReturnGoodsOrder(mContext, 3, order_title, new OrderInterface.DelRequest() {

			@Override
			public void onSuccess(int code, Object... obj) {
				// Closes the screen once the server confirms, since the order it shows no longer
				// exists.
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
}
