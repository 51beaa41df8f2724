/*
 * A three-row picker view that draws the items before, at and after the current index of a
 * WheelAdapter, and changes that index from touches. Every change, whether from code or from
 * touch, goes through setCurrentItem. It wraps or clamps the index against the adapter's count,
 * redraws, and tells the listeners the old and new index. The adapter must be set before any item
 * shows or any touch is taken.
 */
package com.ixbenex.datetime.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑轮选择器: shows the current item between its neighbours. A vertical drag moves by as many
 * items as rows dragged; a tap on the upper or lower row moves one item up or down. A cyclic
 * wheel wraps around at its ends, otherwise it stops there.
 */
public class WheelView extends View {
	/** Text size, given for a screen of density 2. */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private boolean cyclic;
	private String label;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int slop;
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// keeps the position where the new items allow it, as a new day list after a month change
		setCurrentItem(Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic wheels use a true modulo, so with 31 items -1 becomes 30 and 31 becomes 0.
		// Otherwise the index is clamped to 0..count-1, so -1 becomes 0.
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// The loop runs over a copy, so a listener may add listeners during its call without
			// breaking the iteration.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSize() {
		return TEXT_SIZE * getResources().getDisplayMetrics().density / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view asks for three rows, each twice the text size, so 36 px text asks for 216 px.
		// resolveSize lets an exact or smaller parent limit win.
		int height = (int) (textSize() * 2 * 3);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float row = getHeight() / 3f;
		paint.setTextSize(textSize());
		for (int offset = -1; offset <= 1; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = (index + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index) + (offset == 0 && label != null ? label : "");
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			// Each row is a third of the height. The baseline sits at the row's middle plus half
			// the text size, so with 72 px rows and 36 px text the middle row's baseline is at 72
			// + 54 = 126.
			canvas.drawText(text, getWidth() / 2f, row * (offset + 1) + (row + textSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// This stops a scrolling parent from taking the vertical drag before ACTION_UP arrives
			// here.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			float row = getHeight() / 3f;
			if (Math.abs(dy) > slop) {
				// A downward drag gives a positive dy and moves to earlier items. With 72 px rows
				// a 150 px drag rounds to 2, so the index drops by 2.
				setCurrentItem(currentItem - Math.round(dy / row));
			} else if (event.getY() < row) {
				setCurrentItem(currentItem - 1);
			} else if (event.getY() > 2 * row) {
				setCurrentItem(currentItem + 1);
			}
			return true;
		default:
			return true;
		}
	}
}
