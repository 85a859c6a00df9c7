/*
 * Fills the picture area with dark grey only while setFrameShown(true) holds, sized from the shown
 * mode, and leaves the black background elsewhere. When setTouchAble allows, each touch goes to a
 * scale detector and then a gesture detector. Pinching sets the view's own scaleX and scaleY
 * between 1 and MAX_SCALE, and dragging shifts its translation, with moveBy clamping the shift so
 * the scaled view still covers its bounds. Taps and double taps go to the optional
 * OnSurfaceTouchEvent listener, and setZoomEnabled(false) resets scale and translation.
 */
package com.taltalia.qvplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taltalia.core.QvBasePlayCore;

/**
 * The surface a play core shows its picture on. It draws the picture area (whole view, or 16:9
 * inside it in ratio mode) while a picture is shown, and offers digital zoom: pinch to scale,
 * drag to move, while touch and zoom are on.
 */
public class MyGLSurfaceView extends View {
    /**
     * Upper bound for the pinch zoom; onScale clamps current scale times the gesture factor into
     * 1..MAX_SCALE, so 3.5 times 1.5 becomes 4.
     */
    private static final float MAX_SCALE = 4f;

    public interface OnSurfaceTouchEvent {
        void onDown();

        void onDoubleTap();
    }

    private OnSurfaceTouchEvent onSurfaceTouchEvent;
    private boolean zoomEnabled;
    private boolean touchAble;
    /**
     * Volatile and paired with postInvalidate, so a caller on any thread can change it and onDraw
     * on the UI thread sees the new value.
     */
    private volatile boolean frameShown;
    /**
     * Only compared to QvBasePlayCore.MODE_WINDOW_RATION in onDraw; any other value draws the
     * whole view.
     */
    private int shownMode;
    private final Paint framePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public MyGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        framePaint.setColor(Color.DKGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (onSurfaceTouchEvent != null) {
                    onSurfaceTouchEvent.onDown();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onSurfaceTouchEvent != null) {
                    onSurfaceTouchEvent.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomEnabled && getScaleX() > 1f) {
                    moveBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                // At scale 2 with a factor of 0.4 the product 0.8 is raised to 1, so the picture
                // never shrinks below the view.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Re-clamps the current translation to the new limits; zooming out from 3 to 1.5
                // on a 1000 px wide view shrinks maxX from 1000 to 250.
                moveBy(0, 0);
                return true;
            }
        });
    }

    public void setOnSurfaceTouchEvent(OnSurfaceTouchEvent onSurfaceTouchEvent) {
        this.onSurfaceTouchEvent = onSurfaceTouchEvent;
    }

    /**
     * Turning zoom off shows the whole picture again.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        // Turning zoom on leaves the current transform alone; only the next pinch changes it.
        if (!zoomEnabled) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /**
     * Without touch the events go on to the window grid.
     */
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /**
     * @param mode QvBasePlayCore.MODE_WINDOW_FULL or MODE_WINDOW_RATION
     */
    public void setShownMode(int mode) {
        shownMode = mode;
        // Redraws even when the mode is unchanged; postInvalidate allows the call from any thread.
        postInvalidate();
    }

    public void setFrameShown(boolean shown) {
        // Only a real change queues a redraw, so repeated calls with the same value cost nothing.
        if (frameShown != shown) {
            frameShown = shown;
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the event to the parent views; with touch on, every event is
        // consumed, even ones neither detector acts on.
        if (!touchAble) {
            return false;
        }
        // The scale detector sees each event first, so a new scale is in place before the gesture
        // detector pans against it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frameShown) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // The size check skips the ratio math before layout and falls back to the full rectangle.
        if (shownMode == QvBasePlayCore.MODE_WINDOW_RATION && w > 0 && h > 0) {
            // Takes the largest centred 16:9 box that fits: on 1080x1920, fw is min(1080, 3413.3)
            // = 1080 and fh 607.5, leaving 656.25 px above and below; on 2000x900, fw is 1600 and
            // fh 900.
            float fw = Math.min(w, h * 16 / 9);
            float fh = fw * 9 / 16;
            canvas.drawRect((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2, framePaint);
        } else {
            canvas.drawRect(0, 0, w, h, framePaint);
        }
    }

    // keeps the scaled picture covering the view
    private void moveBy(float dx, float dy) {
        float maxX = getWidth() * (getScaleX() - 1) / 2;
        float maxY = getHeight() * (getScaleY() - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
