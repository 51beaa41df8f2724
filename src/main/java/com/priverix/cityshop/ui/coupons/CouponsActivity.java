/*
 * Loads coupons through CouponsListPresenter into list, which CouponsAdapter draws. The from
 * extra, read once in onCreate, decides everything else. In selection mode (from 2) the query is
 * limited to the order's goods and price, the code-entry row and delete links are hidden, and a
 * tapped row is sent back. Otherwise a tap opens a detail dialog. Claiming and deleting share the
 * changed callback, which reloads the list on success.
 */
package com.priverix.cityshop.ui.coupons;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.coupons.presenter.CouponsListInterface;
import com.priverix.cityshop.ui.coupons.presenter.CouponsListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券：列表、用优惠码领取、删除、详情；从下单页打开(from=2)时只列出本单可用的，选中后返回结果2
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener {

	private List<CouponsInfo> list = new ArrayList<CouponsInfo>();
	private CouponsAdapter adapter;
	private TextView tv_no_data;
	private EditText et_code;
	/**
	 * Read once from the intent; 2 means selection mode, and any other value means the plain list.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		from = getIntent().getIntExtra("from", 0);
		((TextView) findViewById(R.id.tv_title)).setText(from == 2 ? "选择优惠券" : "我的优惠券");
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_no_use).setOnClickListener(this);
		if (from == 2) {
			// Only one of the two bars shows: selection mode offers "no coupon" instead of code
			// entry.
			findViewById(R.id.linear_add).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_no_use).setVisibility(View.GONE);
		}
		adapter = new CouponsAdapter();
		ListView lv_coupons = (ListView) findViewById(R.id.lv_coupons);
		lv_coupons.setAdapter(adapter);
		lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponsInfo info = list.get(position);
				if (from == 2) {
					Intent data = new Intent();
					// status 1 tells the order screen a coupon was chosen. btn_no_use sends status
					// 0 under the same result code 2.
					data.putExtra("status", 1);
					data.putExtra("value", info.getValue());
					data.putExtra("quanid", info.getQuan_id());
					data.putExtra("useStatus", info.getUse_status());
					data.putExtra("coupons_min", info.getMinMoney());
					data.putExtra("coupons_describle", info.getDescrible());
					data.putExtra("deadline", info.getUse_deadline());
					setResult(2, data);
					finish();
				} else {
					showDetail(info.getQuan_id());
				}
			}
		});
		getList();
	}

	private void getList() {
		// Example: aid "88" and allprice "120.5" give type=5&goods_id=88&goods_price=120.5.
		// Outside selection mode only type=1 is sent.
		String params = from == 2 ? "type=5&goods_id=" + getIntent().getStringExtra("aid") + "&goods_price="
				+ getIntent().getStringExtra("allprice") : "type=1";
		showLoadingDialog("加载中");
		CouponsListPresenter.getCouponsList(mContext, params, new CouponsListInterface() {
			@Override
			public void onSuccess(Object data) {
				// The list is replaced, not appended to, so reloading after a claim or delete adds
				// no duplicate rows.
				list.clear();
				list.addAll((ArrayList<CouponsInfo>) data);
				for (CouponsInfo info : list) {
					// Marks the coupon the order already uses, passed in as dijiaquan_id. With no
					// such extra, every row is unmarked.
					info.setCheck(info.getQuan_id().equals(getIntent().getStringExtra("dijiaquan_id")));
				}
				adapter.notifyDataSetChanged();
				tv_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(String failureMsg) {
				showCustomToast(failureMsg);
			}

			@Override
			public void onComplete() {
				// The loading dialog is closed here, not in onSuccess or onFailure.
				dismissLoadingDialog();
			}
		});
	}

	/** 领取或删除后提示并刷新 */
	private CouponsListInterface changed = new CouponsListInterface() {
		@Override
		public void onSuccess(Object data) {
			showCustomToast((String) data);
			et_code.setText("");
			getList();
		}

		@Override
		public void onFailure(String failureMsg) {
			showCustomToast(failureMsg);
		}

		// Nothing to close, because claim and delete show no loading dialog.
		@Override
		public void onComplete() {
		}
	};

	@Override
	public void onClick(View v) {
		// Only btn_no_use and btn_add use this listener, so any other id is the claim button. A
		// code that trims to empty is stopped with a toast before any request.
		if (v.getId() == R.id.btn_no_use) {
			setResult(2, new Intent().putExtra("status", 0));
			finish();
		} else if (et_code.getText().toString().trim().equals("")) {
			showCustomToast("请输入优惠码");
		} else {
			CouponsListPresenter.useCouponsList(mContext, 2, et_code.getText().toString().trim(), changed);
		}
	}

	private void showDetail(String quan_id) {
		QHttpClient.PostConnection(mContext, Qurl.youhuiquan_detail, "quan_id=" + quan_id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Any status other than 1 shows the server's info. A content object missing
					// one of the four fields falls to the catch.
					if (jsonObject.getInt("status") == 1) {
						JSONObject c = jsonObject.getJSONObject("content");
						new AlertDialog.Builder(mContext).setTitle(c.getString("goods_name"))
								.setMessage("面值：¥" + c.getString("value") + "\n" + c.getString("rule") + "\n有效期至："
										+ c.getString("time_status"))
								.setPositiveButton("确定", null).show();
					} else {
						showCustomToast(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					showCustomToast("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	private class CouponsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CouponsInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field and the delete listener are set again below
				// for the current coupon.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupons_item, null);
			}
			final CouponsInfo info = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_value)).setText("¥" + info.getValue());
			((TextView) convertView.findViewById(R.id.tv_describle)).setText(info.getDescrible() + (info.isCheck() ? "(已选)" : ""));
			((TextView) convertView.findViewById(R.id.tv_min)).setText("满" + info.getMinMoney() + "可用");
			((TextView) convertView.findViewById(R.id.tv_deadline)).setText("有效期至：" + info.getUse_deadline());
			((TextView) convertView.findViewById(R.id.tv_status)).setText(info.getUse_status());
			View tv_delete = convertView.findViewById(R.id.tv_delete);
			// Deleting is offered only in the plain list, never while picking for an order.
			tv_delete.setVisibility(from == 2 ? View.GONE : View.VISIBLE);
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// info is the final copy for this position, so a recycled row deletes the
					// coupon it now shows.
					CouponsListPresenter.deleteCouponsList(mContext, 3, info.getQuan_id(), changed);
				}
			});
			return convertView;
		}
	}
}
