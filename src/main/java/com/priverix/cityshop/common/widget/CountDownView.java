/*
 * Shows a title and a countdown. setTime stores the seconds left and posts a tick that subtracts
 * one second and repaints, once a second, until zero; there ticking stops and 00:00:00 stays on
 * screen. Detaching cancels the tick, and only another setTime starts it again.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A title followed by the time left, as hours:minutes:seconds, counting down each second.
 */
public class CountDownView extends TextView {
    private String title = "";
    private long left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                left--;
                postDelayed(this, 1000);
            }
            show();
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Seconds left. */
    public void setTime(long seconds) {
        left = Math.max(seconds, 0);
        // Cancelling first stops repeated setTime calls from running two ticks, which would count
        // down twice as fast.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
        show();
    }

    public void setTitle(String title) {
        this.title = title;
        show();
    }

    /** A colour as "#RRGGBB". */
    public void setTitleColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    private void show() {
        // 3725 seconds shows "title 01:02:05", and hours aren't capped at 99. trim drops the
        // leading space when the title is empty.
        setText(String.format(Locale.US, "%s %02d:%02d:%02d", title, left / 3600, left / 60 % 60, left % 60).trim());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
