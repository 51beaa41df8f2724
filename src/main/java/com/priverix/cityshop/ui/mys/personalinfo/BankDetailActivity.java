/*
 * Shows one bank card from intent extras and unbinds it after a confirmation dialog. Nothing is
 * fetched: the name, tail, holder, logo and bank_id all come from the intent. The unbind request
 * goes through MysInfoPresenter.UnbindBankCard with that bank_id.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;

/**
 * 银行卡详情：解除绑定后返回结果1
 */
public class BankDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail);
		((TextView) findViewById(R.id.tv_title)).setText("银行卡详情");
		((TextView) findViewById(R.id.tv_bank_name)).setText(getIntent().getStringExtra("bank_name"));
		((TextView) findViewById(R.id.tv_weihao)).setText("尾号" + getIntent().getStringExtra("bank_weihao"));
		((TextView) findViewById(R.id.tv_user_name)).setText(getIntent().getStringExtra("user_name"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_url"), (ImageView) findViewById(R.id.iv_bank));
		findViewById(R.id.btn_unbind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(mContext).setMessage("确定解除绑定该银行卡？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent only from the dialog's confirm button; cancel just
						// closes the dialog.
						unbind();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void unbind() {
		// Shown before the request and dismissed in both callbacks, so either reply closes it.
		showLoadingDialog("请稍候");
		MysInfoPresenter.UnbindBankCard(mContext, "bank_id=" + getIntent().getStringExtra("bank_id"),
				new MysInfoInterface.MysInfoRequest() {
					@Override
					public void onFailure(String str) {
						dismissLoadingDialog();
						showCustomToast(str);
					}

					@Override
					public void onSuccess(int status, Object s) {
						dismissLoadingDialog();
						// The server's message is shown for any status, but only status 1 sets
						// result 1 and closes the screen; otherwise the card stays shown.
						showCustomToast((String) s);
						if (status == 1) {
							setResult(1);
							finish();
						}
					}
				});
	}
}
