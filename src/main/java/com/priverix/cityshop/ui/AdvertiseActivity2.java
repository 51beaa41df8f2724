/*
 * Pages through a set of advert images and then opens MainActivity. The image URLs come either
 * from the arraylist extra or from a request to the advert endpoint, and in both cases they go to
 * the pager's setAdapter. A page listener reveals the close button only on the last page. The
 * button, the back key and a failed request all end in finish, which starts MainActivity whatever
 * the login state.
 */
package com.priverix.cityshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.widget.FirstAdvMap;
import com.priverix.cityshop.ui_new.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity2 extends BaseActivity implements View.OnClickListener
{
	FirstAdvMap advMap;
	View button;
	/**
	 * Must equal 1 for the last page to reveal the close button.
	 */
	int is_show_button = 1;
	/**
	 * Guards the MainActivity start so that later finish calls, such as the button followed by
	 * back, do not open it a second time.
	 */
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		advMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				// The button appears only on the last page: with 3 images that is position 2. Any
				// other position hides it, so swiping back from the end hides it again.
				if(position==advMap.getCount()-1)
				{
					if(is_show_button==1)
					{
						button.setVisibility(View.VISIBLE);
					}
				}
				else 
				{
					button.setVisibility(View.GONE);
				}
			}
		});
		// The first run's adverts come from the splash screen; otherwise they are fetched here.
		if (getIntent().hasExtra("arraylist")) advMap.setAdapter(getIntent().getStringArrayListExtra("arraylist"));
		else QHttpClient.PostConnection(mContext, Qurl.advertise, "", new QHttpClient.ConnectionHandler()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				try
				{
					ArrayList<String> imgstrs = new ArrayList<String>();
					JSONArray array = json.getJSONArray("cont");
					// Keeps the server's order. An entry without picurl throws and skips
					// setAdapter, so none of the fetched URLs reach the pager.
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject o = array.getJSONObject(i);
						String url = o.getString("picurl");
						imgstrs.add(url);
					}
					advMap.setAdapter(imgstrs);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure()
			{
				finish();
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button:
				finish();
			break;
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	public void finish()
	{
		if(isFirst)
		{			
			isFirst = false;
			Intent intent = new Intent(mContext,MainActivity.class);
			startActivity(intent);
		}
		// Runs on every call; only the start of the next activity is limited to once.
		super.finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
		{
			this.finish();
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}
}
