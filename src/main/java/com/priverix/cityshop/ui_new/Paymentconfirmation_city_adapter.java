/*
 * Fills a one-line ArrayAdapter with each CityInfo's cat_name in list order. Row i therefore
 * matches list.get(i), and a picked position maps back to its entry.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.priverix.cityshop.vo.CityInfo;

import java.util.ArrayList;

/**
 * The city level of the address area picker: one row per entry, showing its cat_name.
 */
public class Paymentconfirmation_city_adapter extends ArrayAdapter<String> {

	public Paymentconfirmation_city_adapter(Context context, ArrayList<CityInfo> list) {
		super(context, android.R.layout.simple_list_item_1);
		for (CityInfo info : list) {
			// The names are copied at construction, so later changes to the list do not show.
			add(info.cat_name);
		}
	}
}
