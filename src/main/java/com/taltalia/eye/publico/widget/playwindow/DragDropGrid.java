/*
 * Lays all cells side by side in one wide strip. Page p starts at p times the page width, and
 * within a page cells fill rows from left to right. setCells takes the given cells: it removes
 * those no longer listed, moves new ones from any other parent, and numbers them by list index.
 * The owner supplies the page size, and both measuring and hit testing split that page into equal
 * cells of columns by rows.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of all pages of windows, page after page from left to right, each page a grid of
 * cells. PagedDragDropGrid scrolls it page-wise and drives dragging; this lays the cells out.
 */
public class DragDropGrid extends ViewGroup {

    /** Touch and drag events of the grid. */
    public interface OnGestureDetectorListener {
        /** Any finger up (or cancel). */
        void up();

        void onDraggedStart();

        void onDraggedEnd();

        /** A window was dragged from its position onto another one. */
        void onSwapPosition(int dragPos, int targetPos);

        /** A window was dragged onto the delete bar. */
        void onDeleted(int globalPos);
    }

    private final List<PlayCellLayout> cells = new ArrayList<>();
    private int pageWidth;
    private int pageHeight;
    /**
     * perPage and columns are kept at least 1, so layout and hit testing never divide by zero.
     */
    private int perPage = 1;
    private int columns = 1;

    public DragDropGrid(Context context) {
        super(context);
    }

    /** Puts these cells (index = global position) into the strip. */
    void setCells(List<PlayCellLayout> newCells, int perPage, int columns) {
        this.perPage = Math.max(1, perPage);
        this.columns = Math.max(1, columns);
        for (PlayCellLayout cell : cells) {
            // Cells that stay remain attached, so reordering does not remove and re-add their
            // views.
            if (!newCells.contains(cell)) {
                removeView(cell);
            }
        }
        cells.clear();
        for (int i = 0; i < newCells.size(); i++) {
            PlayCellLayout cell = newCells.get(i);
            cell.setGlobalPos(i);
            if (cell.getParent() != this) {
                // A view can have only one parent, so a cell still held elsewhere is detached
                // first.
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                addView(cell);
            }
            cells.add(cell);
        }
        requestLayout();
    }

    void setPageSize(int width, int height) {
        if (width != pageWidth || height != pageHeight) {
            pageWidth = width;
            pageHeight = height;
            requestLayout();
        }
    }

    int getCellCount() {
        return cells.size();
    }

    PlayCellLayout getCell(int globalPos) {
        return globalPos >= 0 && globalPos < cells.size() ? cells.get(globalPos) : null;
    }

    int getPerPage() {
        return perPage;
    }

    int getPageCount() {
        // Rounds up: 5 cells at 4 per page make 2 pages; 0 cells make 0.
        return (cells.size() + perPage - 1) / perPage;
    }

    private int rows() {
        // Also rounds up: 4 per page in 3 columns need 2 rows, the second only partly used.
        return (perPage + columns - 1) / columns;
    }

    /** The global position under a point of the strip, or -1. */
    int positionAt(float x, float y) {
        // With a 1000×600 page, 2 columns and 4 per page, x 1600 and y 400 give page 1, column 1,
        // row 1, index 3 and position 7, if 8 cells exist.
        if (pageWidth <= 0 || pageHeight <= 0 || x < 0 || y < 0 || y >= pageHeight) {
            return -1;
        }
        int page = (int) (x / pageWidth);
        int col = (int) ((x - page * pageWidth) * columns / pageWidth);
        int row = (int) (y * rows() / pageHeight);
        int index = row * columns + col;
        // The unused part of a partly filled row is no position.
        if (index >= perPage) {
            return -1;
        }
        int pos = page * perPage + index;
        return pos < cells.size() ? pos : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellW = pageWidth / columns;
        int cellH = pageHeight / rows();
        for (PlayCellLayout cell : cells) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        // The strip is as wide as all pages, and at least one page wide, so an empty grid still
        // spans one page.
        setMeasuredDimension(Math.max(1, getPageCount()) * pageWidth, pageHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = pageWidth / columns;
        int cellH = pageHeight / rows();
        for (int i = 0; i < cells.size(); i++) {
            int page = i / perPage;
            int index = i % perPage;
            int left = page * pageWidth + (index % columns) * cellW;
            int top = (index / columns) * cellH;
            // A cell's place follows only from its index, so after a swap in the list each cell
            // takes the other's place at the next layout.
            cells.get(i).layout(left, top, left + cellW, top + cellH);
        }
    }

    /** Moves a dragged cell with the finger (offsets from its place). */
    void offsetDragged(View cell, float dx, float dy) {
        cell.setTranslationX(dx);
        cell.setTranslationY(dy);
    }
}
