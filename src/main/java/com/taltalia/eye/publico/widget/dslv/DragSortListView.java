/*
 * Adds no behaviour of its own; it passes the context and XML attributes on to ListView.
 */
package com.taltalia.eye.publico.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The device list view. Its rows carry a drag handle; the list itself behaves as a ListView.
 */
public class DragSortListView extends ListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
