/*
 * Runs a five-tab home screen: each tab icon switches a fragment in the tab_content area, two tabs
 * require a login first, and a badge shows the shopping-cart count. onCreate wires the icons,
 * shows tab 0 and requests the icon image URLs; SearchHandler stores them and repaints the icons
 * through showTabImage. setUpFragmentLayout creates the fragment list once, then shows the chosen
 * fragment and hides the others, using the static currentIndex to pick the slide direction. The
 * badge is refreshed from the server on every onResume and can also be pushed in through onchange
 * or UpdateCarNum.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.GetUpdateInfoPresenter;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTabAcivity extends JpushloadingActivity implements View.OnClickListener, CarContListener,ShoppingCarView.CarNumListener {
	protected Context mContext;
	public BaseApplication mApplication;
	public static final int TAB1 = 0;
	public static final int TAB2 = 1;
	public static final int TAB3 = 2;
	public static final int TAB4 = 3;
	public static final int TAB5 = 4;
	
	/**
	 * Static, so the selected tab is shared by every instance of every subclass; it picks the
	 * animation direction and which fragment getCurrentFragment returns.
	 */
	public static int currentIndex = 0;
	/**
	 * Filled lazily by setUpFragmentLayout; list positions match the TAB constants, so TAB3 (2)
	 * shows Fragment5 and TAB4 (3) shows Fragment3.
	 */
	public List<Fragment> fragments;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mApplication = (BaseApplication) getApplication();
		mContext = this;
		imageViews = new ImageView[5];
		imageViews[0] = (ImageView) findViewById(R.id.home_tab1);
		imageViews[1] = (ImageView) findViewById(R.id.home_tab2);
		imageViews[2] = (ImageView) findViewById(R.id.home_tab3);
		imageViews[3] = (ImageView) findViewById(R.id.home_tab4);
		imageViews[4] = (ImageView) findViewById(R.id.home_tab5);
		imageViews[0].setOnClickListener(this);
		imageViews[1].setOnClickListener(this);
		imageViews[2].setOnClickListener(this);
		imageViews[3].setOnClickListener(this);
		imageViews[4].setOnClickListener(this);
		tv_shoppingcar_cont=(TextView) findViewById(R.id.tv_shoppingcar_cont);
		// Only the fragment is shown here; the icons keep their layout images until SearchHandler
		// receives the URLs and repaints them for currentIndex.
		setUpFragmentLayout(TAB1);
		QHttpClient.get(mContext).GetConnection(Qurl.app_footicon, null, 0, SearchHandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the activity comes back to the foreground, so a count
		// changed on another screen is picked up.
		getCarCont();
	}

	ImageView[] imageViews;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_tab1:
			showTabImage(TAB1);
			setUpFragmentLayout(TAB1);
			break;
		case R.id.home_tab2:
			showTabImage(TAB2);
			setUpFragmentLayout(TAB2);
			break;
		case R.id.home_tab3:
			// Without a login the tab is not switched; the login screen opens with request code 1
			// and the user must tap the tab again after returning.
			if(Session.get(mContext).isLogin())//===============本地保存的登陆状态。
			{
				showTabImage(TAB3);
				setUpFragmentLayout(TAB3);
			}
			else
			{
					Intent intent=new Intent(mContext,LoginActivity.class);
					startActivityForResult(intent,1);
			}
			break;
		case R.id.home_tab4:
			showTabImage(TAB4);
			setUpFragmentLayout(TAB4);
			break;
		case R.id.home_tab5:
			if (Session.get(mContext).isLogin())//===============本地保存的登陆状态。
			{
				showTabImage(TAB5);
				setUpFragmentLayout(TAB5);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, 1);

			}
			break;
		

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result code 2 with the boolean extra State set to true marks the session as logged
			// in; any other result leaves the session unchanged, and no tab is opened either way.
			if(resultCode==2){
				boolean State=data.getBooleanExtra("State", false);
				if(State)
					{
							Session.get(mContext).setLogin(true);
						}
			}
			break;

		}
	}

	
	private void setUpFragmentLayout(int index) {
		if(fragments==null){
			fragments = new ArrayList<Fragment>();
			fragments.add(new Fragment1());
			fragments.add(new Fragment2());
			fragments.add(new Fragment5());
			fragments.add(new Fragment3());
		 	fragments.add(new Fragment4_new());
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Moving to a higher index slides left, to a lower or equal one slides right; for example
		// from TAB2 (1) to TAB4 (3) uses slide_left.
		if(index > currentIndex){
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		}else{
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		// Pause and resume are called by hand because hidden fragments stay added and get no
		// lifecycle callbacks from show or hide; on the first call currentIndex is whatever the
		// static field holds, 0 or the last tab used.
		getCurrentFragment().onPause();
		if(fragment.isAdded()){
			fragment.onResume();
		}else{
			ft.add(R.id.tab_content, fragment);
		}
		// Every fragment except the target is hidden in the same transaction, so only one is
		// visible while all added fragments stay in memory.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment1 = fragments.get(i);
			if(index == i){
				ft.show(fragment1);
			}else{
				ft.hide(fragment1);
			}
		}
		// Allowing state loss lets a tab switch commit even after the activity state was saved;
		// currentIndex changes only once the commit is queued.
		ft.commitAllowingStateLoss();
		currentIndex = index;
	
	}

	public Fragment getCurrentFragment(){
		return fragments.get(currentIndex);
	}
	
	ArrayList<String> click_beforeList;
	ArrayList<String> click_afterList;

	public void showTabImage(int index){
		// Nothing is drawn until both URL lists exist; each list must then hold at least five
		// entries, one per icon, or get throws.
		if(click_afterList==null||click_beforeList==null)
			return;
		for (int i = 0; i < imageViews.length; i++) {
			if(i==index){
				MyImageLoader.getInstance().DisplayImage(click_afterList.get(i),imageViews[i], false, -1);
			}else{
				MyImageLoader.getInstance().DisplayImage(click_beforeList.get(i),imageViews[i], false, -1);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler SearchHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
				JSONObject jsonObject = (JSONObject) msg.obj;
					// Only status 1 updates the lists; the new lists replace the old ones whole
					// and the current tab is repainted with its selected image.
					if(jsonObject.getInt("status")==1){
						JSONArray jsonArray=jsonObject.getJSONObject("content").getJSONArray("content");
						ArrayList<String> before_list=new ArrayList<>();
						ArrayList<String> after_list=new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							before_list.add(jsonArray.getJSONObject(i).getString("before_des_picurl"));
							after_list.add(jsonArray.getJSONObject(i).getString("after_des_picurl"));
						}
						click_beforeList=before_list;
						click_afterList=after_list;
						showTabImage(currentIndex);
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

	};
	TextView tv_shoppingcar_cont;
	
	@Override
	public void onchange(int Amount) {
		if(Amount!=0){
			tv_shoppingcar_cont.setVisibility(View.VISIBLE);
			tv_shoppingcar_cont.setText(Amount+"");
		}else {
			tv_shoppingcar_cont.setVisibility(View.GONE);
			tv_shoppingcar_cont.setText("");
		}
	}
	public void getCarCont(){
		// The presenter reports the count through this callback, which formats the badge the same
		// way as onchange.
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange(){
			@Override
			public void onChange(int Amount) {
				if(Amount!=0){
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
					tv_shoppingcar_cont.setText(Amount+"");
				}else {
					tv_shoppingcar_cont.setVisibility(View.GONE);
					tv_shoppingcar_cont.setText("");
				}
				
			}
			
		});
	}

	@Override
	public void UpdateCarNum(int num) {
		// Counts pushed from ShoppingCarView go through the same badge logic.
		onchange(num);
	}
	
}
