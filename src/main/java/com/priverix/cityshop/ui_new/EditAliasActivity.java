/*
 * Lets the user change their nickname. The field is prefilled from BaseApplication.USERALIAS, and
 * the save button posts the trimmed text to Qurl.edituserinfo_url with request code 1. When the
 * server answers with status 1, the handler copies the new value back into
 * BaseApplication.USERALIAS and closes the screen. The alias field is shared: the click listener
 * sets it just before posting, and the handler reads it on success.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAliasActivity extends  BaseActivity{
	ImageView btn_back;
	Button btn_save;
	EditText edit_alias;
	/**
	 * Holds the value last sent to the server. The handler publishes it on success, so it must be
	 * set before PostConnection is called; a failed save still leaves it holding the rejected
	 * text.
	 */
	String alias;
	QHttpClient client;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Only replies tagged 1, the code the save request uses, are handled. An arg2 of 200
			// means a body arrived; any other value shows the network error toast.
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg != null) {
						if (msg.obj != null) {
							JSONObject obj = (JSONObject) msg.obj;
							try {
								int status = obj.getInt("status");
								if (status == 1) {
									showCustomToast("修改成功");
									BaseApplication.USERALIAS = alias;
									EditAliasActivity.this.finish();
								} else {
									showCustomToast("修改失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					showCustomToast("网络连接异常，请稍候再试");
					break;
				}
				break;
			default:
				break;
			}
        }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_editalias);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		btn_back = (ImageView)findViewById(R.id.iv_back);
		btn_save = (Button)findViewById(R.id.btn_save);
		edit_alias = (EditText)findViewById(R.id.edit_alias);
	}

	protected void initEvents() {
		client = new QHttpClient(mContext);
		alias = BaseApplication.USERALIAS;
		edit_alias.setText(alias);
		// Puts the cursor after the existing nickname so typing appends to it.
		edit_alias.setSelection(alias.length());
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					alias = edit_alias.getText().toString().trim();
					if(alias.equals("")){
						showCustomToast("昵称不能为空");
					}else{
						showLoadingDialog("正在提交，请稍候...");
						client.PostConnection(Qurl.edituserinfo_url, "type=alias&&value=" + URLEncoder.encode(alias), null, 1, handler);
					}
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditAliasActivity.this.finish();
			}
		});
	}

}
