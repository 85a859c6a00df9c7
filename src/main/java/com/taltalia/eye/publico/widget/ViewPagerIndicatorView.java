/*
 * Draws a fixed row of five filled circles, the one at selectedIndex in the selected color and the
 * rest in the normal color. setJ only stores the index, so the caller must invalidate to see the
 * change. An index outside 0 to 4 leaves every dot normal.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taltalia.eye.R;

/**
 * A row of dots under the guide pages, one per page; the dot of page selectedIndex is highlighted.
 */
public class ViewPagerIndicatorView extends View {
    private static final int DOT_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int selectedIndex;

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, e.g. 8 px at density 2.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /** Marks page selectedIndex; call invalidate() to redraw. */
    public void setJ(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five dots and four gaps, each one diameter wide, make nine diameters: 9 × 16 = 144 px at
        // radius 8, plus horizontal padding.
        int w = (int) (radius * 2 * (DOT_COUNT * 2 - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // Dot centres are two diameters apart, so the first centre sits half of four steps left of
        // the middle, which centres the row.
        float start = (getWidth() - step * (DOT_COUNT - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == selectedIndex ? R.color.publico_indicator_selected : R.color.publico_indicator_normal));
            canvas.drawCircle(start + i * step, cy, radius, paint);
        }
    }
}
