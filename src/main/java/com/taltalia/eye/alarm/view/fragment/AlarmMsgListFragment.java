/*
 * Shows the alarm message list in a pull-to-refresh list with sticky headers, and hands querying,
 * deleting and read marking to AlarmMsgListPresenter. The presenter reports back through the
 * contract View methods such as showAlarmMsgListView and setListViewLoadMoreEnable. One
 * AlarmMsgFilter is shared by every query: it is reset to the current device id list before each
 * top refresh, replaced by the filter activity's result, and reused as-is for load-more. Tapping a
 * message opens a detail dialog, from which the user can jump through MainActivity to live preview
 * or playback of that alarm's channel.
 */
package com.taltalia.eye.alarm.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.Source.Date_Time;
import com.taltalia.eye.R;
import com.taltalia.eye.alarm.adapter.AlarmInfoAdapter;
import com.taltalia.eye.alarm.contract.AlarmMsgListContract;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.alarm.model.AlarmMsgListModel;
import com.taltalia.eye.alarm.presenter.AlarmMsgListPresenter;
import com.taltalia.eye.alarm.view.SelectAlarmMsgFilterActivity;
import com.taltalia.eye.device.view.SelectAlarmSettingChannelActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.Mode;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.event.AlarmPushEvent;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.eye.publico.widget.XRefreshView.listener.OnBottomLoadMoreTime;
import com.taltalia.eye.publico.widget.XRefreshView.listener.OnTopRefreshTime;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.publico.widget.stickyListHeaders.StickyListHeadersListView;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMsgListFragment extends TitlebarBaseFragment<AlarmMsgListPresenter> implements AlarmMsgListContract.View, View.OnClickListener {
    /**
     * Current list mode: initView sets it to Normal, setListener passes it to the adapter, and
     * setMode changes it later.
     */
    public Mode mMode;
    public Date_Time startTime, endTime;
    public Date_Time start = new Date_Time();
    private XRefreshView outRefreshView;
    /**
     * Item count from the latest scroll callback; the bottom check in setListener compares the
     * last visible position with it.
     */
    private int mTotalItemCount;
    /**
     * Filter shared by refresh, load-more and the filter activity round trip.
     */
    private AlarmMsgFilter mMsgFilter;
    private Date startTimeStr;
    private Date endTimeStr;
    /**
     * List the adapter is built over; new query results reach the adapter through setData, not
     * through this field.
     */
    private List<AlarmInfo> mAlarmInfoList = new ArrayList<>();
    private boolean noStop = false;
    private boolean isAllSelected = false;
    private StickyListHeadersListView lvAlarmInfo;
    private ImageView ivAlarmSetting;
    private ImageView ivSearch;
    private AlarmInfoAdapter mAdapter;
    private MainActivity mActivity;
    /**
     * Request code that onActivityResult matches to recognise the filter activity's result.
     */
    private static final int REQUEST_CODE_MSG_FILTER = 202;
    /**
     * The detail dialog most recently built by showAlarmMsgDetailDialog; the dialog's button
     * handlers dismiss it through this field.
     */
    private Dialog alertDialog;

    @Override
    public int getLayoutId() {
        return R.layout.alarm_fragment_alarm_msg_list;
    }

    @Override
    public AlarmMsgListPresenter createPresenter() {
        return new AlarmMsgListPresenter(new AlarmMsgListModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        outRefreshView = (XRefreshView) rootView.findViewById(R.id.out_refreshview);
        lvAlarmInfo = (StickyListHeadersListView) rootView.findViewById(R.id.lv_alarm);
        ivAlarmSetting = (ImageView) rootView.findViewById(R.id.iv_alarm_setting);
        ivSearch = (ImageView) rootView.findViewById(R.id.iv_search);

        // The left title button opens the drawer only when the host is MainActivity.
        setTitlebar(getString(R.string.alarmmanager_menu), R.drawable.selector_title_menu, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggleDrawer();
                }
            }
        });
        // The right title button asks for confirmation first; the presenter deletes all messages
        // only when OK is pressed.
        setTitlebarRightBtn(R.drawable.selector_delete_all, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDialog2 myDialog2 = new MyDialog2(mContext);
                myDialog2.setMessage(R.string.resure_delete_all);
                myDialog2.setPositiveClickListener(R.string.ok, new MyDialog2.onPositiveClickListener() {
                    @Override
                    public void onClick() {
                        myDialog2.dismiss();
                        getP().deleteAllAlarmMsg();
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
        });
        // Kept for fragment switching; both jump methods fetch it again if it is null.
        mActivity = (MainActivity) getActivity();
        mMode = Mode.Normal;

        // Starts empty; onRefresh and onHiddenChanged reset it and add the device ids before each
        // top query.
        mMsgFilter = new AlarmMsgFilter();

    }

    @Override
    public void setListener() {
        // Relies on initView having run, because mMode is set there and passed here.
        mAdapter = new AlarmInfoAdapter(getActivity(), mAlarmInfoList, mMode);
        // Selecting an item marks that position as read through the presenter, then opens the
        // detail dialog for it.
        mAdapter.setOnItemSelectorListener(new AlarmInfoAdapter.OnItemSelectClickListener() {
            @Override
            public void onItemSelected(int position, String typeName, AlarmInfo alarmInfo) {
                //设置已读
                getP().setReadMessage(position);
                showAlarmMsgDetailDialog(typeName, alarmInfo);
            }
        });
        lvAlarmInfo.setAdapter(mAdapter);
        // A long press asks to delete the pressed row; returning true consumes the event, so no
        // ordinary item click follows it.
        lvAlarmInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                final MyDialog2 myDialog2 = new MyDialog2(mContext);
                myDialog2.setMessage(R.string.resure_delete);
                myDialog2.setPositiveClickListener(R.string.ok, new MyDialog2.onPositiveClickListener() {
                    @Override
                    public void onClick() {
                        myDialog2.dismiss();
                        getP().deleteAlarmMsg(position);
                    }
                });
                myDialog2.setNegativeClickListener(R.string.cancel, new MyDialog2.onNegativeClickListener() {
                    @Override
                    public void onClick() {
                        myDialog2.dismiss();
                    }
                });
                myDialog2.show();
                return true;
            }
        });
        // A plain row click only marks the message as read.
        lvAlarmInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                getP().setReadMessage(position);
            }
        });
        lvAlarmInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int totalItemCount) {
                mTotalItemCount = totalItemCount;
            }
        });
        // Load-more stays off until a refresh returns at least 15 items (see
        // showAlarmMsgListView).
        outRefreshView.setPullLoadEnable(false);
        // Restores the header's last refresh time from the app-wide value that stopRefresh saves,
        // so it survives re-creation of this fragment.
        outRefreshView.restoreLastRefreshTime(AppVariate.alarmInfoLastRefreshTime);
        outRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull from the top discards any filter chosen in the filter activity and
                // queries all current devices again.
                mMsgFilter.reset();
                mMsgFilter.setQvDevIdList(DeviceManager.getQvDevIdList());

                getP().queryAlarmMsgList(true, mMsgFilter);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the filter unchanged and passes false, whereas the top refresh
                // and the filter result pass true.
                getP().queryAlarmMsgList(false, mMsgFilter);

            }
        });
        outRefreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                // A pull-down refresh may start only while the first row is visible.
                return lvAlarmInfo.getFirstVisiblePosition() == 0;
            }
        });
        outRefreshView.setOnBottomLoadMoreTime(new OnBottomLoadMoreTime() {
            @Override
            public boolean isBottom() {
                // Load-more may start only when the last row is visible; with 20 items that is
                // position 19.
                return lvAlarmInfo.getLastVisiblePosition() == mTotalItemCount - 1;
            }
        });
        // Starts the first query automatically, without a user pull.
        outRefreshView.setAutoRefresh(true);
        ivAlarmSetting.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        initTime();

    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment does not drive its lifecycle, so pause and resume are
        // called here by hand.
        if (hidden) {
            onPause();
        } else {
            // Each time the fragment becomes visible, it drops the old filter and queries all
            // current devices again.
            mMsgFilter.reset();
            mMsgFilter.setQvDevIdList(DeviceManager.getQvDevIdList());

            outRefreshView.startRefresh(false);
            getP().queryAlarmMsgList(true, mMsgFilter);

            onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data replaces the filter; a cancelled result keeps the
        // current filter and list.
        if (requestCode == REQUEST_CODE_MSG_FILTER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                noStop = true;
                outRefreshView.startRefresh(false);

                mMsgFilter = (AlarmMsgFilter) data.getParcelableExtra("alarmMsgFilter");

                getP().queryAlarmMsgList(true, mMsgFilter);
            }
        }
    }

    /**
     * Copies the date's Calendar fields into date_time in place, in the default time zone. The
     * month moves from Calendar's zero-based value to one-based, so March (Calendar.MONTH 2) is
     * stored as 3.
     */
    public void date2Date_Time(Date date, Date_Time date_time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        date_time.year = (short) cal.get(Calendar.YEAR);
        date_time.month = (short) (cal.get(Calendar.MONTH) + 1);
        date_time.day = (byte) cal.get(Calendar.DATE);
        date_time.hour = (byte) cal.get(Calendar.HOUR_OF_DAY);
        date_time.minute = (byte) cal.get(Calendar.MINUTE);
        date_time.second = (byte) cal.get(Calendar.SECOND);
        date_time.minsecond = (byte) cal.get(Calendar.MILLISECOND);

    }

    /**
     * Creates startTime with its time-of-day fields zeroed; setListener calls this again after
     * onDestroyView has cleared the field.
     */
    private void initTime() {
        startTime = new Date_Time();
        startTime.hour = 0;
        startTime.minute = 0;
        startTime.second = 0;
    }

    @Override
    public void onClick(View v) {
        // Compares view identity to tell the settings icon from the search icon.
        if (v == ivAlarmSetting) {
            startActivity(new Intent(getActivity(), SelectAlarmSettingChannelActivity.class));

        } else if (v == ivSearch) {
            jumpToSelectAlarmMsgFilterView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        startTime = null;
        endTime = null;
    }

    /**
     * Requires setListener to have created mAdapter. Switching to Normal clears the adapter and
     * shows the toolbar icons; any other mode hides them.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mMode == Mode.Normal) {
            mAdapter.clear();
            showNormalMode();
        } else {
            showEditMode();
        }
        mAdapter.setMode(mode);
    }

    /**
     * Hides the settings and search icons while in edit mode.
     */
    public void showEditMode() {
        ivAlarmSetting.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
    }

    public void showNormalMode() {
        ivAlarmSetting.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Only replaces this field; the adapter keeps the list it was built with.
     */
    @Override
    public void setAlarmMsgList(List<AlarmInfo> list) {
        mAlarmInfoList = list;
    }

    @Override
    public void showAlarmMsgListView(int type, List<AlarmInfo> alarmInfoList) {
        // An empty result shows a message but is still handed to the adapter, so the old rows are
        // replaced by an empty list.
        if (alarmInfoList.size() < 1) {
            showMessage(R.string.nodataerro);
        }
        mAdapter.setData(alarmInfoList);
        // 1 = refresh, 2 = load more
        switch (type) {
            case 2:
                stopRefresh();
                break;
            case 1:
                stopRefresh();
                outRefreshView.setPullLoadEnable(alarmInfoList.size() < 15 ? false : true);
                EventBus.getDefault().post(new AlarmPushEvent(false));
                break;
        }
    }

    /**
     * Saves the last refresh time for restoreLastRefreshTime in setListener, and stops a load-more
     * only while one is running.
     */
    private void stopRefresh() {
        LogUtil.e("stopRefresh");
        outRefreshView.clearOffset();
        outRefreshView.stopRefresh();
        AppVariate.alarmInfoLastRefreshTime = outRefreshView.getLastRefreshTime();
        if (outRefreshView.mPullLoading) {
            outRefreshView.stopLoadMore();
        }
    }

    @Override
    public void setListViewLoadMoreEnable(boolean enable) {
        // Called by the presenter; turning load-more off also tells the user there is no more
        // data.
        outRefreshView.setPullLoadEnable(enable);
        if (!enable)
            showMessage(R.string.general_no_more_data);
    }

    @Override
    public void showAlarmMsgDetailDialog(String typeName, AlarmInfo alarmInfo) {
        // Inflated without a parent and sized to three quarters of the screen width and a third of
        // its height; on a 1080x1920 screen that is 810x640.
        LinearLayout linearLayout = (LinearLayout) getInflater().inflate(R.layout.alarminfo_select_type_dialog, null);
        initDialogView(linearLayout, typeName, alarmInfo);

        alertDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        alertDialog.setContentView(linearLayout);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppVariate.getScreenWidth() * 3 / 4;
        params.height = AppVariate.getScreenHeight() / 3;
        window.setAttributes(params);

        alertDialog.show();
    }

    /**
     * Fills the dialog's title, time and description, and wires its preview, playback and cancel
     * buttons to the given alarm.
     */
    private void initDialogView(View view, String typeName, final AlarmInfo alarmInfo) {
        final TextView tvAlarmTitle = (TextView) view.findViewById(R.id.tv_dialog_alarm_title);
        TextView tvAlarmInfo = (TextView) view.findViewById(R.id.tv_dialog_alarmInfo);
        TextView tvPreview = (TextView) view.findViewById(R.id.tv_dialog_alarm_previewFrg);
        TextView tvPlayback = (TextView) view.findViewById(R.id.tv_dialog_alarm_playBackFrg);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_alarm_cancel);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_dialog_alarmTime);
        tvTime.setVisibility(View.VISIBLE);

        tvAlarmTitle.setText(getString(R.string.alarmmanager_menu));
        tvTime.setText(alarmInfo.getTime());

        // event 40 is an alarm-in port alarm
        boolean isPortAlarm = alarmInfo.getEvent() == 40;
        String str;
        // A port alarm is described by device name and input port instead of channel name, and its
        // preview and playback buttons are hidden below.
        if (isPortAlarm) {
            String inPort = QvAlarmCoreApi.getInstance().parseAlarmInPort(alarmInfo);
            str = QvDeviceCoreApi.getInstance().parseDeviceName(alarmInfo.getChName()) + " " + getString(R.string.dev_port) + " : " + inPort;
        } else {
            str = alarmInfo.getChName();
        }
        tvAlarmInfo.setText(str + " [" + typeName + "]");

        tvPreview.setVisibility(isPortAlarm ? View.GONE : View.VISIBLE);
        tvPlayback.setVisibility(isPortAlarm ? View.GONE : View.VISIBLE);

        // ClickFilter drops repeated taps on the same view id; a filtered tap returns before the
        // dialog is dismissed.
        tvPreview.setOnClickListener(v -> {
            if (ClickFilter.filter(v.getId())) return;
            alertDialog.dismiss();
            jumpToPreviewView(alarmInfo);
        });
        tvPlayback.setOnClickListener(v -> {
            if (ClickFilter.filter(v.getId())) return;
            alertDialog.dismiss();
            // Playback opens only in the callback that runs after the external storage permission
            // is granted.
            QvPermissionUtils.externalStorage(getActivity(), () -> jumpToPlaybackView(alarmInfo));
        });
        tvCancel.setOnClickListener(v -> {
            if (ClickFilter.filter(v.getId())) return;
            alertDialog.dismiss();
        });
    }

    /**
     * Checks the device, the channel and the preview permission, showing a message and stopping at
     * the first failure, then hands MainActivity a preview fragment for that single channel.
     */
    @Override
    public void jumpToPreviewView(AlarmInfo alarmInfo) {
        if (alarmInfo == null) return;
        if (mActivity == null) mActivity = (MainActivity) getActivity();

        String qvDevId = alarmInfo.getDevId();
        Device device = DeviceManager.getDevice(qvDevId);
        if (device == null) {
            showMessage(R.string.sdk_device_no_exist);
            return;
        }

        // The alarm's channel number is zero-based while DeviceManager expects one-based numbers,
        // so channel 0 is looked up as 1.
        Channel channel = DeviceManager.getChannel(qvDevId, alarmInfo.getChNum() + 1);
        if (channel == null) {
            showMessage(R.string.sdk_device_no_exist);
            return;
        }
        if (!device.getDevicePermissionInfo().allowPreview()) {
            showMessage(R.string.sdk_err_share_no_permission);
            return;
        }

        List<Channel> list = new ArrayList<>();
        list.add(channel);
        Fragment frament = new PreviewFragmentQv();
        Bundle data = new Bundle();
        data.putSerializable("devicelist", (Serializable) list);
        frament.setArguments(data);
        // App-wide flag set just before the switch, marking that preview was opened from this
        // list.
        AppVariate.isFromAlarmOrDeviceFrg = true;
        mActivity.switchPreviewFragment(frament);
    }

    /**
     * Runs the same device, channel and permission checks as jumpToPreviewView, but checks
     * playback permission.
     */
    @Override
    public void jumpToPlaybackView(AlarmInfo alarmInfo) {
        if (alarmInfo == null) return;
        if (mActivity == null) mActivity = (MainActivity) getActivity();

        String qvDevId = alarmInfo.getDevId();
        Device device = DeviceManager.getDevice(qvDevId);
        if (device == null) {
            showMessage(R.string.sdk_device_no_exist);
            return;
        }

        Channel channel = DeviceManager.getChannel(qvDevId, alarmInfo.getChNum() + 1);
        if (channel == null) {
            showMessage(R.string.sdk_device_no_exist);
            return;
        }

        if (!device.getDevicePermissionInfo().allowPlayback()) {
            showMessage(R.string.sdk_err_share_no_permission);
            return;
        }

        List<Channel> list = new ArrayList<>();
        list.add(channel);
        Fragment frament = new PlaybackFragmentQv();
        Bundle data = new Bundle();
        data.putSerializable("devicelist", (Serializable) list);
        // Passes the alarm time as a string for the playback fragment to use.
        data.putString("alarmTime", alarmInfo.getTime());
        frament.setArguments(data);
        mActivity.switchPlaybackFragment(frament);
    }

    @Override
    public void jumpToSelectAlarmMsgFilterView() {
        // Opens the filter activity in single-choice mode with the current filter; its result is
        // handled in onActivityResult.
        Intent intent = new Intent(getActivity(), SelectAlarmMsgFilterActivity.class);
        intent.putExtra("choiceMode", ChoiceMode.SINGLE);
        intent.putExtra("isFromAlarm", true);
        intent.putExtra("alarmMsgFilter", (Serializable) mMsgFilter);
        startActivityForResult(intent, REQUEST_CODE_MSG_FILTER);
    }

    /**
     * Creates an empty filter on first use, so callers never get null.
     */
    public AlarmMsgFilter getmMsgFilter() {
        if (mMsgFilter == null) {
            mMsgFilter = new AlarmMsgFilter();
        }
        return mMsgFilter;
    }

    /**
     * Replaces the shared filter, which the next load-more query uses until a top refresh resets
     * it.
     */
    public void setmMsgFilter(AlarmMsgFilter mMsgFilter) {
        this.mMsgFilter = mMsgFilter;
    }
}
