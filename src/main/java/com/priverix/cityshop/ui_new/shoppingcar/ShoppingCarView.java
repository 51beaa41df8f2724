/*
 * Shows the shopping cart screen. It inflates the cart layout into itself, loads the cart through
 * CarListPresenter during construction, and fills a swipeable list through ShoppingCarAdapter. The
 * adapter reports check changes back through onCalculatorPrice and asks for a reload through
 * onSure. Swiping a row open and tapping its back view deletes that item. Every reload, delete or
 * clear ends in getCarlist, which switches between the empty and filled layouts and then calls
 * reset, which pushes the row count to the CarNumListener. Checkout collects the checked items and
 * opens Paymentconfirmation with their cart ids.
 */
package com.priverix.cityshop.ui_new.shoppingcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.swipe.BaseSwipeListViewListener;
import com.priverix.cityshop.common.swipe.SwipeListView;
import com.priverix.cityshop.ui_new.BaseTabAcivity;
import com.priverix.cityshop.ui_new.Paymentconfirmation;
import com.priverix.cityshop.ui_new.shoppingcar.present.CarListInterface;
import com.priverix.cityshop.ui_new.shoppingcar.present.CarListPresenter;

import java.util.ArrayList;

public class ShoppingCarView extends LinearLayout implements View.OnClickListener,
		ShoppingCarAdapter.onPriceListense, ShoppingCarAdapter.OnSure {

	private Context mContext;
	/**
	 * Created lazily by showImgDialog and reused on later taps; clearCarList cancels it after a
	 * successful clear.
	 */
	Dialog getImgDialog;
	private TextView tv_allprice, tv_next;
	private SwipeListView swipelistView;
	private ShoppingCarAdapter adapter;
	private LinearLayout liner_selectall, layout_empty, layout_unempty;
	private ImageView img_selectall;
	/**
	 * Receives each checked item's aid followed by a comma from params; this class never clears
	 * it, so the values accumulate over repeated checkouts.
	 */
	private final StringBuffer aid = new StringBuffer();
	private boolean from = false;

	private CarNumListener listener;

	onShoppingCarRefreshListener mCarRefreshListener;

	public ShoppingCarView(Context context, boolean from) {
		this(context, from, null);
	}

	public ShoppingCarView(Context context, boolean from,
			onShoppingCarRefreshListener refresh) {
		super(context);
		// Assigned before inflating because init calls getCarlist, which fires this listener while
		// the constructor is still running.
		mCarRefreshListener = refresh;
		mContext = context;
		this.from = from;
		LayoutInflater.from(context).inflate(R.layout.view_shopping_car, this);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("购物车");
		TextView tv_right = ((TextView) findViewById(R.id.tv_right));
		tv_right.setText("清空");
		tv_right.setOnClickListener(this);
		layout_unempty = (LinearLayout) findViewById(R.id.layout_unempty);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		swipelistView = ((SwipeListView) findViewById(R.id.lv_shipping_car));
		findViewById(R.id.iv_back_1).setVisibility(View.GONE);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_allprice.setOnClickListener(this);
		tv_next = ((TextView) findViewById(R.id.tv_next));
		tv_next.setOnClickListener(this);

		// Starts with no data; getCarlist fills it once the request returns.
		adapter = new ShoppingCarAdapter(mContext, null);
		adapter.setonSure(this);
		liner_selectall = (LinearLayout) findViewById(R.id.liner_selectall);
		img_selectall = (ImageView) findViewById(R.id.img_selectall);
		liner_selectall.setOnClickListener(this);
		adapter.setOnpriceListense(this);

		swipelistView.setAdapter(adapter);
		// Tapping the revealed back view of a swiped row deletes that row's cart item on the
		// server.
		swipelistView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickBackView(int position) {
				deleteCarlist(adapter.getItem(position));
			}
		});
		getCarlist();
	}

	/**
	 * 获取购物车列表数据
	 */
	private void getCarlist() {
		// The refresh listener hears of every reload before the request is sent, including the
		// reload made from the constructor.
		if (mCarRefreshListener != null) {
			mCarRefreshListener.onRefresh();
		}
		swipelistView.closeOpenedItems();
		// Type 1 is sent as the request's type parameter. A failure only shows a toast and leaves
		// the adapter's old rows in place.
		CarListPresenter.getCarList(mContext, 1, new CarListInterface.CarListRequest() {
			@Override
			public void onSuccess(int code, Object o) {
				@SuppressWarnings("unchecked")
				ArrayList<ShoppingCarInfo> arrayList = (ArrayList<ShoppingCarInfo>) o;
				// An empty result hides the list and shows the empty layout.
				adapter.add(arrayList);
				if (arrayList.size() == 0) {
					swipelistView.setVisibility(View.GONE);
					layout_unempty.setVisibility(View.GONE);
					layout_empty.setVisibility(View.VISIBLE);
					tv_next.setBackgroundColor(Color.parseColor("#cccccc"));
				} else {
					swipelistView.setVisibility(View.VISIBLE);
					layout_unempty.setVisibility(View.VISIBLE);
					layout_empty.setVisibility(View.GONE);
					tv_next.setBackgroundColor(Color.parseColor("#fc554c"));
					// Items arrive checked from the presenter, so the label counts every row; with
					// 3 items it reads 去结算(3).
					tv_next.setText("去结算(" + arrayList.size() + ")");
				}
				reset();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(mContext, msg, 300).show();
			}

			@Override
			public void onComplete() {
			}
		});

	}

	private void deleteCarlist(ShoppingCarInfo info) {
		CarListPresenter.deleteCarList(mContext, 2, info.getCart_id(),
				new CarListInterface.DeleteCarListRequest() {

					@Override
					public void onSuccess(int code, String msg) {
						Utils.showCustomToast(mContext, msg);
						// Reload so the removed row disappears and the totals update.
						getCarlist();
						// This call only runs when the view lives in a BaseTabAcivity. With any
						// other context the cast throws, and the exception is caught and printed,
						// so the delete still completes.
						try {
							((BaseTabAcivity) mContext).getCarCont();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(mContext, msg, 300)
								.show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	private void clearCarList() {
		CarListPresenter.clearCarList(mContext, 3, new CarListInterface.ClearCarList() {
			@Override
			public void onSuccess(int code, String msg) {
				// The dialog exists here because clearing starts from its first button; on failure
				// the dialog stays open.
				getImgDialog.cancel();
				getCarlist();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(mContext, msg, 300).show();
			}

			@Override
			public void onComplete() {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			((Activity) mContext).finish();
			break;
		case R.id.tv_right:
			showImgDialog();
			break;
		case R.id.tv_next:
			// Checkout needs at least one checked item and no item with type 1. Otherwise a toast
			// explains why and nothing opens.
			ArrayList<ShoppingCarInfo> orderList = adapter.getCheckList();
			if (orderList.size() == 0) {
				Toast.makeText(mContext, "您未勾选任何产品", 300).show();
			} else if (isSureNum(orderList)) {

				Intent intent = new Intent(mContext, Paymentconfirmation.class);
				intent.putExtra("orderString", params(orderList));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "请点击完成，确定商品数量", 300)
						.show();
			}
			break;
		case R.id.liner_selectall:
			adapter.changeStatus();
			break;
		default:
			break;
		}

	}

	private void showImgDialog() {
		// Built once with a transparent background, closable by tapping outside, and shown full
		// width at the bottom of the screen.
		if (getImgDialog == null) {
			getImgDialog = new Dialog(mContext);
			getImgDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			getImgDialog.setCanceledOnTouchOutside(true);
			getImgDialog.setContentView(R.layout.dialog_common);
			getImgDialog.findViewById(R.id.btn1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearCarList();
						}
					});
			getImgDialog.findViewById(R.id.btn2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getImgDialog.cancel();
						}
					});
			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams wl = dialogWindow.getAttributes();
			wl.width = WindowManager.LayoutParams.FILL_PARENT;

			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(wl);
		}
		getImgDialog.show();
	}

	/**
	 * Returns true when no item in the list has type 1. An empty list passes, although onClick
	 * rejects empty lists first.
	 */
	private boolean isSureNum(ArrayList<ShoppingCarInfo> orderList) {
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getType() == 1) { // 有未完成的就不能结算
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the order string as id|| followed by each cart id with a trailing comma, so cart ids
	 * 5 and 9 give id||5,9,.
	 */
	private String params(ArrayList<ShoppingCarInfo> orderList) {
		StringBuffer param = new StringBuffer();
		param.append("id||");
		for (int i = 0; i < orderList.size(); i++) {
			ShoppingCarInfo info = orderList.get(i);
			param.append(info.getCart_id());
			aid.append(info.getAid());
			param.append(",");
			aid.append(",");
		}
		return param.toString();
	}

	@Override
	public void onCalculatorPrice(boolean isallCheck) {
		if (isallCheck) {
			img_selectall.setImageResource(R.drawable.icon_cart_pressed);
		} else {
			img_selectall.setImageResource(R.drawable.icon_cart_nomal);
		}
		int num = adapter.getCheckList().size();
		if (num > 0) {
			tv_next.setBackgroundColor(Color.parseColor("#fc554c"));
			tv_next.setText("去结算(" + num + ")");
		} else {
			tv_next.setBackgroundColor(Color.parseColor("#cccccc"));
			tv_next.setText("去结算(0)");
		}
		tv_allprice.setText(Utils.getPrice(adapter.calculate()));

	}

	@Override
	public void onSure() {
		getCarlist();
	}

	/**
	 * Runs after each successful load. It reports the total row count, not the checked count, to
	 * the CarNumListener, closes swiped rows and recomputes the total. With no rows it forces the
	 * unchecked icon and a grey 去结算(0).
	 */
	private void reset() {
		if (listener != null) {
			listener.UpdateCarNum(adapter.getCount());
		}
		swipelistView.closeOpenedItems();
		tv_allprice.setText(Utils.getPrice(adapter.calculate()));
		if ((adapter.getCount()) == 0) {
			img_selectall.setImageResource(R.drawable.icon_cart_nomal);
			tv_next.setBackgroundColor(Color.parseColor("#cccccc"));
			tv_next.setText("去结算(0)");
		}
	}

	/**
	 * Receives the number of cart rows after each successful load.
	 */
	public interface CarNumListener {
		void UpdateCarNum(int num);
	}

	public void setOnCarNumListener(CarNumListener mlistener) {
		this.listener = mlistener;
	}

	/**
	 * Notified at the start of every cart reload.
	 */
	public static interface onShoppingCarRefreshListener {
		void onRefresh();
	}
}
