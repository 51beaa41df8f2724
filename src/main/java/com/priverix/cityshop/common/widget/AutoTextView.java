/*
 * Rotates a single line of text through a list. A Runnable posted on the view's own queue shows
 * the next entry every three seconds, but only while the view is attached and holds more than one
 * entry. The timer is cancelled before each restart, on new text and on detach, so only one chain
 * of posts ever runs. Taps report the index of the entry on screen.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One line of notices that shows the next one every three seconds; a tap reports the notice
 * shown.
 */
public class AutoTextView extends TextView {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private static final long TURN_MS = 3000;
    private ArrayList<String> texts = new ArrayList<String>();
    private int shown;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start, so with three notices index 2 is followed by 0.
            show((shown + 1) % texts.size());
            postDelayed(this, TURN_MS);
        }
    };

    public AutoTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    /** A colour as "#RRGGBB". */
    public void setTextColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    public void setTextAuto(ArrayList<String> list) {
        // Kept by reference, so later changes the caller makes to the list show up on the next
        // turn.
        texts = list;
        removeCallbacks(turn);
        // An empty list leaves the current text and index as they were.
        if (!texts.isEmpty()) {
            show(0);
        }
        // Before attachment the timer waits for onAttachedToWindow to start it. A single notice
        // never turns.
        if (texts.size() > 1 && getWindowToken() != null) {
            postDelayed(turn, TURN_MS);
        }
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!texts.isEmpty()) {
                    listener.onItemClick(shown);
                }
            }
        });
    }

    private void show(int position) {
        shown = position;
        setText(texts.get(position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turn);
        if (texts.size() > 1) {
            postDelayed(turn, TURN_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
