/*
 * Groups the callback interfaces that the cart presenter reports through. Each has a success, a
 * failure and a completion method, and failures carry a message string for display.
 */
package com.priverix.cityshop.ui_new.shoppingcar.present;

import com.priverix.cityshop.ui.pay.PayInfo;

import java.util.ArrayList;

public class CarListInterface {

	/**
	 * onSuccess takes an untyped Object: getCarList passes an ArrayList of ShoppingCarInfo, while
	 * setProductDetail passes null.
	 */
	public interface CarListRequest {

		public void onSuccess(int code, Object o);

		public void onFailure(int code, String msg);

		public void onComplete();

	}

	public interface ProductAllInfo {
		public void onSuccess(ArrayList<PayInfo> productList);

		public void onFailure(String msg);

		public void onComplete();
	}

	public interface DeleteCarListRequest {
		public void onSuccess(int code, String msg);

		public void onFailure(int code, String msg);

		public void onComplete();
	}

	public interface ClearCarList {
		public void onSuccess(int code, String msg);

		public void onFailure(int code, String msg);

		public void onComplete();
	}

	public interface SettleOrder {
		public void onSuccess(int code, String msg);

		public void onFailure(int code, String msg);

		public void onComplete();
	}

}
