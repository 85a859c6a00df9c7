/*
 * Draws one filled triangle pointing along the direction set by the direction methods, each of
 * which stores a step of -1, 0 or 1 per axis and redraws. Direction (0, 0) hides the view and
 * draws nothing, so gone and the direction calls are the only state changes.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Overlay on the PTZ window: an arrow at the edge the camera is being turned to, hidden when the
 * finger lifts.
 */
public class PTZView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /** Direction of the arrow: -1, 0 or 1 on each axis (screen y grows downwards). */
    private int mDx;
    private int mDy;

    public PTZView(Context context) {
        super(context);
        mPaint.setColor(0xCC2E9BFF);
        mPaint.setStyle(Paint.Style.FILL);
        setVisibility(GONE);
    }

    public void gone() {
        show(0, 0);
    }

    public void changePtzViewForLeft() {
        show(-1, 0);
    }

    public void changePtzViewForRight() {
        show(1, 0);
    }

    public void changePtzViewForTop() {
        show(0, -1);
    }

    public void changePtzViewForBottom() {
        show(0, 1);
    }

    public void changePtzViewForLeftTop() {
        show(-1, -1);
    }

    public void changePtzViewForLeftBottom() {
        show(-1, 1);
    }

    public void changePtzViewForRightTop() {
        show(1, -1);
    }

    public void changePtzViewForRightBottom() {
        show(1, 1);
    }

    private void show(int dx, int dy) {
        mDx = dx;
        mDy = dy;
        setVisibility(dx == 0 && dy == 0 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDx == 0 && mDy == 0) {
            return;
        }
        // The arrow size is an eighth of the shorter side, e.g. 80 px on a 640 x 480 view.
        float size = Math.min(getWidth(), getHeight()) / 8f;
        // tip of the arrow near the edge, base towards the centre
        float tipX = getWidth() / 2f + mDx * (getWidth() / 2f - size / 2);
        float tipY = getHeight() / 2f + mDy * (getHeight() / 2f - size / 2);
        // Dividing by the length keeps diagonal arrows as long as straight ones, as (1, 1) has
        // length about 1.414; it is never zero here because of the early return.
        double len = Math.hypot(mDx, mDy);
        float ux = (float) (mDx / len);
        float uy = (float) (mDy / len);
        float baseX = tipX - ux * size;
        float baseY = tipY - uy * size;
        mPath.reset();
        mPath.moveTo(tipX, tipY);
        // The two base corners lie perpendicular to the direction, at (-uy, ux) and (uy, -ux)
        // times half the arrow size from the base point.
        mPath.lineTo(baseX - uy * size / 2, baseY + ux * size / 2);
        mPath.lineTo(baseX + uy * size / 2, baseY - ux * size / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
