/*
 * Builds one cell of the play grid in code: an outer layout whose padding shows its background as
 * a border, around a play container whose stacking order is fixed as surface at index 0, picture
 * view above it, then the overlays added in the constructor. Callers drive the cell through show
 * and hide pairs that only change visibility, and the matching isXShown checks read that
 * visibility back, so they always agree with the screen. The grid position is read at tap time and
 * handed to the listener, so setGlobalPos takes effect for later taps without setting the listener
 * again.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

/**
 * One window of the play grid. Its first child is the play container, which holds the player's
 * surface (or, for picture playback, an image view) under the window's overlays: state text,
 * progress, add and refresh buttons, the local recording mark and the device recording mark.
 */
public class PlayCellLayout extends RelativeLayout {

    /** Taps on the window's own buttons. */
    public interface OnCellButtonListener {
        void onAddClick(int globalPos);

        void onRefreshClick(int globalPos);
    }

    private final RelativeLayout playContainer;
    private final TextView tvState;
    private final ProgressBar progressBar;
    private final TextView btnAdd;
    private final TextView btnRefresh;
    private final TextView tvRecord;
    private final TextView tvDevRecord;
    private MyGLSurfaceView surfaceView;
    private ImageView ivPlayView;
    private int globalPos;
    /**
     * Kept alongside the border colour that setSelectedWindow sets, so callers can read the
     * selection without looking at the background.
     */
    private boolean selectedWindow;
    private OnCellButtonListener buttonListener;

    public PlayCellLayout(Context context, int globalPos) {
        super(context);
        this.globalPos = globalPos;
        // One density unit in whole pixels, never below one pixel: density 2.75 rounds to 3 px,
        // and a density under 0.5 would round to 0 and is lifted to 1.
        int border = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        // Padding plus this background makes the border: the play container fills only the inside,
        // so the background shows as a frame that setSelectedWindow recolours.
        setPadding(border, border, border, border);
        setBackgroundResource(R.color.playwindow_border);

        playContainer = new RelativeLayout(context);
        playContainer.setBackgroundResource(R.color.playwindow_bg);
        // The container has no children yet, so every overlay added below sits above anything
        // later inserted at index 0.
        addView(playContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvState = new TextView(context);
        tvState.setTextColor(getResources().getColor(R.color.playwindow_state_text));
        tvState.setVisibility(GONE);
        LayoutParams stateLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateLp.addRule(ALIGN_PARENT_BOTTOM);
        stateLp.addRule(CENTER_HORIZONTAL);
        playContainer.addView(tvState, stateLp);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        playContainer.addView(progressBar, centered());

        // not clickable itself: a tap anywhere on an empty window adds (performAddClick)
        btnAdd = button(context, R.string.playwindow_add);
        btnAdd.setVisibility(GONE);
        playContainer.addView(btnAdd, centered());

        btnRefresh = button(context, R.string.playwindow_refresh);
        btnRefresh.setVisibility(GONE);
        // The lambda reads the field at tap time, so a later setGlobalPos is reported correctly;
        // taps before a listener is set do nothing.
        btnRefresh.setOnClickListener(v -> {
            if (buttonListener != null) buttonListener.onRefreshClick(this.globalPos);
        });
        playContainer.addView(btnRefresh, centered());

        tvRecord = mark(context, R.string.playwindow_record, R.color.playwindow_record_local);
        LayoutParams recLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recLp.addRule(ALIGN_PARENT_TOP);
        recLp.addRule(ALIGN_PARENT_LEFT);
        playContainer.addView(tvRecord, recLp);

        tvDevRecord = mark(context, R.string.playwindow_dev_record, R.color.playwindow_record_timer);
        LayoutParams devLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        devLp.addRule(ALIGN_PARENT_TOP);
        devLp.addRule(ALIGN_PARENT_RIGHT);
        playContainer.addView(tvDevRecord, devLp);
    }

    /**
     * A new params object on every call, because progress bar, add button and refresh button each
     * need their own; all three sit at the centre and overlap.
     */
    private static LayoutParams centered() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    private static TextView button(Context context, int textRes) {
        TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.playwindow_state_text));
        tv.setBackgroundResource(R.drawable.playwindow_btn_bg);
        // Eight density units across and half that up and down: at density 3 that is 24 px
        // sideways and 12 px top and bottom.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    /**
     * Marks start hidden; the colour given here is only the start colour for the device mark,
     * which showDevRecordIcon sets again each time it shows.
     */
    private static TextView mark(Context context, int textRes, int colorRes) {
        TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setTextColor(context.getResources().getColor(colorRes));
        tv.setVisibility(GONE);
        return tv;
    }

    public int getGlobalPos() {
        return globalPos;
    }

    public void setGlobalPos(int globalPos) {
        this.globalPos = globalPos;
    }

    public void setOnCellButtonListener(OnCellButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /** The surface goes under every overlay. */
    public void addSurfaceView(MyGLSurfaceView view) {
        // Passing the surface already held does nothing, so it is not detached and re-attached.
        if (view == null || view == surfaceView) {
            return;
        }
        // The container holds at most one surface; the old one is detached first.
        removeSurfaceView();
        // A view with a parent cannot be added again, so it is taken out of any other cell or
        // layout first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        surfaceView = view;
        playContainer.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MyGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void removeSurfaceView() {
        // Only detaches the view and forgets it; the view itself is left as it is for the caller
        // to reuse.
        if (surfaceView != null) {
            playContainer.removeView(surfaceView);
            surfaceView = null;
        }
    }

    /** The picture view goes above the surface, under the overlays. */
    public void addIvPlayView(ImageView view) {
        if (view == null || view == ivPlayView) {
            return;
        }
        // Replaces any earlier picture view, so the container holds at most one.
        if (ivPlayView != null) {
            playContainer.removeView(ivPlayView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ivPlayView = view;
        // Index 1 puts the picture just above the surface, index 0 when there is none; a surface
        // added later goes in at 0 and pushes the picture to 1, so it still stays above.
        playContainer.addView(view, surfaceView == null ? 0 : 1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getIvPlayView() {
        return ivPlayView;
    }

    public void removeIvPlayView() {
        if (ivPlayView != null) {
            playContainer.removeView(ivPlayView);
            ivPlayView = null;
        }
    }

    /** @param text null hides the state line */
    public void showState(String text) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the line.
        if (TextUtils.isEmpty(text)) {
            tvState.setVisibility(GONE);
        } else {
            tvState.setText(text);
            tvState.setVisibility(VISIBLE);
        }
    }

    public String getStateText() {
        // Hidden state reads as null even if old text is still set on the view, matching what
        // showState(null) did.
        return tvState.getVisibility() == VISIBLE ? tvState.getText().toString() : null;
    }

    public void showAddBtn(boolean show) {
        btnAdd.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isAddBtnShown() {
        return btnAdd.getVisibility() == VISIBLE;
    }

    /** A tap on the window while it offers "add". */
    public boolean performAddClick() {
        // False means the tap was not used here and the caller may handle it another way; true
        // means the add listener was called.
        if (!isAddBtnShown() || buttonListener == null) {
            return false;
        }
        buttonListener.onAddClick(globalPos);
        return true;
    }

    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isProgressBarShown() {
        return progressBar.getVisibility() == VISIBLE;
    }

    public void showRefreshBtn(boolean show) {
        btnRefresh.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isRefreshBtnShown() {
        return btnRefresh.getVisibility() == VISIBLE;
    }

    /** The mark of a recording made on this phone. */
    public void showRecordIcon(boolean show) {
        tvRecord.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isRecordIconShown() {
        return tvRecord.getVisibility() == VISIBLE;
    }

    /**
     * The mark of a recording the device makes: -1 none, 0 timer, 1 manual, 2 alarm (colour).
     */
    public void showDevRecordIcon(int recordType) {
        // Any negative type hides the mark; of the others, 2 and 1 pick alarm and manual, and
        // every other value, such as 0 or 3, gets the timer colour.
        if (recordType < 0) {
            tvDevRecord.setVisibility(GONE);
            return;
        }
        int color = recordType == 2 ? R.color.playwindow_record_alarm
                : recordType == 1 ? R.color.playwindow_record_manual : R.color.playwindow_record_timer;
        tvDevRecord.setTextColor(getResources().getColor(color));
        tvDevRecord.setVisibility(VISIBLE);
    }

    public boolean isDevRecordIconShown() {
        return tvDevRecord.getVisibility() == VISIBLE;
    }

    /** Every overlay off, the window back to its empty look (surface and picture are kept). */
    public void clearOverlays() {
        // The add button and the selection border are left as they are.
        showState(null);
        showProgressBar(false);
        showRefreshBtn(false);
        showRecordIcon(false);
        showDevRecordIcon(-1);
    }

    public void setSelectedWindow(boolean selected) {
        selectedWindow = selected;
        // The background only shows inside the padding, so just the border changes colour.
        setBackgroundResource(selected ? R.color.playwindow_selected_border : R.color.playwindow_border);
    }

    public boolean isSelectedWindow() {
        return selectedWindow;
    }

    /** Shows or hides the player's surface, e.g. while the screen is in the background. */
    public void showSurface(boolean show) {
        if (surfaceView != null) {
            // INVISIBLE keeps the surface's place in the layout; without a surface nothing
            // happens.
            surfaceView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
