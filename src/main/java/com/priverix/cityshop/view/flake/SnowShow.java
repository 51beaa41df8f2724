/*
 * Shows falling flakes for a while: it adds a FlakeView with 32 flakes to the activity's container
 * layout. A background thread then sleeps for time milliseconds and posts the removal to the UI
 * thread.
 */
package com.priverix.cityshop.view.flake;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.cityshop.R;

public class SnowShow {
	public static void startAnim(final Activity acti,final int time){
		FlakeView flakeView=new FlakeView(acti);
		final LinearLayout container=(LinearLayout) acti.findViewById(R.id.container);
		container.addView(flakeView);
		flakeView.addFlakes(32);

		flakeView.setLayerType(View.LAYER_TYPE_NONE,null);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(time);
					acti.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Removes every child of the container, not just the flake view.
							container.removeAllViews();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
