/*
 * Collects a contact and a feedback text, posts both URL-encoded to Qurl.feedback, and shows the
 * server's info message in a dialog. The handler never looks at arg1: it treats an arg2 of 200 as
 * a reply and anything else as a network error. Pressing the dialog button closes the whole screen
 * only when the reply status was 1. A failed submission therefore leaves both inputs filled for
 * another try.
 */
package com.priverix.cityshop.ui_new;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class Feedback extends BaseActivity {
	private QHttpClient httpClient;
	private ImageView btn_back;

	private TextView btn_feedback;
	private EditText ed_WriteFeedContact, ed_WriteFeedBack;

	/**
	 * Both status and info are required. If either key is missing, the JSONException is caught and
	 * no dialog appears.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						int status = jsonObject.getInt("status");
						String info = jsonObject.getString("info");
						getDialog(status, info);
					}
					break;
				default:
					showCustomToast("网络连接异常，请稍候再试");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		httpClient = new QHttpClient(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("意见反馈");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_feedback = (TextView) findViewById(R.id.btn_feedback);
		ed_WriteFeedContact = (EditText) findViewById(R.id.ed_WriteFeedContact);
		ed_WriteFeedBack = (EditText) findViewById(R.id.ed_WriteFeedBack);
		initViews();
		initEvents();

	}

	protected void initViews() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Feedback.this.finish();
			}
		});

		btn_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// getCurrentFocus returns null when no view has focus; the resulting exception
					// is swallowed so the submission still goes ahead.
					try {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}

					// Inputs are checked without trimming, so a value of only spaces passes and is
					// sent.
					if (ed_WriteFeedContact.getText().toString().equals("")){
						showCustomToast("联系方式不能为空");
					} else if (ed_WriteFeedBack.getText().toString().equals("")){
						showCustomToast("反馈意见不能为空");
					}else {

						// The contact and the text are each URL-encoded. The request code 0 has no
						// effect here, since the handler does not branch on arg1.
						httpClient.PostConnection(Qurl.feedback,
								"feedback_address="
										+ URLEncoder.encode(ed_WriteFeedContact.getText()
												.toString())
										+ "&feedback_content="
										+ URLEncoder.encode(ed_WriteFeedBack.getText().toString()),
								null, 0, handler);
					}
				}
			}
		});

	}

	protected void initEvents() {
	}

	/**
	 * Builds the reply dialog from charge_success_dialog, reusing its txt_title, txt_concent and
	 * btn1 views. The zero-colour ColorDrawable makes the window background transparent.
	 */
	private void getDialog(final int status, String info) {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.charge_success_dialog);
		dialog.setCanceledOnTouchOutside(true);
		final TextView txt_concent = (TextView) dialog
				.findViewById(R.id.txt_concent);
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText("意见反馈");
		txt_concent.setText(info);
		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(getCurrentFocus()
											.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
						dialog.dismiss();
						// Status 1 ends the activity; any other status only closes the dialog.
						if (status == 1) {
							Feedback.this.finish();
						}
					}
				});
		dialog.show();
	}

}
