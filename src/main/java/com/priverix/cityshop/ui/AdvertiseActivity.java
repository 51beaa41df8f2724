/*
 * Shows a single advert image, then moves on to the main screen or the login screen. On creation
 * it posts an empty body to the advert endpoint and, on success, loads the first entry's picurl
 * into the image. The close button, the back key, an empty list and a failed request all call
 * finish, which opens the next screen.
 */
package com.priverix.cityshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity
{
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert2);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.img);
		QHttpClient.PostConnection(mContext, Qurl.advertise, "", new QHttpClient.ConnectionHandler()
		{
			
			@Override
			public void onSuccess(JSONObject json)
			{
				try
				{
					JSONArray array = json.getJSONArray("cont");
					// Only element 0 is displayed even when the array holds several entries; with
					// none there is nothing to show, so the screen leaves at once.
					if(array.length()>0)
					{
						JSONObject o = array.getJSONObject(0);
						String url = o.getString("picurl");
						ImageLoader.getInstance().displayImage(url, imageView);
					}
					else
					{
						finish();
					}
					
				} catch (JSONException e)
				{
					// A missing cont or picurl is only logged, and the screen stays open until the
					// button or the back key is used.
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

	/**
	 * Every exit (button, back, empty list, request failure) passes through here. The next screen
	 * is chosen by login state, and only the first exit starts it.
	 */
	@Override
	public void finish()
	{
		if (isFinishing())
		{
			return;
		}
		Intent intent;
		if (mSession.isLogin())
		{
			intent = new Intent(mContext, MainActivity.class);
		} else
		{
			intent = new Intent(mContext, LoginActivity.class);
		}
		startActivity(intent);
		super.finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The first back press is routed through finish so it opens the next screen as well;
		// repeated key events fall through to the default handling.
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
