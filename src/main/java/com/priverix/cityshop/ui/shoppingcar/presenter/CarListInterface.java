/*
 * Extends the new cart package's CarListInterface with two callback interfaces. Both pass results
 * as varargs, so receivers read values by position and cast the Object ones.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

/**
 * The callbacks of the new cart's presenter, with the two whose results here carry several
 * values: the cart or order preview (rows, summary or spec text) and the placed order.
 */
public class CarListInterface extends com.priverix.cityshop.ui_new.shoppingcar.present.CarListInterface {

	public interface CarListRequest {
		public void onSuccess(int code, Object... o);

		/**
		 * onFailure takes a message text alongside the code.
		 */
		public void onFailure(int code, String msg);

		public void onComplete();
	}

	/**
	 * payinfo is the list of PayInfo still to pay, or null when the order is already paid; then
	 * toast holds the server's info, the order title and change_vip.
	 */
	public interface ProductAllInfo {
		public void onSuccess(Object payinfo, String... toast);

		public void onFailure(String msg);

		public void onComplete();
	}
}
