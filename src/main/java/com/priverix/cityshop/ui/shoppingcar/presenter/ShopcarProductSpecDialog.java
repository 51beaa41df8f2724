/*
 * Shows a bottom-anchored, full-width dialog of one cart line's picture, name, price, count and
 * spec text, filled by init. Any click closes it; only a click on the sure button while canSure is
 * true first passes the stored values to the listener.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;

/**
 * 商品规格弹窗：图片、名称、价格、数量和规格；canSure为true时可以确定
 */
public class ShopcarProductSpecDialog extends Dialog implements View.OnClickListener {

	public interface onShopProductSpecListener {
		void sure(String goods_attr_id, int num, String cart_id, String aid);
	}

	private onShopProductSpecListener listener;
	private boolean canSure;
	private String aid, guige, goods_number;

	public ShopcarProductSpecDialog(Context context, onShopProductSpecListener listener, boolean canSure) {
		super(context);
		this.listener = listener;
		this.canSure = canSure;
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_shopcar_spec);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.iv_close).setOnClickListener(this);
		View btnSure = findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		// Hidden without canSure, and onClick checks canSure again.
		btnSure.setVisibility(canSure ? View.VISIBLE : View.GONE);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
	}

	public void init(String aid, String subject, String picurl, double price, String goods_number, String guige) {
		// init must run before a sure click, since its values are what sure hands on; the price
		// text uses two decimals, so 12.5 shows "¥12.50".
		this.aid = aid;
		this.guige = guige;
		this.goods_number = goods_number;
		((TextView) findViewById(R.id.tv_subject)).setText(subject);
		((TextView) findViewById(R.id.tv_price)).setText("¥" + String.format("%.2f", price));
		((TextView) findViewById(R.id.tv_num)).setText("数量：" + goods_number);
		((TextView) findViewById(R.id.tv_guige)).setText("规格：" + guige);
		ImageLoader.getInstance().displayImage(picurl, (ImageView) findViewById(R.id.iv_picurl));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure && canSure) {
			// The spec text goes in the goods_attr_id slot and cart_id is null; a goods_number
			// that is not an integer throws here, before dismiss.
			listener.sure(guige, Integer.parseInt(goods_number), null, aid);
		}
		dismiss();
	}
}
