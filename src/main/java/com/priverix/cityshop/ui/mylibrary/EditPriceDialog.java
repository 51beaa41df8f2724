/*
 * A dialog without a title, set up by init, which fills the price field and the range and
 * reference labels. Cancel dismisses it; confirm hands the typed price to UpdatePrice.
 */
package com.priverix.cityshop.ui.mylibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;

/**
 * 修改商品售价：显示可设置的价格范围[lowprice, powprice]，输入的不是数字时不提交
 */
public class EditPriceDialog extends Dialog implements View.OnClickListener {

	private UpdatePrice updatePrice;
	private EditText et_price;
	private String aid, id;
	private double powprice, lowprice;

	public EditPriceDialog(Context context, UpdatePrice updatePrice) {
		super(context);
		this.updatePrice = updatePrice;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_price);
		et_price = (EditText) findViewById(R.id.et_price);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	/**
	 * Must run before the user can confirm, since aid, id and the bounds are set only here.
	 */
	public void init(String aid, String id, String price, double powprice, double lowprice, String F_Price) {
		this.aid = aid;
		this.id = id;
		this.powprice = powprice;
		this.lowprice = lowprice;
		et_price.setText(price);
		((TextView) findViewById(R.id.tv_range)).setText("价格范围：¥" + Utils.getPrice2(lowprice) + " - ¥" + Utils.getPrice2(powprice));
		((TextView) findViewById(R.id.tv_fprice)).setText("参考价：¥" + F_Price);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			dismiss();
			return;
		}
		String price = et_price.getText().toString().trim();
		try {
			// Parsed only as a check: "12.5" passes, while "" or "abc" throws and stops with a
			// toast. The string, not the number, goes on to update along with both bounds.
			Double.parseDouble(price);
		} catch (NumberFormatException e) {
			Utils.showCustomToast(getContext(), "请输入正确的价格");
			return;
		}
		updatePrice.update(aid, id, powprice, lowprice, price);
	}
}
