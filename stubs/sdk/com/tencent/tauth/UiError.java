// Stand-in for the QQ (Tencent Open) SDK (not served by any registry): a sign-in error; the app shows its detail.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
