/*
 * Shows adverts in a FirstAdvMap by turning their picture URLs into the pager's list, in the same
 * order, so a page position is also the advert's index. While sliding is on and the view is
 * attached, a Runnable on the view's queue advances one page every three seconds. The flag
 * survives detach, so reattaching restarts the timer. Height is forced to half the width.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.priverix.cityshop.model.Advert;

import java.util.ArrayList;

/**
 * Banner of adverts, half as high as it is wide, that can turn its pages by itself every three
 * seconds; a tap reports the advert.
 */
public class FocusMap extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, Object obj);
    }

    private static final long SLIDE_MS = 3000;
    private final FirstAdvMap map;
    private ArrayList<Advert> adverts = new ArrayList<Advert>();
    /**
     * Remembered so that onAttachedToWindow can restart sliding when the view comes back.
     */
    private boolean sliding;
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last advert to the first. It keeps reposting even with one advert or
            // none, so sliding resumes if more are set later.
            if (adverts.size() > 1) {
                map.pager.setCurrentItem((map.pager.getCurrentItem() + 1) % adverts.size());
            }
            postDelayed(this, SLIDE_MS);
        }
    };

    public FocusMap(Context context) {
        super(context);
        map = new FirstAdvMap(context, null);
        addView(map, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ArrayList<Advert> list) {
        adverts = list;
        ArrayList<String> urls = new ArrayList<String>();
        // The picurl of each advert, in list order.
        for (Advert advert : list) {
            urls.add(advert.picurl);
        }
        map.setAdapter(urls);
    }

    public Object getItem(int position) {
        return adverts.get(position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Replaces any tap listener set earlier. A tap gives the position and the advert at that
        // position.
        map.tapListener = new FirstAdvMap.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onItemClick(position, adverts.get(position));
            }
        };
    }

    public void setAutomaticsliding(boolean on) {
        sliding = on;
        removeCallbacks(slide);
        // Before attachment, starting the timer is left to onAttachedToWindow.
        if (on && getWindowToken() != null) {
            postDelayed(slide, SLIDE_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutomaticsliding(sliding);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 720 gives an exact height of 360, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY));
    }
}
