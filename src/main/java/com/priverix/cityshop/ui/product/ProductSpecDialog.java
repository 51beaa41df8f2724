/*
 * Builds one radio group per spec group from the product's JSON and keeps the chosen id and extra
 * price of each group in parallel arrays indexed by group. The shown price is recomputed as the
 * base price plus every chosen extra. Every change of choice or count goes through changed, which
 * refreshes the price and count and reports the spec id and count to the listener; the cart and
 * buy buttons pass the same spec id on.
 */
package com.priverix.cityshop.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.view.FlowRadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet to pick a product's specs (Product.Spec: [{name, data[{id, name, attr_price}]}])
 * and a count. The spec id is the chosen ids joined by ",", "-1" for a group not chosen yet, ""
 * for a product without specs. From a list (fromList) it offers only add-to-cart.
 */
public class ProductSpecDialog extends Dialog {

	private Product mProduct;
	private onProductSpecListener mListener;
	/**
	 * Indexed by spec group, the same index as prices and as that group's check listener.
	 */
	private String[] ids;
	private double[] prices;
	/**
	 * Starts at 1 and never drops below it; there is no upper limit here.
	 */
	private int count = 1;
	private TextView tv_price, tv_count, tv_car_cont;

	public interface onProductSpecListener {
		public void onNumChange(String SpecID, int num);

		public void OpenCar();

		public void AddCar(Product product, String SpecID, int num);

		public void BuyNow(String SpecID, String shopid);
	}

	public ProductSpecDialog(Context context, Product product, onProductSpecListener listener, boolean fromList) {
		super(context, R.style.AttributeSheet);
		mProduct = product;
		mListener = listener;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_product_spec, null);
		setContentView(layout);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) layout.findViewById(R.id.title)).setText(product.Name);
		ImageLoader.getInstance().displayImage(product.Picurl, (ImageView) layout.findViewById(R.id.img));
		tv_price = (TextView) layout.findViewById(R.id.price);
		tv_count = (TextView) layout.findViewById(R.id.count_text);
		tv_car_cont = (TextView) layout.findViewById(R.id.tv_shoppingcar_cont);
		// Must run before showPrice, which sums prices; addSpecs is what allocates that array.
		addSpecs(context, (LinearLayout) layout.findViewById(R.id.selectlt));
		showPrice();

		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.findViewById(R.id.btn_jian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap at 1 does nothing and does not notify the listener.
				if (count > 1) {
					count--;
					changed();
				}
			}
		});
		layout.findViewById(R.id.btn_jia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count++;
				changed();
			}
		});
		layout.findViewById(R.id.ft_shoppingcar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.OpenCar();
			}
		});
		layout.findViewById(R.id.tv_addcar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.AddCar(mProduct, specId(), count);
			}
		});
		View buyNow = layout.findViewById(R.id.tv_buynow);
		buyNow.setVisibility(fromList ? View.GONE : View.VISIBLE);
		buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.BuyNow(specId(), mProduct.shop_id);
			}
		});
	}

	private void addSpecs(Context context, LinearLayout selectlt) {
		// No Spec gives zero groups: empty ids and prices, a spec id of "" and just the base
		// price.
		JSONArray spec = mProduct.Spec == null ? new JSONArray() : mProduct.Spec;
		ids = new String[spec.length()];
		prices = new double[spec.length()];
		try {
			for (int i = 0; i < spec.length(); i++) {
				ids[i] = "-1";
				// Copied to a final so each group's listener writes its own slot.
				final int index = i;
				// A group without "data" or "name" throws, which ends the loop at that group;
				// groups already added stay on screen.
				final JSONArray data = spec.getJSONObject(i).getJSONArray("data");
				TextView name = new TextView(context);
				name.setText(spec.getJSONObject(i).getString("name") + "：");
				selectlt.addView(name);
				FlowRadioGroup group = new FlowRadioGroup(context);
				for (int j = 0; j < data.length(); j++) {
					RadioButton button = new RadioButton(context);
					button.setText(data.getJSONObject(j).getString("name"));
					// The tag keeps the whole item so the check listener can read id and
					// attr_price from it.
					button.setTag(data.getJSONObject(j));
					group.addView(button);
				}
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						JSONObject item = (JSONObject) group.findViewById(checkedId).getTag();
						ids[index] = item.optString("id");
						// A missing attr_price counts as 0.
						prices[index] = item.optDouble("attr_price", 0);
						changed();
					}
				});
				selectlt.addView(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String specId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Two groups, one with id "12" and one not yet chosen, give "12,-1".
			sb.append(i == 0 ? "" : ",").append(ids[i]);
		}
		return sb.toString();
	}

	private void changed() {
		showPrice();
		mListener.onNumChange(specId(), count);
	}

	private void showPrice() {
		double price = mProduct.Price;
		// A base Price of 10 with extras 2.5 and 0 shows getPrice1 of 12.5.
		for (double p : prices) {
			price += p;
		}
		tv_price.setText(Utils.getPrice1(price));
		tv_count.setText(count + "");
	}

	/** The cart count on the dialog's cart icon; "" or "0" hides it. */
	public void upDateCarCont(String cont) {
		tv_car_cont.setText(cont);
		// cont must not be null, since equals is called on it.
		tv_car_cont.setVisibility(cont.equals("") || cont.equals("0") ? View.GONE : View.VISIBLE);
	}
}
