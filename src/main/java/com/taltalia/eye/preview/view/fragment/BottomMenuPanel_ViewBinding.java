/*
 * Butter Knife binding for BottomMenuPanel. The constructor looks up each view in source by id,
 * casts it into the panel's fields, and attaches debounced click listeners that forward to
 * onViewClicked; unbind reverses this. The findRequired lookups throw if an id is absent, so the
 * layout must contain all of them. The three clicked views are kept in fields so that unbind can
 * detach their listeners. unbind works once, and a second call throws.
 */
package com.taltalia.eye.preview.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

public class BottomMenuPanel_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null here means the bindings are already gone.
     */
    private BottomMenuPanel target;

    /**
     * Views carrying click listeners, kept so that unbind can remove the listeners.
     */
    private View viewCollect;
    private View viewFaceRecognition;
    private View viewJumpPlayback;

    public BottomMenuPanel_ViewBinding(final BottomMenuPanel target, View source) {
        this.target = target;

        View view;
        target.rbMainStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_main_stream, "field 'rbMainStream'", RadioButton.class);
        target.rbSubStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_sub_stream, "field 'rbSubStream'", RadioButton.class);
        target.rbThirdStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_third_stream, "field 'rbThirdStream'", RadioButton.class);
        target.rgStreamGroup = Utils.findRequiredViewAsType(source, R.id.preview_rg_stream_group, "field 'rgStreamGroup'", RadioGroup.class);
        target.llStreamGroup = Utils.findRequiredViewAsType(source, R.id.preview_ll_menu_second_stream, "field 'llStreamGroup'", LinearLayout.class);
        // The collect icon is both a field and a click source, so it is fetched as a View, cast
        // separately and then wired.
        view = Utils.findRequiredView(source, R.id.preview_iv_menu_collect, "field 'ivCollect' and method 'onViewClicked'");
        target.ivCollect = Utils.castView(view, R.id.preview_iv_menu_collect, "field 'ivCollect'", ImageView.class);
        viewCollect = view;
        // DebouncingOnClickListener ignores rapid repeat clicks. All three buttons pass the
        // clicked view to the same onViewClicked, so one handler serves them all.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rbAutoLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_auto_light, "field 'rbAutoLight'", RadioButton.class);
        target.rbOpenLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_open_light, "field 'rbOpenLight'", RadioButton.class);
        target.rbCloseLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_close_light, "field 'rbCloseLight'", RadioButton.class);
        target.rgLightGroup = Utils.findRequiredViewAsType(source, R.id.preview_rg_smart_light_group, "field 'rgLightGroup'", RadioGroup.class);
        target.llMenuSecondLight = Utils.findRequiredViewAsType(source, R.id.preview_ll_menu_second_smart_light, "field 'llMenuSecondLight'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.preview_iv_menu_face_recognition, "field 'ivFaceRecognition' and method 'onViewClicked'");
        target.ivFaceRecognition = Utils.castView(view, R.id.preview_iv_menu_face_recognition, "field 'ivFaceRecognition'", ImageView.class);
        viewFaceRecognition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The playback button is only a click source and has no field on the panel.
        view = Utils.findRequiredView(source, R.id.preview_btn_menu_jump_playback, "method 'onViewClicked'");
        viewJumpPlayback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BottomMenuPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is set to null before the fields are cleared, so a repeat call fails at the check
        // above.
        this.target = null;

        target.rbMainStream = null;
        target.rbSubStream = null;
        target.rbThirdStream = null;
        target.rgStreamGroup = null;
        target.llStreamGroup = null;
        target.ivCollect = null;
        target.rbAutoLight = null;
        target.rbOpenLight = null;
        target.rbCloseLight = null;
        target.rgLightGroup = null;
        target.llMenuSecondLight = null;
        target.ivFaceRecognition = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // reference the panel.
        viewCollect.setOnClickListener(null);
        viewCollect = null;
        viewFaceRecognition.setOnClickListener(null);
        viewFaceRecognition = null;
        viewJumpPlayback.setOnClickListener(null);
        viewJumpPlayback = null;
    }
}
