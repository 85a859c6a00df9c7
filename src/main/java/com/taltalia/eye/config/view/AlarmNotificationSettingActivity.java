/*
 * Mirrors three boolean preferences in three check boxes. initView copies the stored values from
 * SpUtil into the boxes, and setListener ties each box to its own setter. There is no presenter
 * and no save button.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.widget.CheckBox;

import butterknife.BindView;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.util.SpUtil;

/**
 * In-app alarm notification settings for systems without notification channels: vibration,
 * sound and do-not-disturb. Each box is stored as soon as it changes.
 */
public class AlarmNotificationSettingActivity extends TitlebarBaseActivity {

    @BindView(R.id.config_cb_vibration) CheckBox cbVibration;
    @BindView(R.id.config_cb_notification_sound) CheckBox cbNotificationSound;
    @BindView(R.id.config_cb_no_disturb) CheckBox cbNoDisturb;

    @Override public int getLayoutId() {
        return R.layout.config_activity_alarm_notification_setting;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.config_alarm_notification));
        SpUtil sp = SpUtil.getInstance();
        // These calls only set the shown state; writing back is done solely by the listeners
        // attached in setListener.
        cbVibration.setChecked(sp.getVibration());
        cbNotificationSound.setChecked(sp.getNotificationSound());
        cbNoDisturb.setChecked(sp.getNoDisturb());
    }

    @Override public void setListener() {
        SpUtil sp = SpUtil.getInstance();
        // Each listener writes a single key, so toggling vibration leaves the sound and
        // do-not-disturb values untouched.
        cbVibration.setOnCheckedChangeListener((v, isChecked) -> sp.setVibration(isChecked));
        cbNotificationSound.setOnCheckedChangeListener((v, isChecked) -> sp.setNotificationSound(isChecked));
        cbNoDisturb.setOnCheckedChangeListener((v, isChecked) -> sp.setNoDisturb(isChecked));
    }
}
