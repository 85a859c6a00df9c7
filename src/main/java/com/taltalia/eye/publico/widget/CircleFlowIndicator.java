/*
 * Draws a row of page dots. initData sets the count and selection and asks for a new layout,
 * because the width depends on the count. setCurrentPage only redraws.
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
 * Page dots of a paged view: one circle per page, the current one filled.
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int total;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is fixed at 3dp, e.g. 6px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void initData(int total, int current) {
        this.total = total;
        this.current = current;
        // Needed because total changes the measured width; invalidate alone would keep the old
        // size.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        current = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets 4 radii of width, and an empty indicator still measures one dot: total 5
        // with r = 6 gives 120px plus padding.
        int w = (int) (radius * 4 * Math.max(total, 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // Centres the row across the whole width: width 120, step 24, total 5 gives (120 - 96) / 2
        // = 12, so the centres fall at 12, 36, 60, 84 and 108.
        float start = (getWidth() - step * (total - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < total; i++) {
            // A current index outside 0 to total - 1 leaves every dot unfilled.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == current ? R.color.publico_indicator_selected : R.color.publico_indicator_normal));
            canvas.drawCircle(start + i * step, cy, radius, paint);
        }
    }
}
