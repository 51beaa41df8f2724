package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture gallery of a product: a pager of pictures with a "n/total" label. A tap reports the
 * picture's position and the whole list of picture URLs.
 */
public class ProductMap2 extends FrameLayout {

	private ViewPager mPager;
	private TextView mLabel;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private OnItemClickListener mOnItemClickListener;

	public ProductMap2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLabel = new TextView(context);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mLabel.setText((position + 1) + "/" + mUrls.size());
			}
		});
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, Object object);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/** Hides the "n/total" label. */
	public void setTextHide() {
		mLabel.setVisibility(GONE);
	}

	public void setAdapter(List<String> urls) {
		mUrls = new ArrayList<String>(urls);
		mLabel.setText(mUrls.isEmpty() ? "" : "1/" + mUrls.size());
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(mUrls.get(position), image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(position, mUrls);
						}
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
	}
}
