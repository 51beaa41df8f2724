/*
 * Wraps a ViewPager whose pages are ImageViews loaded by URL through the Universal Image Loader.
 * Two listeners share one interface: listener hears page turns, while tapListener, set directly by
 * FocusMap and ProductMap2 in this package, hears taps on a picture along with its position.
 * Nothing is shown until setAdapter is called, and it reports the starting page at once.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager of pictures given by URL (start adverts, banners, product galleries); reports the page
 * the user turns to.
 */
public class FirstAdvMap extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /**
     * Package-visible so that FocusMap can turn the pages itself.
     */
    final ViewPager pager;
    private ArrayList<String> urls = new ArrayList<String>();
    private OnPageChangeListener listener;
    /** Taps on a picture, by position (FocusMap's item clicks). */
    OnPageChangeListener tapListener;

    public FirstAdvMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Forwards page selections only; scroll events are dropped.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return urls.size();
    }

    /** Shows the pictures from the first one, which is reported as selected. */
    public void setAdapter(ArrayList<String> list) {
        // Kept by reference, and the adapter reads this field whenever it asks for a count or a
        // URL.
        urls = list;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // position is captured per page, so a tap reports the page it was built for.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tapListener != null) {
                            tapListener.onPageSelected(position);
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(urls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view is needed, because pages the pager drops would otherwise pile
                // up in the container.
                container.removeView((View) object);
            }
        });
        // Called right away so the listener learns the starting page, even when the list is empty.
        if (listener != null) {
            listener.onPageSelected(pager.getCurrentItem());
        }
    }
}
