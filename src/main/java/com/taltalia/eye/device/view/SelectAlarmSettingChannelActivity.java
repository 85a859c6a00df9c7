/*
 * Shows every known device as an expandable group of its channels so the user can open the alarm
 * settings of one channel. The presenter's device query in processLogic leads to
 * showQueryDeviceListSucceedView, which rebuilds the groups from DeviceManager through changeData
 * and hands them to the adapter; LoadDeviceReceiver triggers the same rebuild. Devices that are
 * cloud devices or support alarm input also get an extra alarm-input child. Tapping a child checks
 * the parent device's alarm permission and opens AlarmSettingDetailActivity. Expanding a group
 * collapses all others, and the selection callbacks keep selectedChannelList under a count limit.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.view.AlarmSettingDetailActivity;
import com.taltalia.eye.device.adapter.DeviceExpandListAdapter;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.device.model.SelectChannelModel;
import com.taltalia.eye.device.presenter.SelectChannelPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.DeviceFolder;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.listener.OnChannelSelectListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAlarmSettingChannelActivity extends TitlebarBaseActivity<SelectChannelPresenter>
        implements SelectChannelContract.View, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener, OnChannelSelectListener {

    /**
     * Filled in by SelectAlarmSettingChannelActivity_ViewBinding, which assigns the field
     * directly, so it has to stay non-private.
     */
    @BindView(R.id.device_elv_channel_list)
    ExpandableListView elvChannelList;

    /**
     * Created in setListener; changeData calls updateGroups on it, so setListener must run before
     * any device data is applied.
     */
    private DeviceExpandListAdapter mAdapter;

    private boolean isRegistered = false;     //标记是否已注册广播
    /**
     * Source of the folder names in showCollectDialog; an empty list yields a dialog with no
     * folder entries.
     */
    private List<DeviceFolder> folderList = new ArrayList<>();
    // 已选中的通道
    private List<Channel> selectedChannelList = new ArrayList<>();
    // 收藏了的通道列表
    private List<Channel> collectChannelList = new ArrayList<>();
    // 设备分组列表
    private List<Group> groupList = new ArrayList<>();
    // 收藏了的group列表
    private List<Group> collectGroupList = new ArrayList<>();
    /**
     * When true, onChannelSelected caps the selection at 4 channels instead of 64.
     */
    private boolean isForPlayback;          // 是否用于回放部分
    /**
     * When true, getIntentData skips copying the "selectDevs" preselection into
     * selectedChannelList.
     */
    private boolean isForAlarm;
    private ChoiceMode choiceMode;     //是单选 还是多选.
    /**
     * Replaced on each showCollectDialog call; the cancel button dismisses whichever dialog this
     * field holds at click time.
     */
    private Dialog alertDialog;
    private boolean checkZeroChannelAbility = false;

    private List<Channel> mIntentChannelList;   //传递进来的通道列表
    private HashMap<Integer, Channel> mChannelListHashMap;
    /**
     * Set by onGroupClick before the list toggles: the clicked index when the click will expand
     * the group, -1 when it will collapse it.
     */
    private int mExpandPos = -1;
    /**
     * Kept as a field so the button listeners of the name-input dialog can pass the dialog to
     * noClose.
     */
    private AlertDialog alertDialog2 = null;

    @Override
    public SelectChannelPresenter createPresenter() {
        // The presenter reports back through the SelectChannelContract.View methods of this
        // activity, such as showQueryDeviceListSucceedView.
        return new SelectChannelPresenter(new SelectChannelModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.alarm_settings));
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_select_alarm_channel;
    }

    /**
     * Reads the launch extras; without extras the mode falls back to SINGLE and nothing is
     * preselected.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            choiceMode = (ChoiceMode) intent.getExtras().getSerializable("choiceMode");    //是单选 还是多选.
            isForPlayback = intent.getBooleanExtra("isFromPlayback", false);
            isForAlarm = intent.getBooleanExtra("isFromAlarm", false);
            checkZeroChannelAbility = intent.getBooleanExtra("checkZeroChannelAbility", false);

            if (!isForAlarm){
                mIntentChannelList = (List<Channel>) intent.getSerializableExtra("selectDevs");
                initSelectedChannelList();
            }
            // Runs after the preselection copy, so single mode always starts with an empty
            // selection even when "selectDevs" was passed.
            if (choiceMode == ChoiceMode.SINGLE) {
                selectedChannelList.clear();
            }
        } else {
            choiceMode = ChoiceMode.SINGLE;    //是单选 还是多选.
        }
    }

    /**
     * Replaces rather than appends, so calling it again does not duplicate channels.
     */
    private void initSelectedChannelList() {
        selectedChannelList.clear();
        selectedChannelList.addAll(mIntentChannelList);
    }

    @Override
    public void setListener() {
        // The adapter is built in single-choice mode regardless of the choiceMode field.
        mAdapter = new DeviceExpandListAdapter(this, 20, ChoiceMode.SINGLE, 0);

        elvChannelList.setAdapter(mAdapter);
        mAdapter.setShowRightArrow(true);

        elvChannelList.setOnChildClickListener(this);
        elvChannelList.setOnGroupClickListener(this);
        elvChannelList.setOnGroupCollapseListener(this);
        elvChannelList.setOnGroupExpandListener(this);
    }

    @Override
    public void processLogic() {
        // The result arrives in showQueryDeviceListSucceedView.
        getP().queryDeviceList(true);
    }

    @Override
    public void showQueryDeviceListSucceedView(List<Device> list) {
        // The list passed in is not used; the rebuild reads DeviceManager directly, and it is
        // skipped once the activity is finishing.
        if (!isFinishing()) {
            applyDataChange();
        }
    }

    @Override
    public void showSelectChannelNumView(int channelNum) {
    }

    @Override
    public void showExceedNumLimitTip(int limit) {
        // 防止多次显示
        long now = System.currentTimeMillis();
        // Throttles the toast to one per second: with the last toast at 5000 ms, a call at 5800 ms
        // (difference 800) returns, while one at 6200 ms shows and records 6200; the first call
        // always shows because the field starts at 0.
        if (now - mLastExceedLimitTipTime <= 1000) {
            return;
        }
        mLastExceedLimitTipTime = now;
        ToastUtils.showS(String.format(getString(R.string.max_32), Integer.toString(limit)));
    }

    // 上一次提示已超过最大上限的时间，防止Toast重复显示
    private long mLastExceedLimitTipTime;

    /**
     * Returns only the first selected channel under the key "channel", so the selection must hold
     * at least one channel.
     */
    private void back(int code) {
        LogUtil.i("selectedChannelList.size=" + selectedChannelList.size());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", selectedChannelList.get(0));
        intent.putExtras(bundle);
        setResult(code, intent);
        finish();
    }

    // 切换数据
    public void changeData() {
        List<Device> deviceList = DeviceManager.getDeviceList();
        // Cleared first so that repeated rebuilds from the receiver or the query do not stack
        // duplicate groups.
        groupList.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            //显示全部设备，包括下面的通道
            Device device = deviceList.get(i);
            // Null entries in the device list are skipped rather than producing empty groups.
            if (device != null) {
                Group group = new Group(device);
                List<Channel> channels = DeviceManager.getChannelList(device.getuId());

                // The synthetic alarm-input child is added before the real channels, so it sits at
                // child index 0; it gets no select listener and is never matched against the
                // selection.
                if (device.isHsCloudDevice() || device.getDevAbility().isSupportAlarmIn()) {
                    // 报警输入通道
                    Channel channel = generateAlarmInChannel(device);
                    Child child = new Child(channel);
                    child.addParent(group);
                    group.addChildItem(child);
                }

                // Channels already present in selectedChannelList (by equals) start checked, and
                // the group's selected count is raised for each one.
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    Child child = new Child(channel);
                    child.setChannelSelectListener(this);
                    if (selectedChannelList.contains(channel)) {
                        child.setChecked(true, false);
                        group.addSelectedChildCount();
                    }
                    child.addParent(group);
                    group.addChildItem(child);
                }
                groupList.add(group);
            }
        }

        // The adapter receives the whole rebuilt groupList in one call.
        mAdapter.updateGroups(groupList);
    }

    /**
     * Builds a channel that exists only in this list, named "<device name>:" plus the alarm-input
     * label and typed as alarm input; it copies the device's uId, online state and cloud type so
     * that a click can turn it into a channel card like a real channel.
     */
    private Channel generateAlarmInChannel(Device device){
        Channel channel = new Channel();
        channel.setChanName(device.getDevName() + ":" + getString(R.string.channel_type4));
        channel.setChanType(Channel.CHANNEL_TYPE_ALARM_IN);
        channel.setuId(device.getuId());
        channel.setDevOnlineState(device.getDevOnlineState());
        channel.setCloudType(device.getCloudType());
        return channel;
    }

    /**
     * Single entry point for refreshes, shared by the query callback and the broadcast receiver.
     */
    public void applyDataChange() {
        changeData();
    }

    public class LoadDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("BroadcastReceiver onReceive");
            // Each broadcast triggers a full rebuild of the groups.
            applyDataChange();
        }
    }

    /**
     * 收藏
     */
    private void collectDevice() {
        // The collect dialog opens only when at least one channel is selected; otherwise a toast
        // asks the user to pick one first.
        if (!selectedChannelList.isEmpty()) {
            showCollectDialog();
        } else {
            ToastUtils.showS(R.string.selector_dev_first);
        }
    }

    private void showCollectDialog() {
        // Index i of folderNames matches index i of folderList.
        String[] folderNames = new String[folderList.size()];
        for (int i = 0; i < folderList.size(); i++) {
            DeviceFolder deviceFolder = folderList.get(i);
            folderNames[i] = deviceFolder.getName();
        }
        LinearLayout collectDialog = (LinearLayout) getInflater().inflate(R.layout.collect_dialog, null);
        ImageView addFolder = (ImageView) collectDialog.findViewById(R.id.iv_collect_title_addfolder);
        TextView cancelCollect = (TextView) collectDialog.findViewById(R.id.cancel_collect);
        // Dismisses the field alertDialog, which by the time of a click is the dialog created
        // further down in this call.
        cancelCollect.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        addFolder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showInputDialog();
            }
        });
        ListView favorateList = (ListView) collectDialog.findViewById(R.id.collect_folder_list);
        setFolderList(favorateList, folderNames);
        alertDialog = new Dialog(this, R.style.CustomDialogTheme);
        alertDialog.setContentView(collectDialog);

        // Places the dialog at the bottom of the screen, full width and as tall as its content.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        alertDialog.show();
    }

    public void setFolderList(ListView favorateList, String[] folderNames) {
    }

    private void showInputDialog() {
        LinearLayout inputDialog = (LinearLayout) getInflater().inflate(R.layout.input, null);
        // The layout is expected to have the EditText as its first child.
        final EditText et = (EditText) inputDialog.getChildAt(0);

        alertDialog2 = new AlertDialog.Builder(this).setTitle(getString(R.string.input_name)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name writes false into mShowing through noClose and shows a toast; a
                // non-empty name needs no further step here.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    noClose(alertDialog2, false);
                    ToastUtils.showS(R.string.favorite_empty);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Writes true back into mShowing, which undoes an earlier false left by the
                // positive button.
                noClose(alertDialog2, true);
            }
        }).setView(inputDialog).create();
        alertDialog2.getWindow().setGravity(Gravity.CENTER);
        alertDialog2.show();
    }

    /**
     * Asks for confirmation; on OK it dismisses the prompt, reopens the collect dialog and
     * rebuilds the channel list.
     */
    protected void deleteFolder(String folderName, final Context context) {
        final MyDialog2 myDialog2 = new MyDialog2(mContext);
        myDialog2.setMessage(R.string.resure_delete);
        myDialog2.setPositiveClickListener(R.string.ok, new MyDialog2.onPositiveClickListener() {
            @Override
            public void onClick() {
                SpUtil.getInstance(context).getUserName();
                myDialog2.dismiss();
                showCollectDialog();
                changeData();
            }
        });
        myDialog2.setNegativeClickListener(R.string.cancel, new MyDialog2.onNegativeClickListener() {
            @Override
            public void onClick() {
                myDialog2.dismiss();
            }
        });
        myDialog2.show();

    }

    /**
     * 通过反射修改mShowing，控制点击按钮后对话框是否关闭
     *
     * @param dialog
     * @param show
     */
    public void noClose(Dialog dialog, boolean show) {
        try {
            // The field is looked up on the direct superclass of the dialog's runtime class, which
            // for an android.app.AlertDialog is Dialog; if the lookup or the write fails, the
            // stack trace is printed and the dialog is left unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, show);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChannelSelected(Channel channel) {
        // Limit is 4 for playback and 64 otherwise; for example, with 4 channels already selected
        // in playback, a fifth attempt shows the limit toast for 4, returns false and leaves the
        // list unchanged.
        int maxChannelCount = isForPlayback ? 4 : 64;
        if(selectedChannelList.size() < maxChannelCount){
            selectedChannelList.add(channel);
            return true;
        }else{
            showExceedNumLimitTip(maxChannelCount); //提示已超过上限
            return false;
        }
    }

    @Override
    public void onChannelUnselected(Channel channel) {
        // Removes the first equal channel; a channel that was never selected is ignored.
        selectedChannelList.remove(channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegistered) {
            isRegistered = false;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        //关闭其他组
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                elvChannelList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Child child = mAdapter.getChild(groupPosition, childPosition);
        Device parentDevice = child.getParentDevice();
        // A child without a parent device is logged and the click is ignored.
        if (parentDevice == null) {
            LogUtil.e("parent data error ");
            return false;
        }

        // Shared devices without alarm permission show a message instead of opening the detail
        // screen.
        if (!parentDevice.getDevicePermissionInfo().allowAlarm()){
            showMessage(R.string.sdk_err_share_no_permission);
            return false;
        }

        Channel channel = child.getChannel();
        Intent intent = new Intent(this, AlarmSettingDetailActivity.class);
        // The detail screen receives the channel as a channel card, including the synthetic
        // alarm-input channel.
        intent.putExtra("channel_card", channel.convertChannelCard());
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // isGroupExpanded is read before the list applies the click, so "not expanded" means this
        // click is about to expand the group.
        if (!elvChannelList.isGroupExpanded(groupPosition)) {
            mExpandPos = groupPosition;
        } else {
            mExpandPos = -1;
        }

        // Returning false lets the list perform its default expand or collapse, which in turn
        // calls onGroupExpand or onGroupCollapse.
        return false;
    }
}
