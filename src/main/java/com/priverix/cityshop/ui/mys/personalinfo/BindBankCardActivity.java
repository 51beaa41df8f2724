/*
 * Lets the user pick a bank from a grid loaded through MysInfoPresenter.getBankInfo, fill in card
 * number, holder name and an SMS code, and submit them through MysInfoPresenter.bindBank. The
 * grid's adapter reads the shared banks list and the selected index, so a tap only updates
 * selected and asks the adapter to redraw, which recolours the chosen bank. The code button posts
 * to Qurl.code and only shows the server's info. The bind button validates the fields in order
 * and, on status 1, sets result 1 and finishes so the caller can react.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.info.BankGridViewInfo;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡：选银行、填卡号和持卡人、短信验证码；成功后返回结果1
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {

	private GridView gv_bank;
	private EditText et_card, et_name, et_code;
	private List<BankGridViewInfo> banks = new ArrayList<BankGridViewInfo>();
	/**
	 * Index into banks of the chosen bank; it stays -1 until the user taps a cell, and the bind
	 * check rejects that value with a prompt.
	 */
	private int selected = -1;
	private BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_card);
		((TextView) findViewById(R.id.tv_title)).setText("绑定银行卡");
		et_card = (EditText) findViewById(R.id.et_card);
		et_name = (EditText) findViewById(R.id.et_name);
		et_code = (EditText) findViewById(R.id.et_code);
		gv_bank = (GridView) findViewById(R.id.gv_bank);
		adapter = new BankAdapter();
		gv_bank.setAdapter(adapter);
		gv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				// Redraws every cell so the previous choice goes back to grey and the new one
				// turns orange in getView.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		MysInfoPresenter.getBankInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onFailure(String str) {
				showCustomToast(str);
			}

			@Override
			public void onSuccess(int status, Object s) {
				if (status == 1) {
					// Appended rather than replaced; banks is filled only here, once per onCreate.
					banks.addAll((List<BankGridViewInfo>) s);
					adapter.notifyDataSetChanged();
				} else {
					showCustomToast((String) s);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_code) {
			QHttpClient.PostConnection(mContext, Qurl.code, "", new QHttpClient.ConnectionHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					showCustomToast(jsonObject.optString("info"));
				}

				@Override
				public void onFailure() {
					showCustomToast("网络异常，请稍候再试");
				}
			});
			// The code button sends no fields, so it returns before the form is read and
			// validated.
			return;
		}
		String card = et_card.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Checks run in order and only the first failure is shown; e.g. with no bank chosen and an
		// empty card, only the bank prompt appears.
		if (selected < 0) {
			showCustomToast("请选择银行");
		} else if (card.equals("")) {
			showCustomToast("请输入银行卡号");
		} else if (name.equals("")) {
			showCustomToast("请输入持卡人姓名");
		} else if (code.equals("")) {
			showCustomToast("请输入验证码");
		} else {
			showLoadingDialog("请稍候");
			// Card, name and code are URL-encoded before being joined into the form body; bank_id
			// comes from the entry at selected, which lies within banks because it came from a tap
			// on that grid.
			MysInfoPresenter.bindBank(mContext, "bank_id=" + banks.get(selected).getBank_id() + "&card=" + URLEncoder.encode(card)
					+ "&name=" + URLEncoder.encode(name) + "&code=" + URLEncoder.encode(code), new MysInfoInterface.MysInfoRequest() {
				@Override
				public void onFailure(String str) {
					dismissLoadingDialog();
					showCustomToast(str);
				}

				@Override
				public void onSuccess(int status, Object s) {
					dismissLoadingDialog();
					showCustomToast((String) s);
					// The server's message is shown whatever the status; only status 1 closes the
					// page with result 1.
					if (status == 1) {
						setResult(1);
						finish();
					}
				}
			});
		}
	}

	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return banks.size();
		}

		@Override
		public BankGridViewInfo getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_grid_item, null);
			}
			BankGridViewInfo info = banks.get(position);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			tv_name.setText(info.getBank_name());
			// The colour is decided on every bind, not only on inflation, because a recycled cell
			// may have shown a different selection.
			tv_name.setTextColor(position == selected ? Color.parseColor("#eb6100") : Color.parseColor("#333333"));
			ImageLoader.getInstance().displayImage(info.getBank_img_url(), (ImageView) convertView.findViewById(R.id.iv_bank));
			return convertView;
		}
	}
}
