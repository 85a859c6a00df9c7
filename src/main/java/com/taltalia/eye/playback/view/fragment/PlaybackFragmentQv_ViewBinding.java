/*
 * Binds the playback fragment's own view fields to views found by id under the given root, after
 * the base play-window binding has bound the shared fields, and clears them again on unbind. The
 * constructor looks up each id and casts the view to the field's type;
 * Utils.findRequiredViewAsType throws if an id is missing under the root or the view has another
 * type, so a layout lacking any of these ids fails at bind time. unbind may run once per binding,
 * since the target reference is the only record that the fields are still bound.
 */
package com.taltalia.eye.playback.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv_ViewBinding;
import com.taltalia.eye.playback.widget.PlaybackLayout;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;

/**
 * Adds the playback screen's fields on top of the base play-window binding.
 */
public class PlaybackFragmentQv_ViewBinding extends PlayWindowBaseFragmentQv_ViewBinding {
    /**
     * Set by the constructor and set to null by unbind; null here means the bindings were already
     * cleared.
     */
    private PlaybackFragmentQv target;

    public PlaybackFragmentQv_ViewBinding(PlaybackFragmentQv target, View source) {
        // The base binding runs first, so the shared play-window fields are bound before these.
        super(target, source);

        this.target = target;

        target.llPlaybackLayout = Utils.findRequiredViewAsType(source, R.id.rl_playback, "field 'llPlaybackLayout'", PlaybackLayout.class);
        // Kept as a plain View, so no type is checked for this one.
        target.layoutTopIntervalBar = Utils.findRequiredView(source, R.id.playback_layout_top_interval_bar, "field 'layoutTopIntervalBar'");
        target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout_container, "field 'bottomMenuLayout'", ViewGroup.class);
        target.timeScaleShaft = Utils.findRequiredViewAsType(source, R.id.scalePanel, "field 'timeScaleShaft'", TimeScaleShaft.class);
        target.btnScaleAdjust = Utils.findRequiredViewAsType(source, R.id.scaleAdjustBtn, "field 'btnScaleAdjust'", Button.class);
        target.tvSearchParam = Utils.findRequiredViewAsType(source, R.id.playback_tv_search_param, "field 'tvSearchParam'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.playback_tv_speed, "field 'tvSpeed'", TextView.class);
        target.btnPause = Utils.findRequiredViewAsType(source, R.id.playback_btn_pause, "field 'btnPause'", Button.class);
        target.btnStopAll = Utils.findRequiredViewAsType(source, R.id.playback_btn_stop_all, "field 'btnStopAll'", Button.class);
        target.btnSound = Utils.findRequiredViewAsType(source, R.id.playback_btn_sound, "field 'btnSound'", Button.class);
        target.btnRecord = Utils.findRequiredViewAsType(source, R.id.playback_btn_record, "field 'btnRecord'", Button.class);
        target.btnWindow = Utils.findRequiredViewAsType(source, R.id.playback_btn_window, "field 'btnWindow'", Button.class);
        target.btnPicMode = Utils.findRequiredViewAsType(source, R.id.playback_btn_pic_mode, "field 'btnPicMode'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled before clearing, so a second unbind
        // finds null and throws instead of clearing twice.
        PlaybackFragmentQv target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llPlaybackLayout = null;
        target.layoutTopIntervalBar = null;
        target.bottomMenuLayout = null;
        target.timeScaleShaft = null;
        target.btnScaleAdjust = null;
        target.tvSearchParam = null;
        target.tvSpeed = null;
        target.btnPause = null;
        target.btnStopAll = null;
        target.btnSound = null;
        target.btnRecord = null;
        target.btnWindow = null;
        target.btnPicMode = null;

        // The base fields are cleared last, the reverse of the constructor's order.
        super.unbind();
    }
}
