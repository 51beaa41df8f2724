/*
 * Fills a one-line ArrayAdapter with each ProvinceInfo's cat_name in list order. Row i therefore
 * matches list.get(i), and a picked position maps back to its entry.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.priverix.cityshop.vo.ProvinceInfo;

import java.util.ArrayList;

/**
 * The province level of the address area picker: one row per entry, showing its cat_name.
 */
public class Paymentconfirmation_province_adapter extends ArrayAdapter<String> {

	public Paymentconfirmation_province_adapter(Context context, ArrayList<ProvinceInfo> list) {
		super(context, android.R.layout.simple_list_item_1);
		for (ProvinceInfo info : list) {
			// The names are copied at construction, so later changes to the list do not show.
			add(info.cat_name);
		}
	}
}
