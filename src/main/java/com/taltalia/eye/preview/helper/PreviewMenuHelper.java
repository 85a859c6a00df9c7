/*
 * Wires the preview menu views to PreviewFragmentQv and its presenter, and shows presenter state
 * back on them. bindMenuViews walks fixed id tables under a root and attaches click or touch
 * listeners, skipping ids that root lacks, so one call serves a button column and another serves a
 * separate second-menu tree. Taps go to onMenuClick or straight to presenter switches; the
 * presenter then reports through the listener from createStateListener, which updates every root
 * it was given. Each id table is parallel by index to its value table, so their orders must stay
 * aligned.
 */
package com.taltalia.eye.preview.helper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

/**
 * What the preview menus (BottomMenuPanel in portrait, VerticalMenuLayout in landscape) share: the
 * same button and choice ids routed to the presenter, the second menus (0 window count, 1 stream,
 * 2 PTZ lens, 3 smart light) and a listener that shows the states on the buttons.
 */
public class PreviewMenuHelper {
    /**
     * Parallel to WINDOW_IDS: index i of one matches index i of the other, e.g. index 2 is the
     * 9-window button.
     */
    private static final int[] WINDOW_NUMS = {1, 4, 9, 16};
    private static final int[] WINDOW_IDS = {R.id.preview_rb_window_1, R.id.preview_rb_window_4,
            R.id.preview_rb_window_9, R.id.preview_rb_window_16};
    /** Stream types 1 main, 2 sub, 3 third. */
    private static final int[] STREAM_IDS = {R.id.preview_rb_main_stream, R.id.preview_rb_sub_stream,
            R.id.preview_rb_third_stream};
    /**
     * Indexed by stream type minus one, the same as STREAM_IDS.
     */
    private static final int[] STREAM_NAMES = {R.string.preview_stream_main, R.string.preview_stream_sub,
            R.string.preview_stream_third};
    /** Smart light modes 0 auto, 1 on, 2 off. */
    private static final int[] LIGHT_IDS = {R.id.preview_rb_auto_light, R.id.preview_rb_open_light,
            R.id.preview_rb_close_light};
    /**
     * All lens buttons share one touch listener; executeCommand tells them apart by the view it is
     * given.
     */
    private static final int[] LENS_IDS = {R.id.reduce_focal_length, R.id.add_focal_length, R.id.reduce_focus,
            R.id.add_focus, R.id.reduce_aperture, R.id.add_aperture};
    private static final int[] MENU_IDS = {R.id.preview_tv_menu_play, R.id.preview_tv_menu_sound,
            R.id.preview_tv_menu_talk, R.id.preview_tv_menu_record, R.id.preview_tv_menu_snapshot,
            R.id.preview_tv_menu_stream, R.id.preview_tv_menu_ptz, R.id.preview_tv_menu_light,
            R.id.preview_tv_menu_alarm_out, R.id.preview_tv_menu_corridor};
    /** Second menu roots by type. */
    private static final int[] SECOND_MENU_IDS = {R.id.preview_ll_menu_second_window,
            R.id.preview_ll_menu_second_stream, R.id.preview_ll_menu_second_ptz,
            R.id.preview_ll_menu_second_smart_light};
    /**
     * Public so the landscape menu can inflate all four into its popup; the order matches
     * SECOND_MENU_IDS, so index equals menu type.
     */
    public static final int[] SECOND_MENU_LAYOUTS = {R.layout.preview_layout_menu_window,
            R.layout.preview_layout_menu_stream, R.layout.preview_layout_ptz_lens,
            R.layout.preview_layout_menu_light};

    /**
     * Routes the menu buttons, window/stream/light choices and lens buttons found under root.
     */
    public static void bindMenuViews(final PreviewFragmentQv f, View root, LensTouchListener lensListener) {
        // Only views found under root are bound, so a root holding just the second menus leaves
        // the main buttons untouched.
        for (int id : MENU_IDS) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(view -> onMenuClick(f, view));
            }
        }
        for (int i = 0; i < WINDOW_IDS.length; i++) {
            // Copied into a final local per pass so each lambda keeps its own count.
            final int windowNum = WINDOW_NUMS[i];
            // changeWindowNum has the menu of the current orientation switch the grid
            setClick(root, WINDOW_IDS[i], v -> f.changeWindowNum(windowNum));
        }
        for (int i = 0; i < STREAM_IDS.length; i++) {
            // Button i asks for stream type i + 1, e.g. the sub stream button at index 1 asks for
            // type 2.
            final int streamType = i + 1;
            setClick(root, STREAM_IDS[i], v -> {
                // the choice shows once the device took it (showStreamSwitchView)
                Channel channel = f.getVideoPlayer().getChannel(f.getPlayWindow().getCurrentPosition());
                // Re-checks the current stream's button first, undoing the check the tap itself
                // made; with no channel the type is 0, which maps to index -1 and clears the
                // group.
                checkStream((View) v.getParent(), channel == null ? 0 : channel.getPreviewStream());
                f.getP().streamSwitch(streamType);
            });
        }
        for (int i = 0; i < LIGHT_IDS.length; i++) {
            // The button index is the mode itself, so index 1 asks for mode 1.
            final int mode = i;
            setClick(root, LIGHT_IDS[i], v -> {
                // the choice shows once the device took it (showSmartLightSwitchView)
                int pos = f.getPlayWindow().getCurrentPosition();
                // Same undo for the light: the selected window's current mode is checked again
                // before the request goes out.
                checkLight((View) v.getParent(), f.getVideoPlayer().getSmartList().get(pos, 0));
                f.getP().smartLightSwitch(mode);
            });
        }
        // Touch rather than click, so a lens command can run for as long as the finger stays down.
        for (int id : LENS_IDS) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnTouchListener(lensListener);
            }
        }
    }

    private static void setClick(View root, int id, View.OnClickListener listener) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * One tap of a main menu button, or of the face / playback buttons of the bottom panel.
     */
    public static void onMenuClick(PreviewFragmentQv f, View v) {
        // A filtered tap returns before refreshDelay, so it does not keep the menus up any longer.
        if (ClickFilter.filter(v.getId())) {
            return;
        }
        // the menus in use stay up another 5 s
        f.refreshDelay();
        // The face and playback ids are handled here because the bottom panel routes its taps to
        // this method; any other id only refreshes the delay.
        switch (v.getId()) {
            case R.id.preview_tv_menu_play:
                // Toggles on the window's current state: when all are stopped it plays all and
                // hides the stop icon, otherwise it stops all and shows it.
                if (f.getPlayWindow().isAllStop()) {
                    f.getP().allPlaySwitch();
                    f.showAllStopIconView(false);
                } else {
                    // channels stay and are marked stopped, "play all" starts them again
                    f.getP().allStopSwitch(true, false);
                    f.showAllStopIconView(true);
                }
                break;
            case R.id.preview_tv_menu_sound:
                f.getP().audioSwitch();
                break;
            case R.id.preview_tv_menu_talk:
                f.getP().talkSwitch();
                break;
            case R.id.preview_tv_menu_record:
                f.getP().recordSwitch();
                break;
            case R.id.preview_tv_menu_snapshot:
                f.getP().snapshotSwitch();
                break;
            case R.id.preview_tv_menu_stream:
                f.getP().streamMenuSwitch();
                break;
            case R.id.preview_tv_menu_ptz:
                f.getP().ptzModeSwitch();
                break;
            case R.id.preview_tv_menu_light:
                f.getP().smartLightMenuSwitch();
                break;
            case R.id.preview_tv_menu_alarm_out:
                f.getP().alarmOutputSwitch();
                break;
            case R.id.preview_tv_menu_corridor:
                f.getP().corridorModeSwitch();
                break;
            case R.id.preview_iv_menu_face_recognition:
                f.getP().faceMenuSwitch();
                break;
            case R.id.preview_btn_menu_jump_playback:
                f.getP().previewJumpPlaybackSwitch();
                break;
            default:
                break;
        }
    }

    /** Shows the second menu of the type (unknown types show the window count) and hides the rest. */
    public static void showSecondMenu(View root, int menuType) {
        // A type of 5 or -1 shows menu 0.
        int shown = menuType >= 0 && menuType < SECOND_MENU_IDS.length ? menuType : 0;
        for (int i = 0; i < SECOND_MENU_IDS.length; i++) {
            // Missing roots are skipped, so a tree holding only some of the second menus works.
            View v = root.findViewById(SECOND_MENU_IDS[i]);
            if (v != null) {
                v.setVisibility(i == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void checkWindow(View root, int windowNum) {
        // Starts at -1, so a count not in the table, e.g. 6, keeps -1 and check clears the group
        // instead of checking a wrong button.
        int index = -1;
        for (int i = 0; i < WINDOW_NUMS.length; i++) {
            if (WINDOW_NUMS[i] == windowNum) {
                index = i;
            }
        }
        check(root, R.id.preview_ll_menu_second_window, WINDOW_IDS, index);
    }

    public static void checkStream(View root, int streamType) {
        // Type 1 maps to index 0; type 0 gives -1 and clears the group.
        check(root, R.id.preview_rg_stream_group, STREAM_IDS, streamType - 1);
    }

    public static void checkLight(View root, int mode) {
        check(root, R.id.preview_rg_smart_light_group, LIGHT_IDS, mode);
    }

    /** Checks the button at index (none when out of range) without firing a click. */
    private static void check(View root, int groupId, int[] ids, int index) {
        // A null root is a no-op, e.g. the landscape popup frame before attachFragment has built
        // it.
        if (root == null) {
            return;
        }
        RadioGroup group = root.findViewById(groupId);
        if (group == null) {
            return;
        }
        // The cast assumes every id in ids lies inside the group found under groupId.
        if (index >= 0 && index < ids.length) {
            ((RadioButton) group.findViewById(ids[index])).setChecked(true);
        } else {
            group.clearCheck();
        }
    }

    /**
     * Shows the states on the buttons under the given roots (a menu and its second menus).
     */
    public static SimpleOperationListener createStateListener(final PreviewFragmentQv f, final View... roots) {
        // Each callback walks all roots, since the landscape menu passes its column and its popup
        // frame as two separate trees.
        return new SimpleOperationListener() {
            @Override
            public void operateCloseOrPlay(boolean isPlay) {
                for (View root : roots) {
                    TextView play = root.findViewById(R.id.preview_tv_menu_play);
                    if (play != null) {
                        // The label names the next action: while playing it offers stop all,
                        // otherwise play all.
                        play.setText(isPlay ? R.string.preview_menu_stop_all : R.string.preview_menu_play_all);
                    }
                }
            }

            @Override
            public void operateSound(boolean isOpen) {
                select(R.id.preview_tv_menu_sound, isOpen);
            }

            @Override
            public void operateRecord(boolean isOpen) {
                select(R.id.preview_tv_menu_record, isOpen);
            }

            @Override
            public void operateMic(boolean isOpen) {
                select(R.id.preview_tv_menu_talk, isOpen);
            }

            @Override
            public void operateStreamType(int streamType) {
                for (View root : roots) {
                    TextView stream = root.findViewById(R.id.preview_tv_menu_stream);
                    if (stream != null) {
                        // Types outside 1 to 3, e.g. 0, show the generic stream label.
                        stream.setText(streamType >= 1 && streamType <= STREAM_NAMES.length
                                ? STREAM_NAMES[streamType - 1] : R.string.preview_menu_stream);
                    }
                    checkStream(root, streamType);
                }
            }

            /** Checks the count and switches the grid to it. */
            @Override
            public void operateWhichCheck(int windowNum) {
                for (View root : roots) {
                    checkWindow(root, windowNum);
                }
                // The presenter is asked only when the count differs from the grid's, so reporting
                // the current count does not switch it again.
                if (windowNum != f.getPlayWindow().getWindowNum()) {
                    f.getP().windowNumChangeSwitch(windowNum);
                }
            }

            @Override
            public void operateLight(int mode) {
                for (View root : roots) {
                    checkLight(root, mode);
                }
            }

            @Override
            public void operateCorridorMode(boolean isCorridor) {
                select(R.id.preview_tv_menu_corridor, isCorridor);
            }

            @Override
            public void operateSetAlarmOutMode(QvAlarmOut alarmOut) {
                // Not a display update: the alarm-out choice goes straight back to the presenter.
                f.getP().setAlarmOutConfig(alarmOut);
            }

            @Override
            public void operateCloudMode(boolean isPtz) {
                select(R.id.preview_tv_menu_ptz, isPtz);
            }

            // Sets the selected flag on the view with this id in every root that has one.
            private void select(int id, boolean selected) {
                for (View root : roots) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setSelected(selected);
                    }
                }
            }
        };
    }

    /**
     * Lens buttons: the command runs while held (executeCommand with isStart false), stop is sent
     * on release (isStart true).
     */
    public static class LensTouchListener implements View.OnTouchListener {
        /**
         * The button whose command is running; at most one is held at a time.
         */
        private final PreviewFragmentQv mFragment;
        private View mHeld;

        public LensTouchListener(PreviewFragmentQv fragment) {
            mFragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press first stops any command still held, so two lens commands never
                    // run together.
                    release();
                    mHeld = v;
                    mFragment.executeCommand(v, false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    release();
                    break;
                default:
                    break;
            }
            // Always consumes the event, so the lens buttons get no click or press handling of
            // their own.
            return true;
        }

        /** Stops a lens command still running, e.g. when its menu goes away. */
        public void release() {
            if (mHeld != null) {
                // Cleared before executeCommand, so a release that re-enters here finds null and
                // does not send stop twice.
                View held = mHeld;
                mHeld = null;
                mFragment.executeCommand(held, true);
            }
        }
    }
}
