/*
 * Shows a form for adding, editing or deleting a delivery contact and submits it to the contact
 * endpoint. When the launching intent has have set to true, the Orderaddress parcelable is loaded,
 * its values fill the fields and the delete button appears; otherwise the form starts empty with
 * empty ids. The area is filled only by launching Paymentconfirmation_areaselection, whose result
 * supplies the area text and the city and area ids. Add, edit and delete all post the same field
 * set with a different act value under tag 1. A status of 1 in the reply sends the address back
 * with result code 1 and closes the screen.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class Paymentconfirmation_delivery extends BaseActivity  implements View.OnClickListener{

	ImageView btn_back;
	
	TextView complete;
	
	TextView area;
	
	EditText name;
	
	EditText address;
	
	EditText number;
	
	ImageView delete_btn;
	
	Boolean update;
	
	String nameString="";
	
	String areaString="";
	
	String addressString="";
	
	String numberString="";
	
	String id="";
	
	String area_id="";
	
	String city_id="";
	
	Orderaddress orderaddress;
	
	/**
	 * Every submit reply is tagged 1. The server's info text is shown whatever the status. Only
	 * status 1 returns orderaddress to the caller and finishes, so on any other status the form
	 * stays open for another try.
	 */
	Handler handler=new Handler() {
		
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch(msg.arg1){
			case 1:
				switch(msg.arg2){
				case 200:
					if(msg.obj!=null){
						JSONObject object=(JSONObject)msg.obj;
						try {
						    String info=object.getString("info");
							int status=object.getInt("status");
							showCustomToast(info);
							if(status==1){
								Intent intent=new Intent();
								Bundle bundle=new Bundle();
								// After a delete, this is the address loaded in initEvents. After
								// an add or edit, it is the one just built in Record.
								bundle.putParcelable("address", orderaddress);
								intent.putExtras(bundle);
								setResult(1, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					break;
				default:
					break;
				}
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.paymentconfirmation_delivery);
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	protected void initViews() {
		btn_back=(ImageView)findViewById(R.id.iv_back);
		complete=(TextView)findViewById(R.id.complete);
		area=(TextView)findViewById(R.id.area);
		name=(EditText)findViewById(R.id.name);
		address=(EditText)findViewById(R.id.address);
		number=(EditText)findViewById(R.id.number);
		delete_btn=(ImageView)findViewById(R.id.delete_btn);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("添加收货地址");
	}

	protected void initEvents() {
		// A missing have extra counts as false, which leaves update false and every id empty.
		update=getIntent().getBooleanExtra("have",false);
	    if(update){
	    	orderaddress=(Orderaddress)getIntent().getExtras().getParcelable("address");
			nameString=orderaddress.name;
			areaString=orderaddress.area;
			addressString=orderaddress.address;
			numberString=orderaddress.number;
			id=orderaddress.id;
			city_id=orderaddress.city_id;
			area_id=orderaddress.area_id;
			name.setText(nameString);
			area.setText(areaString);
			address.setText(addressString);
			number.setText(numberString);
			delete_btn.setVisibility(View.VISIBLE);
	    }
	    delete_btn.setOnClickListener(this);
	    btn_back.setOnClickListener(this);
	    complete.setOnClickListener(this);
	    area.setOnClickListener(this);
	}
	/**
	 * Reachable only in edit mode, since the delete button is made visible only there. It sends
	 * the loaded address with act=del, not the current contents of the fields.
	 */
	private void Delete(){
		QHttpClient client=new QHttpClient(mContext);
		showLoadingDialog("正在提交，请稍候...");
		// Text fields are URL-encoded, while the ids are appended as they are.
		client.PostConnection(Qurl.mycontact, "contact_id="+orderaddress.id+"&contact_name="
				+URLEncoder.encode(orderaddress.name)+
				"&city_id="+orderaddress.city_id+
				"&area_name="+URLEncoder.encode(orderaddress.area)+
				"&area_id="+orderaddress.area_id+"&address="+URLEncoder.encode(orderaddress.address)+
				"&phone_num="+URLEncoder.encode(orderaddress.number)+"&act="+"del", null, 1, handler);
	}
	
	private void Record(){
		nameString=name.getText().toString().trim();
		areaString=area.getText().toString().trim();
		addressString=address.getText().toString().trim();
		numberString=number.getText().toString().trim();
		// The checks run in the order name, phone number, area, address. The first empty one shows
		// its prompt and stops the submit. Values are trimmed first, so input of only spaces
		// counts as empty.
		if(nameString==null||nameString.equals("")){
			showCustomToast("请输入收货人");
			return;
		}
		if(numberString==null||numberString.equals("")){
			showCustomToast("请输入电话号码");
			return;
		}
		if(areaString==null||areaString.equals("")){
			showCustomToast("请选择地区");
			return;
		}
		if(addressString==null||addressString.equals("")){
			showCustomToast("请输入详细地址");
			return;
		}
		// city_id and area_id come from the address being edited or from the area picker's result.
		// id keeps its initial value when adding.
		orderaddress=new Orderaddress(id, nameString, city_id, areaString, area_id, addressString, numberString);
		// update decides the act sent: edit for a loaded address, add otherwise.
		if(update){
			UpdateOrderaddress(orderaddress);
		}else{
			InsertOrderaddress(orderaddress);
		}
	}
	
	private void UpdateOrderaddress(Orderaddress orderaddress){
		QHttpClient client=new QHttpClient(mContext);
		showLoadingDialog("正在提交，请稍候...");
		client.PostConnection(Qurl.mycontact, "contact_id="+orderaddress.id+"&contact_name="
				+URLEncoder.encode(orderaddress.name)+
				"&city_id="+orderaddress.city_id+
				"&area_name="+URLEncoder.encode(orderaddress.area)+
				"&area_id="+orderaddress.area_id+"&address="+URLEncoder.encode(orderaddress.address)+
				"&phone_num="+URLEncoder.encode(orderaddress.number)+"&act="+"edit", null, 1, handler);
	}
	
	private void InsertOrderaddress(Orderaddress orderaddress){
		QHttpClient client=new QHttpClient(mContext);
		showLoadingDialog("正在提交，请稍候...");
		client.PostConnection(Qurl.mycontact, "contact_id="+orderaddress.id+"&contact_name="
				+URLEncoder.encode(orderaddress.name)+
				"&city_id="+orderaddress.city_id+
				"&area_name="+URLEncoder.encode(orderaddress.area)+
				"&area_id="+orderaddress.area_id+"&address="+URLEncoder.encode(orderaddress.address)+
				"&phone_num="+URLEncoder.encode(orderaddress.number)+"&act="+"add", null, 1, handler);
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.complete:
				Record();
				break;
			case R.id.area:
				Intent intent=new Intent(mContext,Paymentconfirmation_areaselection.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.delete_btn:
				Delete();
				break;
			case R.id.iv_back:
				finish();
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, which the area picker sets when an area is picked, changes anything.
        // Backing out of the picker returns another code and keeps the previous area and ids. The
        // picker's province_id extra is not read.
        switch(resultCode){
        case 1:
        	area.setText(data.getStringExtra("area"));
        	city_id=data.getStringExtra("city_id");
        	area_id=data.getStringExtra("area_id");
        	break;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
