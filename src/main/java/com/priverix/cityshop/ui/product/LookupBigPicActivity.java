/*
 * Builds a black full-screen pager in code, one ImageView per URL from the intent, with a
 * one-based "n/total" label at the bottom. The pager creates and removes pages as it scrolls, a
 * tap on any picture finishes the activity, and the label follows page selection.
 */
package com.priverix.cityshop.ui.product;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pictures: extras "piclist" (the URLs) and "current" (the one shown first). Swipe for
 * the others; a tap closes the screen.
 */
public class LookupBigPicActivity extends BaseActivity {

	private ArrayList<String> piclist;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		piclist = getIntent().getStringArrayListExtra("piclist");
		// A missing extra becomes an empty list, so the pager shows no pages and the label stays
		// blank.
		if (piclist == null) {
			piclist = new ArrayList<String>();
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager);
		tv_index = new TextView(this);
		tv_index.setTextColor(Color.WHITE);
		root.addView(tv_index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return piclist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the match test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(LookupBigPicActivity.this);
				ImageLoader.getInstance().displayImage(piclist.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based: selecting position 2 of 5 pictures shows "3/5".
				tv_index.setText((position + 1) + "/" + piclist.size());
			}
		});
		int current = getIntent().getIntExtra("current", 0);
		// Set directly because for current 0 the pager is already on that page and reports no
		// selection; with current 1 and 4 pictures it reads "2/4".
		tv_index.setText(piclist.isEmpty() ? "" : (current + 1) + "/" + piclist.size());
		pager.setCurrentItem(current);
	}
}
