/*
 * Animates white dots that drift down the view and wrap back to the top. Each flake is four
 * fractions of the view's size, so flakes keep their layout when the view resizes. Every onDraw
 * moves each flake, draws it, and schedules the next frame.
 */
package com.priverix.cityshop.view.flake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Snowflakes falling over the screen: white dots that drift down and start again at the top.
 */
public class FlakeView extends View {
    /**
     * The array order is fixed: x and y are fractions of width and height, and radius and speed
     * are fractions of width and height respectively.
     */
    private final ArrayList<float[]> flakes = new ArrayList<float[]>(); // x, y, radius, speed (fractions of the size)
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public FlakeView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void addFlakes(int count) {
        for (int i = 0; i < count; i++) {
            // The radius is 0.004 to 0.012 of the width and the speed is 0.002 to 0.008 of the
            // height per frame; on a view 1000 px wide the radius is 4 to 12 px.
            flakes.add(new float[]{random.nextFloat(), random.nextFloat(),
                    0.004f + random.nextFloat() * 0.008f, 0.002f + random.nextFloat() * 0.006f});
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        for (float[] f : flakes) {
            // Modulo 1 wraps a flake past the bottom back to the top; for example, y 0.999 plus
            // speed 0.005 gives 0.004.
            f[1] = (f[1] + f[3]) % 1f;
            canvas.drawCircle(f[0] * w, f[1] * h, f[2] * w, paint);
        }
        // Each frame asks for the next one about 16 ms later, so the animation keeps itself
        // running with no timer.
        postInvalidateDelayed(16);
    }
}
