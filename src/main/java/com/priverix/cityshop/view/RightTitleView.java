/*
 * LinearLayout that paints a white triangle pointing right from its left edge, with its base along
 * the left side and its tip at the left padding, vertically centred. onDraw runs before the
 * children are drawn, so the triangle sits beneath them.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RightTitleView extends LinearLayout {

	RectF rect = new RectF();

	public RightTitleView(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; this turns it back on.
		setWillNotDraw(false);
	}

	public RightTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDayView(canvas);
	}

	private void drawDayView(Canvas canvas) {
		Paint pt = new Paint();
		pt.setAntiAlias(true);
		pt.setColor(Color.parseColor("#ffffff"));

		Path path = new Path();

		// With no left padding the tip lies on the left edge and the triangle has no area.
		path.moveTo(this.getPaddingLeft(), this.getHeight() / 2);

		path.lineTo(0, 0);
		path.lineTo(0, this.getHeight());
		path.close();

		canvas.drawPath(path, pt);
	}
}
