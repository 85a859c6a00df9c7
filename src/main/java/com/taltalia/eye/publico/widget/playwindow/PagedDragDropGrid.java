/*
 * Hosts one DragDropGrid strip and shows one page of it at a time by setting its own horizontal
 * scroll to page times width. dispatchTouchEvent sees every touch before the children: it records
 * the down point and its cell, schedules a long press, feeds the optional gesture detector, and
 * reports a tap on a still up. An allowed long press cancels the children's touch and turns all
 * later events into a drag of that cell, ending in a swap, a delete or nothing. Horizontal moves
 * past the slop are intercepted and scroll the strip directly, and the up snaps to the nearest
 * page.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taltalia.eye.R;
import com.taltalia.eye.play.adapter.PlayAdapter;
import com.taltalia.eye.publico.listener.OnHideOrShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The play window grid: pages of windows side by side, swiped page-wise. A tap selects a window,
 * a long press drags it onto another window (swap) or onto the delete bar at the top (close).
 * Paging moves without animation: the page shown is always a whole page.
 */
public class PagedDragDropGrid extends ViewGroup {
    /**
     * Flings slower than 400 dp per second do not page; the constructor converts this to pixels.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final DragDropGrid grid;
    private PlayAdapter adapter;
    private OnHideOrShowListener hideOrShowListener;
    private GestureDetector gestureScanner;
    private OnItemClickListener onItemClickListener;
    private DragDropGrid.OnGestureDetectorListener onGestureDetectorListener;
    private OnPageChangedListener onPageChangedListener;
    private int currentPage;
    private boolean longClickEnable = true;
    /**
     * When false, every touch is intercepted from the down, the gesture detector is skipped and no
     * paging starts; taps and long presses still work.
     */
    private boolean scrollAble = true;
    /**
     * Shows the delete bar during a drag; with this and swap both off, a long press starts no
     * drag.
     */
    private boolean popDeleteView;
    private boolean enableSwap = true;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deleteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Down point in this view's coordinates without the scroll; adding getScrollX gives the strip
     * position.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once the finger passes the slop or a second finger lands; a moved gesture is never a tap
     * or a long press.
     */
    private boolean moved;
    /**
     * True from the first horizontal move past the slop until the up or cancel; while true, layout
     * leaves the scroll alone.
     */
    private boolean paging;
    /**
     * Set when the long-press runnable fires, even if no drag starts, so the up is then not a tap.
     */
    private boolean longPressed;
    private boolean dragging;
    /**
     * Global position under the down point, or -1; it is both the tap target and the drag source.
     */
    private int dragPos = -1;
    private boolean overDelete;
    /**
     * Kept in one field so removeCallbacks finds the instance that was posted.
     */
    private final Runnable longPressRunnable = this::onLongPress;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new DragDropGrid(context);
        addView(grid);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // At density 3 this is 1200 px per second.
        minFlingVelocity = Math.round(MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
        deletePaint.setColor(getResources().getColor(R.color.playwindow_delete_bar));
        deleteTextPaint.setColor(getResources().getColor(R.color.playwindow_state_text));
        deleteTextPaint.setTextAlign(Paint.Align.CENTER);
        deleteTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setHideOrShowListener(OnHideOrShowListener listener) {
        hideOrShowListener = listener;
    }

    public OnHideOrShowListener getHideOrShowListener() {
        return hideOrShowListener;
    }

    /** The strip holding the cells. */
    public View getGrid() {
        return grid;
    }

    public void setAdapter(PlayAdapter adapter) {
        this.adapter = adapter;
        // A new adapter rebuilds all cells at once.
        notifyDataSetChanged(true);
    }

    public void setGestureScanner(GestureDetector gestureScanner) {
        this.gestureScanner = gestureScanner;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnGestureDetectorListener(DragDropGrid.OnGestureDetectorListener listener) {
        onGestureDetectorListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListener = listener;
    }

    public int currentPage() {
        return currentPage;
    }

    public int pageCount() {
        return Math.max(1, grid.getPageCount());
    }

    /**
     * Goes to a page, telling the page listener before and after when the page changes.
     */
    public void scrollToPage(int page, boolean byHand) {
        // Clamped to the existing pages: -1 becomes 0, and with 3 pages a request for page 3
        // becomes 2.
        page = Math.max(0, Math.min(page, pageCount() - 1));
        int from = currentPage;
        if (page != from && onPageChangedListener != null) {
            // Sent before the scroll, while the old page is still shown.
            onPageChangedListener.onPageHandChangeBefore(from, page);
        }
        currentPage = page;
        // Page 2 at a width of 1080 scrolls to x 2160.
        scrollTo(page * getWidth(), 0);
        if (page != from && onPageChangedListener != null) {
            onPageChangedListener.onPageHandChanged(from, page);
        }
    }

    /** Shows a page without telling anyone (the page may come with the next data change). */
    public void restoreCurrentPage(int page) {
        // Only the lower bound applies here; notifyDataSetChanged pulls a page past the end back.
        currentPage = Math.max(0, page);
        scrollTo(currentPage * getWidth(), 0);
    }

    /**
     * Takes the windows from the adapter again.
     *
     * @param all true rebuilds the cell list (window count or order may have changed), false
     *            only lays the cells out again (size change)
     */
    public void notifyDataSetChanged(boolean all) {
        if (adapter == null) {
            return;
        }
        // A changed window count forces a rebuild even when all is false.
        if (all || grid.getCellCount() != adapter.getItemCount()) {
            refreshCells();
        } else {
            grid.requestLayout();
        }
        // 9 windows at 4 per page, on page 2, cut to 8, make 2 pages and move to page 1.
        if (currentPage > pageCount() - 1) {
            currentPage = pageCount() - 1;
        }
        // getWidth is 0 before the first layout; onLayout scrolls to the page again then.
        scrollTo(currentPage * getWidth(), 0);
    }

    /** Makes sure every window of the adapter has its cell in the grid. */
    public void refreshCells() {
        if (adapter == null) {
            return;
        }
        List<PlayCellLayout> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The adapter supplies the cell views; index i here becomes global position i in the
            // grid.
            cells.add(adapter.getCell(i));
        }
        grid.setCells(cells, adapter.itemCountPerPage(), adapter.columnCount());
    }

    /** The cell of a global position, null when the grid has no such window. */
    public View getChildAtPos(int globalPos) {
        return grid.getCell(globalPos);
    }

    public void setLongClickEnable(boolean longClickEnable) {
        this.longClickEnable = longClickEnable;
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    public void setIsPopDeleteView(boolean popDeleteView) {
        this.popDeleteView = popDeleteView;
    }

    public void setEnableSwap(boolean enableSwap) {
        this.enableSwap = enableSwap;
    }

    /**
     * Pages by a fling: a leftward fling shows the next page, a rightward one the previous.
     *
     * @return whether the fling was fast enough to page
     */
    public boolean ScrollRightOrLeft(float velocityX) {
        // With paging off or a slow fling, the page stays and false is returned.
        if (!scrollAble || Math.abs(velocityX) < minFlingVelocity) {
            return false;
        }
        // A negative velocity is a leftward fling and shows the next page; scrollToPage clamps at
        // either end.
        scrollToPage(velocityX < 0 ? currentPage + 1 : currentPage - 1, true);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The parent's size becomes the page size. The strip is then measured without a width
        // bound so it can span all pages.
        grid.setPageSize(width, height);
        grid.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // While paging, the scroll follows the finger, so a layout pass must not snap it back to
        // the page.
        if (!paging) {
            scrollTo(currentPage * (r - l), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Once a drag runs, every event goes only to the drag; the children and the gesture
        // detector see no more.
        if (dragging) {
            onDrag(ev);
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                moved = false;
                paging = false;
                longPressed = false;
                // Adding the scroll turns the touch point into a strip position, so a touch on
                // page 1 hits page 1's cells.
                dragPos = grid.positionAt(downX + getScrollX(), downY);
                // Drops a long press left from an earlier gesture before posting the new one.
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    moved = true;
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger, as for pinch zoom, rules out both tap and long press.
                moved = true;
                removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }
        if (gestureScanner != null && scrollAble) {
            // The detector sees every event, including those the children take, so a fling counts
            // wherever it happens.
            gestureScanner.onTouchEvent(ev);
        }
        // The children still get the event; its result is ignored because this view always reports
        // the event handled.
        super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
            // A tap is an up that never passed the slop and came before the long-press timeout.
            if (action == MotionEvent.ACTION_UP && !moved && !longPressed) {
                performItemClick(dragPos);
            }
            paging = false;
            if (onGestureDetectorListener != null) {
                // Reported for every up or cancel outside a drag; a drag reports its own from
                // onDrag.
                onGestureDetectorListener.up();
            }
        }
        return true;
    }

    /**
     * Horizontal drags page the grid; while paging is locked (PTZ mode) every touch goes to this
     * view's touch listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollAble) {
            // Intercepting from the down leaves the children no touches, so all go to this view's
            // touch listener and onTouchEvent.
            return true;
        }
        // Only moves can start paging, so the down always reaches the children first.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPaging(ev);
    }

    /** Whether this move starts a page drag (a mostly horizontal move past the touch slop). */
    private boolean startPaging(MotionEvent ev) {
        // Only a single finger can page, so a pinch never pages.
        if (!paging && scrollAble && ev.getPointerCount() == 1) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // With a slop of 16, a move of 30 px across and 10 px down pages; 30 px across and 40
            // px down does not.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && pageCount() > 1
                    && !isZoomedIn(grid.getCell(dragPos))) {
                paging = true;
                // Scrolling is measured from here, so the distance within the slop causes no jump.
                lastX = ev.getX();
            }
        }
        return paging;
    }

    /** A zoomed-in picture takes the drags itself (to move around). */
    private static boolean isZoomedIn(PlayCellLayout cell) {
        // A surface scale above 1 means the picture is zoomed in.
        return cell != null && cell.getSurfaceView() != null && cell.getSurfaceView().getScaleX() > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // no window took the touch: the move comes here without an intercept
                if (paging || startPaging(ev)) {
                    int maxX = (pageCount() - 1) * getWidth();
                    // The strip moves against the finger and is clamped between the first and last
                    // page: a finger moving 50 px right scrolls 50 px left.
                    int x = Math.max(0, Math.min(maxX, getScrollX() - Math.round(ev.getX() - lastX)));
                    scrollTo(x, 0);
                }
                // Updated on every move, so each step scrolls by its own delta.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // No touch listener took the up: snap to the nearest page.
                if (paging && getWidth() > 0) {
                    // Rounds to the nearest page: 1.6 page widths of scroll ends on page 2, 1.4 on
                    // page 1.
                    scrollToPage(Math.round((float) getScrollX() / getWidth()), true);
                }
                return true;
            default:
                return true;
        }
    }

    private void performItemClick(int globalPos) {
        PlayCellLayout cell = grid.getCell(globalPos);
        if (cell == null) {
            return;
        }
        if (onItemClickListener != null) {
            int perPage = grid.getPerPage();
            // Global position 6 at 4 per page is page 1, index 2.
            onItemClickListener.onItemClick(cell, globalPos / perPage, globalPos % perPage, globalPos);
        }
        // The cell's own click runs after the listener.
        cell.performAddClick();
    }

    private void onLongPress() {
        longPressed = true;
        PlayCellLayout cell = grid.getCell(dragPos);
        // The runnable fires for any held touch. With long press off, an empty spot, a window the
        // adapter will not drag, or neither swap nor delete allowed, it starts no drag, and the
        // touch is no tap either.
        if (!longClickEnable || cell == null || adapter == null || !adapter.canDrag(dragPos)
                || (!enableSwap && !popDeleteView)) {
            return;
        }
        dragging = true;
        overDelete = false;
        long now = android.os.SystemClock.uptimeMillis();
        // The children get a cancel, so whatever they began for this touch stops; later events go
        // to onDrag instead.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        // Draws the dragged cell above its neighbours in the strip.
        cell.bringToFront();
        if (onGestureDetectorListener != null) {
            onGestureDetectorListener.onDraggedStart();
        }
        invalidate();
    }

    private float deleteBarHeight() {
        // The top sixth of the view, e.g. 200 px of a 1200 px tall grid.
        return getHeight() / 6f;
    }

    private void onDrag(MotionEvent ev) {
        PlayCellLayout cell = grid.getCell(dragPos);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (cell != null) {
                    // The cell follows the finger by its offset from the down point, while its
                    // layout place stays.
                    grid.offsetDragged(cell, ev.getX() - downX, ev.getY() - downY);
                }
                // Redraws only when the finger enters or leaves the bar.
                boolean over = popDeleteView && ev.getY() < deleteBarHeight();
                if (over != overDelete) {
                    overDelete = over;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (cell != null) {
                    // The offset is cleared before any swap, so the cell is back in its place.
                    grid.offsetDragged(cell, 0, 0);
                }
                int from = dragPos;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && onGestureDetectorListener != null) {
                    // A release inside the bar deletes, even when a window lies under it.
                    if (popDeleteView && ev.getY() < deleteBarHeight()) {
                        onGestureDetectorListener.onDeleted(from);
                    } else if (enableSwap) {
                        // Hit-tests the release point in strip coordinates, the same way as the
                        // down.
                        int target = grid.positionAt(ev.getX() + getScrollX(), ev.getY());
                        // only windows of the page shown take part in a swap
                        if (target >= 0 && target != from && target / grid.getPerPage() == currentPage) {
                            onGestureDetectorListener.onSwapPosition(from, target);
                        }
                    }
                }
                if (onGestureDetectorListener != null) {
                    onGestureDetectorListener.onDraggedEnd();
                }
                // The listeners may have changed the adapter, so all cells are taken again and
                // laid out at their new positions.
                notifyDataSetChanged(true);
                invalidate();
                if (onGestureDetectorListener != null) {
                    // A drag's up is reported here, because dispatchTouchEvent returns before its
                    // own report.
                    onGestureDetectorListener.up();
                }
                break;
            default:
                break;
        }
    }

    /** The delete bar, drawn over the page shown while a window is dragged. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && popDeleteView) {
            // The canvas uses scrolled coordinates, so the bar starts at the scroll to stay over
            // the page shown.
            float left = getScrollX();
            float bottom = deleteBarHeight();
            // More opaque while the finger is over the bar.
            deletePaint.setAlpha(overDelete ? 230 : 150);
            canvas.drawRect(left, 0, left + getWidth(), bottom, deletePaint);
            // The baseline sits at half the bar height plus a third of the text size, which
            // roughly centres the text.
            canvas.drawText(getResources().getString(R.string.playwindow_drag_delete),
                    left + getWidth() / 2f, bottom / 2f + deleteTextPaint.getTextSize() / 3, deleteTextPaint);
        }
    }
}
