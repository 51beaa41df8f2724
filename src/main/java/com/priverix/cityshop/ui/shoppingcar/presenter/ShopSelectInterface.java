/*
 * Callback contracts for the shop and city pickers: their presenter calls onComplete once a reply
 * arrives, then onSuccess with the parsed lists or onFailure with a message.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

import com.priverix.cityshop.common.sortlistviewdemo.SortModel;
import com.priverix.cityshop.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

public class ShopSelectInterface {
	public interface ShopSelectRequest {
		public void onSuccess(int status, ArrayList<ShopSelectItemInfo> shoplist);

		public void onFailure(int result, String error);
		public void onComplete();
	}

	public interface CitySelectRequest {
		public void onSuccess(ArrayList<SortModel> citylist,ArrayList<SortModel> fugailist);

		public void onFailure(String error);
		public void onComplete();
	}

}
