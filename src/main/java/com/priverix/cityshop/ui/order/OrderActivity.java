/*
 * Pages through the user's orders for the tab chosen in the radio group, sending the tab's child
 * index as the state to OrederPresenter.GetAllList. A pull down or a tab change resets page to 1
 * and reloads, while a pull up fetches the next page and appends it. Tapping a row opens the
 * detail page that matches the order's is_pay_status. Whatever that page does, coming back reloads
 * the first page.
 */
package com.priverix.cityshop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.PayItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：全部、待付款、待发货、待收货、已完成、售后，按页加载；点击进入该状态的订单详情
 */
public class OrderActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private PullToRefreshListView lv_order;
	private TextView tv_no_data;
	private OrderAdapter adapter;
	private List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * current is the selected tab index sent as state; is_seller comes from the caller, defaults
	 * to 1 and is only passed on to detail pages.
	 */
	private int current, is_seller;
	/**
	 * Next page to request; page 1 also means the reply replaces the list instead of being
	 * appended to it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		current = getIntent().getIntExtra("current", 0);
		is_seller = getIntent().getIntExtra("is_seller", 1);
		((TextView) findViewById(R.id.tv_title)).setText("我的订单");
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		adapter = new OrderAdapter();
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		lv_order.setAdapter(adapter);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the parent instead of indexing list, so the header rows
				// the pull-to-refresh list adds do not shift positions.
				openDetail((OrderBean) parent.getItemAtPosition(position));
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// An out-of-range tab index from the intent falls back to the first tab instead of failing
		// on getChildAt.
		if (current < 0 || current >= radioGroup.getChildCount()) {
			current = 0;
		}
		((RadioButton) radioGroup.getChildAt(current)).setChecked(true);
		// The listener is attached after the initial check, so that check does not trigger a load;
		// the refresh below loads once.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the child's index, not its id, so the state sent to the server follows the
				// order of the buttons in the layout.
				current = group.indexOfChild(group.findViewById(checkedId));
				refresh();
			}
		});
		refresh();
	}

	private void refresh() {
		page = 1;
		getData();
	}

	private void getData() {
		showLoadingDialog("加载中，请稍候...");
		OrederPresenter.GetAllList(mContext, "type=1&state=" + current + "&p=" + page,
				new OrderInterface.AllRequest() {
					@Override
					public void onSuccess(int resultCode, List<OrderBean> result) {
						dismissLoadingDialog();
						lv_order.onRefreshComplete();
						// Clearing in the reply rather than in refresh keeps the old rows visible
						// while the first page loads.
						if (page == 1) {
							list.clear();
						}
						list.addAll(result);
						adapter.notifyDataSetChanged();
						tv_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
						// page advances only when rows came back, so after an empty reply the next
						// pull up asks for the same page; e.g. after page 1 returns 10 orders, the
						// next pull up requests p=2.
						if (result.size() > 0) {
							page++;
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						dismissLoadingDialog();
						lv_order.onRefreshComplete();
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean b) {
						// PULL_FROM_START leaves only pull-down, so no further pages are requested
						// once the presenter reports there are no more.
						lv_order.setMode(b ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
					}
				});
	}

	/**
	 * 按订单状态打开详情：1待付款 2待发货 3已发货 4已收货 5已评价 7~10售后
	 */
	private void openDetail(OrderBean bean) {
		// Any status other than 1 through 5 goes to the after-sale page.
		int status = bean.getIs_pay_status();
		Intent intent = new Intent();
		if (status == 1) {
			intent.setClass(mContext, PayItemClickActivity.class);
		} else if (status == 2) {
			intent.setClass(mContext, DeliverItemClickActivity.class);
		} else if (status == 3) {
			intent.setClass(mContext, ReceiveItemClickActivity.class);
		} else if (status == 4 || status == 5) {
			intent.setClass(mContext, ConfirmItemClickActivity.class);
		} else {
			intent.setClass(mContext, ReturnGoodsItemClickActivity.class);
		}
		intent.putExtra("order_title", bean.getOrder_title());
		intent.putExtra("is_seller", is_seller);
		intent.putExtra("is_pay_status", status);
		intent.putExtra("id", bean.getOrder_id());
		// Request code 1; onActivityResult does not examine it and reloads in every case.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页可能取消、删除或确认了订单
		refresh();
	}

	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public OrderBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, null);
			}
			// actual_pay_money is a string parsed as a double for display, e.g. "12.5" prints as
			// "12.50"; it must be numeric or binding throws.
			OrderBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_title)).setText("订单编号：" + bean.getOrder_title());
			((TextView) convertView.findViewById(R.id.tv_status)).setText(bean.getStatus_txt());
			((TextView) convertView.findViewById(R.id.tv_create_time)).setText(bean.getCreate_time());
			((TextView) convertView.findViewById(R.id.tv_total)).setText("共" + bean.getTotal_number() + "件 实付：¥"
					+ String.format("%.2f", Double.valueOf(bean.getActual_pay_money())));
			((TextView) convertView.findViewById(R.id.tv_tips)).setText(bean.getTips());
			ViewGroup linear = (ViewGroup) convertView.findViewById(R.id.linear_goods);
			// Goods rows are rebuilt on every bind because a recycled row may still hold the
			// previous order's goods.
			linear.removeAllViews();
			for (GoodBean good : bean.getGoodsinfo()) {
				// Inflated with linear as parent but not attached, so its layout params apply and
				// addView attaches it once.
				View row = LayoutInflater.from(mContext).inflate(R.layout.goods_list_item, linear, false);
				((TextView) row.findViewById(R.id.tv_goods_name)).setText(good.getSubject());
				((TextView) row.findViewById(R.id.tv_goods_single_price)).setText("¥" + String.format("%.2f", good.getSingle_price()));
				((TextView) row.findViewById(R.id.tv_goods_buy_num)).setText("X" + good.getGoods_number());
				ImageLoader.getInstance().displayImage(good.getPicurl(), (ImageView) row.findViewById(R.id.iv_goods));
				linear.addView(row);
			}
			return convertView;
		}
	}
}
