/*
 * The alarm push settings screen for one channel. initView resolves the channel from the card: the
 * stored one if it exists, otherwise one built from the card. setListener and processLogic then
 * wire the controls and start two queries, one for the push state and one for the supported event
 * types. User actions go to the presenter, which updates the switch, the select-all box and the
 * list through the view methods.
 */
package com.taltalia.eye.alarm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.adapter.AlarmEventAdapter;
import com.taltalia.eye.alarm.contract.AlarmSettingDetailContract;
import com.taltalia.eye.alarm.entity.AlarmEvent;
import com.taltalia.eye.alarm.model.AlarmSettingDetailModel;
import com.taltalia.eye.alarm.presenter.AlarmSettingDetailPresenter;
import com.taltalia.eye.device.entity.card.ChannelCard;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvlib.util.ClickFilter;

import java.util.List;

/**
 * Alarm push settings of one channel (extra "channel_card"): the push switch and the event types
 * to be pushed, saved together.
 */
public class AlarmSettingDetailActivity extends TitlebarBaseActivity<AlarmSettingDetailPresenter>
        implements AlarmSettingDetailContract.View {
    @BindView(R.id.alarm_sw_push)
    Switch swPush;
    @BindView(R.id.alarm_cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.alarm_lv_event)
    ListView lvEvent;
    @BindView(R.id.alarm_btn_save)
    Button btnSave;

    /**
     * Null only when initView found no card. The later setup steps test this field to skip their
     * work.
     */
    private Channel mChannel;
    /**
     * Created only when a card is present; the list view reads its rows from it.
     */
    private AlarmEventAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.alarm_activity_alarm_setting_detail;
    }

    @Override
    public AlarmSettingDetailPresenter createPresenter() {
        return new AlarmSettingDetailPresenter(new AlarmSettingDetailModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without the card there is no channel to configure, so the screen reports a parameter
        // error and closes.
        ChannelCard card = getIntent().getParcelableExtra("channel_card");
        if (card == null) {
            showMessage(R.string.general_param_error);
            finish();
            return;
        }
        // The stored channel carries the device's credentials; the alarm-in channel (type 5) is
        // built by the channel list and exists only in the card.
        if (card.getChannelType() != Channel.CHANNEL_TYPE_ALARM_IN) {
            mChannel = DeviceManager.getChannel(card.getuId(), card.getChannelNo());
        }
        // This covers both the alarm-in case and a channel missing from DeviceManager.
        if (mChannel == null) {
            mChannel = card.convertToChannel();
        }
        // The title comes from the card even when the channel itself was looked up in
        // DeviceManager.
        setTitlebar(card.getChanName());
        mAdapter = new AlarmEventAdapter(this);
        lvEvent.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        // initView returned early without a card, so there is nothing to wire while the activity
        // finishes.
        if (mChannel == null) {
            return;
        }
        // A click listener fires after the switch has toggled, so isChecked already holds the
        // user's new choice; the same holds for the select-all box.
        swPush.setOnClickListener(v -> getP().switchPushState(swPush.isChecked()));
        cbSelectAll.setOnClickListener(v -> getP().switchAllSelectAlarmTypeState(cbSelectAll.isChecked()));
        // A row tap goes to the presenter by position; the check box in the row does not handle
        // the tap itself.
        lvEvent.setOnItemClickListener((parent, view, position, id) -> getP().clickAlarmEventListItem(position));
    }

    @Override
    public void processLogic() {
        if (mChannel == null) {
            return;
        }
        // One loading indicator covers both queries, which are started back to back without
        // waiting for each other.
        showLoading();
        // The push-state query uses the nullable push channel number, while the event query takes
        // the whole channel.
        getP().queryAlarmPushState(mChannel.getuId(), getPushChannelNo());
        getP().queryAlarmEventList(mChannel);
    }

    /**
     * The alarm-in channel's settings are the device's own, asked without a channel.
     */
    private Integer getPushChannelNo() {
        // For example, a camera channel 3 gives 3, while an alarm-in channel gives null whatever
        // its own number is.
        return mChannel.getChanType() == Channel.CHANNEL_TYPE_ALARM_IN ? null : mChannel.getChannelNo();
    }

    @OnClick(R.id.alarm_btn_save)
    public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) {
            return;
        }
        // Saving reads mChannel at tap time, so it uses any channel replaced through
        // refreshLocalData.
        getP().updateAlarmSetting(mChannel, getPushChannelNo());
    }

    @Override
    public void showAlarmEventListView(List<AlarmEvent> alarmEventList) {
        // The adapter replaces a null list with an empty one, so the list simply clears.
        mAdapter.setData(alarmEventList);
    }

    @Override
    public void showAllSelectAlarmTypeView(boolean isAllSelect) {
        // setChecked only reflects the state, so the select-all click listener is not triggered
        // again.
        cbSelectAll.setChecked(isAllSelect);
    }

    @Override
    public void showAlarmPushStateView(boolean isEnable) {
        swPush.setChecked(isEnable);
    }

    @Override
    public void refreshLocalData(Channel channel) {
        // Replaces the channel held by the screen, so later saves and lookups use the refreshed
        // one.
        mChannel = channel;
    }
}
