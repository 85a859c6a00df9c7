/*
 * Lets the user tick channels of one device in a multiple-choice list and hands the ticked
 * channels back to the caller. initView reads the device and any earlier selection from the
 * intent. processLogic builds the list once a device is known. The titlebar save button collects
 * the ticked rows in list order. Row i of the ListView always stands for mChannelList.get(i), so
 * both are filled together in showFaceDevChannelListView.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.SelectFaceChannelContract;
import com.taltalia.eye.device.model.SelectFaceChannelModel;
import com.taltalia.eye.device.presenter.SelectFaceChannelPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks channels of one face device. Returns result code 1 with the picked channels in
 * "selectChannels".
 */
public class SelectFaceChannelActivity extends TitlebarBaseActivity<SelectFaceChannelPresenter> implements SelectFaceChannelContract.View {
    /**
     * Equals Activity.RESULT_FIRST_USER, so callers must test for this value rather than
     * RESULT_OK; it is set only when at least one channel was picked.
     */
    public static final int RESULT_CODE_SELECTED = 1;

    private ListView lvChannel;
    private Device mDevice;
    /**
     * Channels in row order, refilled in place so positions stay aligned with the adapter built
     * from the same loop.
     */
    private final List<Channel> mChannelList = new ArrayList<>();
    /**
     * Channels that arrive ticked; matched later with contains, so a match depends on
     * Channel.equals, not on identity.
     */
    private List<Channel> mSelectChannels;

    @Override
    public SelectFaceChannelPresenter createPresenter() {
        return new SelectFaceChannelPresenter(new SelectFaceChannelModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_select_face_channel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.device_select_channel));
        setTitlebarRightBtn(R.drawable.selector_devadd_save, v -> showSelectChannelCompletedView());
        lvChannel = findViewById(R.id.device_lv_face_channel);
        // Multiple-choice mode is what lets setItemChecked and isItemChecked keep more than one
        // row ticked.
        lvChannel.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Intent intent = getIntent();
        mDevice = (Device) intent.getSerializableExtra("device");
        // Unchecked cast: the caller must put a List of Channel under "selectChannels", the same
        // key this screen returns its result under.
        mSelectChannels = (List<Channel>) intent.getSerializableExtra("selectChannels");
        if (mSelectChannels == null) {
            mSelectChannels = new ArrayList<>();
        }
    }

    @Override
    public void processLogic() {
        // With no device there is nothing to list, so the screen closes without calling setResult
        // and the caller gets RESULT_CANCELED.
        if (mDevice == null) {
            finish();
            return;
        }
        showFaceDevChannelListView(mDevice);
    }

    @Override
    public void showFaceDevChannelListView(Device device) {
        // The cached device has the current channel names; the passed one is the fallback.
        List<Channel> channels = DeviceManager.getChannelList(device.getuId());
        mChannelList.clear();
        // An empty cache list falls back to the device's own list; for example, if DeviceManager
        // has no channels for this uid, the rows come from device.getChannelList().
        mChannelList.addAll(channels.isEmpty() ? device.getChannelList() : channels);
        List<String> names = new ArrayList<>();
        for (Channel channel : mChannelList) {
            names.add(channel.getChanName());
        }
        lvChannel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Restores earlier ticks: a channel from the incoming selection is checked again wherever
        // it now sits in the list.
        for (int i = 0; i < mChannelList.size(); i++) {
            lvChannel.setItemChecked(i, mSelectChannels.contains(mChannelList.get(i)));
        }
    }

    @Override
    public void showSelectChannelCompletedView() {
        ArrayList<Channel> selected = new ArrayList<>();
        for (int i = 0; i < mChannelList.size(); i++) {
            if (lvChannel.isItemChecked(i)) {
                selected.add(mChannelList.get(i));
            }
        }
        // An empty pick keeps the screen open with a prompt, so the caller never receives an empty
        // list.
        if (selected.isEmpty()) {
            showMessage(R.string.selector_dev_first);
            return;
        }
        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra; ArrayList is Serializable.
        intent.putExtra("selectChannels", (Serializable) selected);
        setResult(RESULT_CODE_SELECTED, intent);
        finish();
    }
}
