/*
 * Lays children out in wrapping rows. onMeasure measures every child and runs place without layout
 * to find the total height; onLayout then runs place again to position them. Both passes share the
 * same walk, so the measured rows and the laid-out rows always match.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: children in rows from left to right; a child that doesn't fit the row starts the next.
 */
public class FlowLinearLayout2 extends ViewGroup {

	public FlowLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Takes the full available width. The height is that of the rows, limited by the parent's
		// spec.
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** Goes through the rows (laying the children out if asked); returns the height they take. */
	private int place(int width, boolean layout) {
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The x > 0 test keeps a child wider than the row on a row of its own, instead of
			// leaving an empty row before it. With width 100 and children of 60 and 50, the 50
			// starts a second row at y equal to the first child's height.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
			x += child.getMeasuredWidth();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last row's height is added here, since no later child closes it. With no visible
		// children the result is 0.
		return y + lineHeight;
	}
}
