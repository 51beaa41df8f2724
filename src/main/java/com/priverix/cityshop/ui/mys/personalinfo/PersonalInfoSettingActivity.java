/*
 * Profile hub that shows name, contact number, avatar and verification state, and routes each row
 * tap to an edit screen or action. Name and contact number are reread from the session in
 * onResume, so values saved by the edit screens appear on return. An avatar change runs through
 * activity results: the bottom dialog starts the gallery (request 1) or the camera (request 2).
 * Either result goes to the system crop (request 3), and the cropped bitmap is shrunk, uploaded
 * and shown. The verification row first asks the server for the current status, then opens the
 * verification form in new or modify mode.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.PhotoUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.widget.XCRoundImageView;
import com.priverix.cityshop.ui.address.AddressActivity;
import com.priverix.cityshop.ui_new.SetpasswordActivity;
import com.priverix.cityshop.ui.tuangou.PaywayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private XCRoundImageView iv_head;
	/**
	 * Built on the first avatar tap and reused afterwards; its three buttons share this activity's
	 * onClick.
	 */
	private Dialog 		dialog;
	
	/**
	 * The camera output and the upload both use this one name under the mmc folder, so each new
	 * photo overwrites the last.
	 */
	private static final String 	IMAGE_FILE_NAME = "head.png";// 头像文件名称
	
	private TextView 	tv_real_name;
	private TextView 	tv_phone_num;
	
	private TextView 	tv_status;
	
	/**
	 * Avatar URL from a successful upload, used only to load the image into iv_head.
	 */
	private String 		customer_avator;
	private TextView   tv_isAlreadyReaLNameCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_setting);
		
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("个人资料设定");
		
		// The extra must be present; only "0" hides the payout rows, and any other value shows
		// them.
		if (getIntent().getStringExtra("is_show_tixian").equals("0")) {
			findViewById(R.id.linear_manage_bankcard_alipay).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linear_manage_bankcard_alipay).setVisibility(View.VISIBLE);
		}
		
		iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		ImageLoader.getInstance().displayImage(mSession.getImgUrl(), iv_head);
		
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		
		tv_isAlreadyReaLNameCheck =(TextView) findViewById(R.id.tv_isAlreadyReaLNameCheck);
	     
		   String is_verify= getIntent().getStringExtra("is_personverify");
		   
		   // Only "1" counts as verified; a missing extra shows the unverified state. The state is
		   // set as a hint, so it shows only while the view has no text.
		   if(is_verify!=null&&is_verify.equals("1")){
				  tv_isAlreadyReaLNameCheck.setHint("已认证");
				  tv_isAlreadyReaLNameCheck.setHintTextColor(Color.parseColor("#FC554C"));
				  
			   }else{
				   tv_isAlreadyReaLNameCheck.setHint("未认证");
				   tv_isAlreadyReaLNameCheck.setHintTextColor(Color.parseColor("#77777d"));
			   }
		
		
		
		
		tv_status =(TextView) findViewById(R.id.tv_status);
		// A contact_num of "0" shows tv_status; any other value hides it.
		if(!getIntent().getStringExtra("contact_num").equals("0")){
            tv_status.setVisibility(View.GONE);        
		}else{
            tv_status.setVisibility(View.VISIBLE);        
		}
		
		findViewById(R.id.liner_real_name).setOnClickListener(this);
		findViewById(R.id.liner_phone_num).setOnClickListener(this);
		
		findViewById(R.id.linear_set_head_img).setOnClickListener(this);
		findViewById(R.id.linear_change_pwd).setOnClickListener(this);
		findViewById(R.id.linear_adderss).setOnClickListener(this);
		findViewById(R.id.linear_manage_bank_card).setOnClickListener(this);
		findViewById(R.id.linear_manage_alipay).setOnClickListener(this);
		findViewById(R.id.liner_ReaLNameCheck).setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A null name clears the field rather than leaving the previous text.
		if (mSession.getRealname() != null) {
			tv_real_name.setText(mSession.getRealname());
		} else {
			tv_real_name.setText("");
		}

		// For the phone number, the literal text "null" is treated the same as a missing value.
		if (mSession.getOther_phone() != null && !mSession.getOther_phone().equals("null")) {
			tv_phone_num.setText(mSession.getOther_phone());
		} else {
			tv_phone_num.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn1 to btn3 live in the avatar dialog, not in this layout; each branch closes the
		// dialog after it acts.
		case R.id.btn2:// 拍照
			if (PhotoUtil.isSdcardExisting()) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to the fixed file from getImageUri, and request
				// 2 reads it back from there; without external storage no camera is started.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(openCameraIntent, 2);
			} else {
				showCustomToast("请插入sd卡");
			}
			dialog.cancel();
			break;

		case R.id.btn1: // 从图库中选择
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request codes 1, 2 and 3 tie each launched activity to its branch in
			// onActivityResult.
			startActivityForResult(openAlbumIntent, 1);
			dialog.cancel();
			break;

		case R.id.btn3: // 取消
			dialog.cancel();
			break;

		case R.id.linear_set_head_img:// 设置头像
			setHeadImgDialog();
			break;

		case R.id.linear_adderss:// 收货地址
			startActivity(AddressActivity.class);
			break;

		case R.id.liner_real_name:// 真实姓名
			startActivity(EditRealNameActivity.class);
			break;
		case R.id.liner_phone_num:// 其他联系方式
			startActivity(EditOtherPhoneActivity.class);
			break;

		case R.id.liner_ReaLNameCheck://认证
			// The server is queried first, so the verification form opens only after the check
			// request answers.
			CheckRealName();

			break;
			
		case R.id.linear_change_pwd:// 修改密码
			startActivity(SetpasswordActivity.class);
			break;

		case R.id.linear_manage_bank_card: // 管理银行卡
			Intent intent2 = new Intent(PersonalInfoSettingActivity.this,PaywayActivity.class);
			// isBank 0 opens the payment screen for bank cards; 1 below opens it for the payment
			// account.
			intent2.putExtra("isBank", 0);
			startActivity(intent2);
			break;

		case R.id.linear_manage_alipay:// 管理支付宝
			Intent alipayIntent = new Intent(PersonalInfoSettingActivity.this,PaywayActivity.class);
			alipayIntent.putExtra("isBank", 1);
			startActivity(alipayIntent);
			break;
		}

	}

	/** 设置头像 */
	private void setHeadImgDialog() {
		// Window settings are applied only once, when the dialog is built: full width, anchored to
		// the bottom, on a plain ColorDrawable background.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_set_head_img);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			dialog.findViewById(R.id.btn3).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(lp);
		}
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: // 从图库中选择
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's Uri in data. The camera returns nothing
				// there, so request 2 uses the fixed file Uri instead.
				resizeImage(data.getData());
			}
			break;
		case 2:// 拍照
			if (resultCode == RESULT_OK) {
				if (PhotoUtil.isSdcardExisting()) {
					resizeImage(getImageUri());
				} else {
					showCustomToast("未找到存储卡，无法存储照片");
				}

			}
			break;
		case 3:// 返回图片
			if (resultCode == RESULT_OK) {
				// A cancelled or failed crop can come back without data; in that case nothing is
				// shown or uploaded.
				if (data != null) {
					showResizeImage(data);
				}
			}
			break;
		}
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	private void resizeImage(Uri uri) {
		// Requests a 1:1 crop scaled to 150x150 and returned inline as a bitmap in the "data"
		// extra, which showResizeImage reads under request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 显示裁剪之后的图片
	 *
	 * @param picdata
	 */
	private void showResizeImage(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// toSmall gets the fixed file path, and the upload below sends the file at that same
			// path.
			photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
               //上传头像
			QHttpClient qHttpClient = new QHttpClient();
			HashMap<String, String> paramsPost = new HashMap<String, String>();
			paramsPost.put("type", "avatar");
			ArrayList<String> filepaths = new ArrayList<String>();
			filepaths.add(getImageUri().getPath());

			// Posted as type=avatar with the file under the "avatar" field. On status 1, the
			// server's avatar URL is loaded over the local preview.
			qHttpClient.uploadHeaderFile(mContext, Qurl.edituserinfo_res,
					filepaths, paramsPost, "avatar",
					new QHttpClient.ConnectionHandler() {

						public void onSuccess(JSONObject jsonObject) {
							Utils.E("xxx"+jsonObject);
							try {
								if (jsonObject.getInt("status") == 1) {
									showCustomToast(jsonObject.getString("info"));
									customer_avator =jsonObject.getString("customer_avatar");
									ImageLoader.getInstance().displayImage(customer_avator,iv_head);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						public void onFailure() {
							showCustomToast("网络异常，请稍候再试");

						}

					});

			 // The cropped bitmap is shown right away, before the upload answers.
			 iv_head.setImageBitmap(photo);
			
			
		}
	}
	
	/** 获取保存头像的地址，sd卡/mmc/head.png */
	private Uri getImageUri() {
		// mkdir creates only the last folder, and its result is not checked.
		File imagePath = new File(Environment.getExternalStorageDirectory() + "/mmc");
		if (!imagePath.exists())
			imagePath.mkdir();

		return Uri.fromFile(new File(imagePath, IMAGE_FILE_NAME));
	}
	
    
	/**
	 * 实名认证
	 */	
	private void CheckRealName(){
		// type=check asks for verification status, compared as the string "1". When verified, info
		// carries name and IDCard, which prefill the form in modify mode; otherwise an empty form
		// opens. A JSON error or network failure shows a toast and opens nothing.
		String paramStr="type=check";
		QHttpClient.PostConnection(mContext,
				Qurl.personverify,paramStr, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if(jsonObject.getString("status").equals("1")){
						JSONObject sublist = jsonObject.getJSONObject("info");
						Intent intent =new Intent(mContext,
								RealNameCheckActivity.class);  
						intent.putExtra("isAlreadyCheck", 1);
						intent.putExtra("name", sublist.getString("name"));
						intent.putExtra("IDCard", sublist.getString("IDCard"));
						startActivity(intent);
				    }else{
				    	Intent intent =new Intent(mContext,
								RealNameCheckActivity.class);  
						intent.putExtra("isAlreadyCheck", 0);					
			     		startActivity(intent);
			        }
				} catch (JSONException e) {
					Toast.makeText(mContext,"系统繁忙，请稍候再试", 300).show();
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure() {
				Toast.makeText(mContext,"网络请求失败，请稍候再试", 300).show();
			}
		});
	}
}
