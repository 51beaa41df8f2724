/*
 * Acts as a go-between. It launches the address list and waits for a picked address, then asks the
 * server for the freight to that city. It returns the address fields plus the fare to its own
 * caller. In view-only mode it closes straight after launching the list.
 */
package com.priverix.cityshop.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui_new.Orderaddress;
import com.priverix.cityshop.ui_new.paymentconfirmation_admin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址: opens the address list (paymentconfirmation_admin, where addresses are added, edited
 * and deleted). With "canselect" the picked address comes back here and is returned with result
 * code 1 as the order screen reads it, with the fare for the order in "transport_id"
 * ("&all_price=..&id=..") to that address's city. Without it the list is only shown.
 */
public class AddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean canselect = getIntent().getBooleanExtra("canselect", false);
		Intent intent = new Intent(mContext, paymentconfirmation_admin.class);
		intent.putExtra("onItemable", canselect);
		if (canselect) {
			startActivityForResult(intent, 1);
		} else {
			startActivity(intent);
			// Finishing at once leaves only the list on the back stack.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press or any other result code ends here without setResult, so the caller gets
		// the default cancelled result.
		if (resultCode != 1) {
			finish();
			return;
		}
		final Orderaddress address = data.getParcelableExtra("address");
		showLoadingDialog("计算运费中");
		// Example: city_id 12 with transport_id "&all_price=30&id=5" posts
		// cityId=12&all_price=30&id=5.
		QHttpClient.get(mContext).PostConnection(Qurl.yunfeiguanli,
				"cityId=" + address.city_id + getIntent().getStringExtra("transport_id"), null, 3, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dismissLoadingDialog();
						Intent intent = new Intent();
						intent.putExtra("contact_id", address.id);
						intent.putExtra("contact_name", address.name);
						intent.putExtra("address", address.address);
						intent.putExtra("area_name", address.area);
						intent.putExtra("area_id", address.area_id);
						intent.putExtra("city_id", address.city_id);
						intent.putExtra("phone_num", address.number);
						intent.putExtra("from", getIntent().getStringExtra("to"));
						// Without a fare the order screen keeps its postage.
						try {
							// The cast and lookups throw when msg.obj is null, is not a JSONObject
							// or lacks order.fare. The catch then only warns, and the address is
							// still returned.
							intent.putExtra("fare", ((JSONObject) msg.obj).getJSONObject("order").getDouble("fare"));
						} catch (JSONException | RuntimeException e) {
							showCustomToast("运费计算失败");
						}
						setResult(1, intent);
						finish();
					}
				});
	}
}
