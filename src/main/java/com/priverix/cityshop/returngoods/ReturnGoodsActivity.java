/*
 * Shows what was paid for an order passed in by intent, lets the user pick a return reason from a
 * fixed list and add a note, then posts a return request to the order-list endpoint. init reads
 * the extras and builds the reason dialog once, onClick routes the three clickable views, and
 * ReturnGoods checks the reason and sends the request. When the server answers with status 1 the
 * page sets result 1 and closes, so the caller can refresh.
 */
package com.priverix.cityshop.returngoods;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//普通订单退货页面
public class ReturnGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	private Double realPay;
	private TextView tv_reason, tv_price, et_says;
	private Dialog dialog;
	private String order_title = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		init();
	}

	private void init() {
		order_title = getIntent().getStringExtra("order_title");
		findViewById(R.id.tv_back).setOnClickListener(this);
		// The default of 0.00 means a missing extra shows a zero price rather than failing.
		realPay = getIntent().getDoubleExtra("realPay", 0.00);
		// 页面详情
		tv_price = (TextView) findViewById(R.id.tv_price);// 价格
		tv_price.setText(Utils.getPrice1(realPay));
		tv_reason = (TextView) findViewById(R.id.tv_reason);// 理由
		findViewById(R.id.lt_reason).setOnClickListener(this);
		// The dialog is built here, before any click, so the lt_reason case in onClick always
		// finds it non-null.
		getDialog();
		et_says = (TextView) findViewById(R.id.et_says);// 理由说明

		// 确认退货
		findViewById(R.id.btn_modify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:// 确认退货
			ReturnGoods();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.lt_reason:// 退货原因
			dialog.show();
			break;

		default:
			break;
		}

	}

	// 退货理由弹窗
	private void getDialog() {
		ArrayList<String> strings = new ArrayList<String>();
		strings.add("商品破损");
		strings.add("商品错发");
		strings.add("商品需要维修");
		strings.add("收到商品不符");
		strings.add("我不需要了");
		strings.add("商品质量问题");
		dialog = DialogUtil.showChooseAlert(mContext, strings,
				new DialogUtil.OnChangeItem() {

					@Override
					public void onClick(String string) {
						// The chosen text is kept only in this TextView; ReturnGoods reads it back
						// from the view when submitting.
						tv_reason.setText(string);
					}
				});
	}

	// 确认退货
	public void ReturnGoods() {
		String reason = tv_reason.getText().toString().trim();
		String other = et_says.getText().toString().trim();
		// Because the text is trimmed first, a reason made only of spaces counts as empty and
		// blocks the request.
		if (reason.equals("")) {
			showCustomToast("请选择退货原因");
		} else {
			// 传的参数
			QHttpClient.PostConnection(mContext, Qurl.orderlist, "type=7&"
					+ "order_title=" + order_title + "&reason=" + reason + "&"
					+ "other=" + URLEncoder.encode(other), new QHttpClient.ConnectionHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {

						// The server's content message is shown whatever the status, so failures
						// also reach the user.
						showCustomToast(jsonObject.getString("content"));

						// Only status 1 closes the page; any other status leaves it open so the
						// user can try again.
						if (jsonObject.getInt("status") == 1) {
							setResult(1);
							finish();
						}
					} catch (JSONException e) {
						// A reply missing content or status lands here; no message is shown and
						// the page stays open.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {
					showCustomToast("网络异常，请稍后再试");
				}

			});

		}
	}

}
