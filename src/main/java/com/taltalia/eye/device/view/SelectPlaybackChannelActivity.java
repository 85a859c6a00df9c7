/*
 * Lets the user pick camera channels, grouped under their devices in an expandable list, and hands
 * the picks back to the calling screen as an activity result. Intent extras choose single or
 * multiple choice, set the playback and alarm flags and give an initial selection. The presenter's
 * device query then leads to applyDataChange, which rebuilds the adapter's groups from
 * DeviceManager and refreshes the count on the confirm button. Child items report checks through
 * onChannelSelected and onChannelUnselected, which edit the shared selectedChannelList under a cap
 * of 4 or 64 channels, and toPreview returns that list and finishes. The window is resized into a
 * bottom or left panel covering three fifths of the screen.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.DeviceExpandListAdapter;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.device.model.SelectChannelModel;
import com.taltalia.eye.device.presenter.SelectChannelPresenter;
import com.taltalia.eye.main.event.SwitchFragmentEvent;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.DeviceFolder;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.listener.OnChannelSelectListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备选通道页面
 * <p>
 * 默认采用列表模式，点击显示模式按钮在缩略图模式和列表模式之间切换
 */
public class SelectPlaybackChannelActivity extends BaseActivity<SelectChannelPresenter> implements SelectChannelContract.View,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener, OnChannelSelectListener {
    /**
     * Values for mSelectedCategory, switched by the radio group; changeData only builds groups
     * while the value is CATEGORY_ALL_CHANNEL, so the favourites tab shows an empty list.
     */
    public static final int CATEGORY_ALL_CHANNEL = 0;
    public static final int CATEGORY_COLLECT_CHANNEL = 1;
    private boolean isForAlarm;

    /**
     * Current tab; also passed to the adapter on creation and on every switch so that item
     * rendering matches the tab.
     */
    private @ListCategory
    int mSelectedCategory = CATEGORY_ALL_CHANNEL;
    /**
     * Preselection read from the "selectDevs" extra; every category switch restores
     * selectedChannelList from it, so taps made since the screen opened are dropped.
     */
    private List<Channel> mIntentChannelList;
    private HashMap<Integer, Channel> mChannelListHashMap;

    private User paramuser = null;
    private LoadDeviceReceiver receiver;
    /**
     * Guards onDestroy, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean isRegistered = false;

    private List<DeviceFolder> folderList = new ArrayList<>();
    /**
     * Both dialogs are held in fields so that the button listeners created inside
     * showCollectDialog and showInputDialog can reach the dialog they belong to.
     */
    private Dialog alertDialog;
    private AlertDialog alertDialog2 = null;
    /**
     * The one selection list for this screen: child items add to it and remove from it through the
     * listener callbacks, changeData reads it to pre-check items, and toPreview sends it back to
     * the caller.
     */
    private List<Channel> selectedChannelList = new ArrayList<>();
    private List<Channel> collectChannelList = new ArrayList<>();
    private ChoiceMode choiceMode;
    private List<Group> groupList = new ArrayList<>();
    private List<Group> collectGroupList = new ArrayList<>();
    private DeviceExpandListAdapter mAdapter;

    /**
     * Starts at 0 and is flipped between the adapter's SIMPLE_LIST_MODE and THUMBNAIL_MODE by the
     * show-mode button.
     */
    private int mShowMode = 0;

    /**
     * Time of the last limit toast in milliseconds; it starts at 0, so the first over-limit tap
     * always shows a toast.
     */
    private long mLastExceedLimitTipTime;
    private boolean checkZeroChannelAbility = false;
    private boolean isForPlayback;//是否从回放页面进入
    /**
     * Group that was collapsed when the user tapped its header, or -1 after a tap that collapses
     * it.
     */
    private int mExpandPos = -1;

    @BindView(R.id.device_ll_select_channel_parent)
    LinearLayout llParent;
    @BindView(R.id.device_iv_back)
    ImageView ivBack;
    @BindView(R.id.device_iv_show_mode)
    ImageView ivShowMode;
    @BindView(R.id.device_iv_confirm)
    ImageView ivConfirm;
    @BindView(R.id.device_iv_add)
    ImageView ivAdd;
    @BindView(R.id.device_rg_option)
    RadioGroup rgOption;
    @BindView(R.id.device_rb_option_channel_list)
    RadioButton rbOptionDevice;
    @BindView(R.id.device_rb_option_collect_channel)
    RadioButton rbOptionCollectChannel;
    @BindView(R.id.device_elv_channel_list)
    ExpandableListView elvChannelList;
    @BindView(R.id.device_bt_to_preview)
    Button btToPreview;

    /**
     * Marker annotation on mSelectedCategory saying the field holds one of the CATEGORY_
     * constants; it declares no retention or target.
     */
    public @interface ListCategory {
    }

    @Override
    public SelectChannelPresenter createPresenter() {
        // Pairs a new model with this activity as the view, so presenter results come back through
        // the SelectChannelContract.View methods below.
        return new SelectChannelPresenter(new SelectChannelModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Reads the extras first, because the button visibility below depends on choiceMode and
        // isForPlayback.
        getIntentData();
        // Single choice needs no confirm control, since tapping a channel returns at once;
        // multiple choice shows the counted preview button. Back is shown only when the screen was
        // opened from playback.
        if (choiceMode == ChoiceMode.SINGLE) {
            ivBack.setVisibility(isForPlayback ? View.VISIBLE : View.INVISIBLE);
            ivConfirm.setVisibility(View.INVISIBLE);
            btToPreview.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(isForPlayback ? View.VISIBLE : View.GONE);
            ivConfirm.setVisibility(View.GONE);
            btToPreview.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no extras the screen falls back to single choice with no preselection and every
        // flag left false.
        if (intent == null || intent.getExtras() == null) {
            choiceMode = ChoiceMode.SINGLE;
            return;
        }

        choiceMode = (ChoiceMode) intent.getExtras().getSerializable("choiceMode");

        isForPlayback = intent.getBooleanExtra("isFromPlayback", false);
        isForAlarm = intent.getBooleanExtra("isFromAlarm", false);
        checkZeroChannelAbility = intent.getBooleanExtra("checkZeroChannelAbility", false);
        // Alarm callers get no preselection, so mIntentChannelList stays null for them.
        if (!isForAlarm) {
            mIntentChannelList = (List<Channel>) intent.getSerializableExtra("selectDevs");
            initSelectedChannelList();
        }

        // In single choice the list starts empty, so the result holds only the channel the user
        // taps.
        if (choiceMode == ChoiceMode.SINGLE) {
            selectedChannelList.clear();
        }
    }

    /**
     * Replaces rather than appends, so repeated calls never duplicate channels.
     */
    private void initSelectedChannelList(){
        selectedChannelList.clear();
        selectedChannelList.addAll(mIntentChannelList);
    }

    @Override
    public void setListener() {
        // Relies on choiceMode already being read from the intent, because the adapter takes the
        // choice mode and the current tab when it is built.
        mAdapter = new DeviceExpandListAdapter(this, 20, choiceMode, mSelectedCategory);
        elvChannelList.setAdapter(mAdapter);
        elvChannelList.setOnChildClickListener(this);
        elvChannelList.setOnGroupClickListener(this);
        elvChannelList.setOnGroupCollapseListener(this);
        elvChannelList.setOnGroupExpandListener(this);
        elvChannelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are consumed only on the favourites tab, while the adapter holds
                // favourite children and the press hits a real group. A group header
                // (childPosition below 0) opens the cancel-all dialog with the header's text; a
                // child press is swallowed without action. Every other case returns false so
                // normal click handling goes on.
                int type = ExpandableListView.getPackedPositionType(id);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD || type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    long packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                    int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
                    if (mAdapter.hasCollectChild() && groupPosition >= 0 && mSelectedCategory != CATEGORY_ALL_CHANNEL) {
                        if (childPosition < 0) {
                            TextView tv = (TextView) view.findViewById(R.id.tv_item_device);
                            showConfirmDialog(0, tv.getText().toString());
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.device_rb_option_channel_list:
                        // Each branch acts only when the tab really changes: it updates the
                        // adapter, resets the selection to the intent list and rebuilds the
                        // groups.
                        if (mSelectedCategory != CATEGORY_ALL_CHANNEL) {
                            mSelectedCategory = CATEGORY_ALL_CHANNEL;
                            mAdapter.setListCategory(mSelectedCategory);
                            initSelectedChannelList();
                            applyDataChange();
                        }
                        break;
                    case R.id.device_rb_option_collect_channel:
                        if (mSelectedCategory != CATEGORY_COLLECT_CHANNEL) {
                            mSelectedCategory = CATEGORY_COLLECT_CHANNEL;
                            mAdapter.setListCategory(mSelectedCategory);
                            initSelectedChannelList();
                            applyDataChange();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_select_channel;
    }

    @Override
    public void processLogic() {
        // Starts the device query; the presenter answers through showQueryDeviceListSucceedView.
        getP().queryDeviceList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        llParent.setBackgroundColor(getResources().getColor(R.color.public_bg_color));
    }

    @Override
    public void showQueryDeviceListSucceedView(List<Device> devices) {
        // Skips the rebuild if the result arrives after the activity has begun to finish.
        if (!isFinishing()) {
            applyDataChange();
        }
    }

    @Override
    public void showExceedNumLimitTip(int maxNum) {
        long nowTime = System.currentTimeMillis();
        // Throttles the toast to at most one per second: a tap 800 ms after the last toast is
        // ignored, while one 1200 ms after shows a new toast and resets the timer.
        if ((nowTime - mLastExceedLimitTipTime) <= 1000L) {
            return;
        }

        mLastExceedLimitTipTime = nowTime;

        ToastUtils.showS(String.format(getString(R.string.max_32), Integer.toString(maxNum)));
    }

    @Override
    public void showSelectChannelNumView(int selectedChannelCount) {
        // Builds the button text as the OK string followed by the count in brackets, e.g. "OK(3)"
        // with three channels chosen.
        String text = getString(R.string.ok) + "(" + selectedChannelCount + ")";
        btToPreview.setText(text);
    }

    @OnClick({R.id.device_ll_show_mode, R.id.device_iv_back, R.id.device_iv_confirm, R.id.device_iv_add, R.id.device_bt_to_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_ll_show_mode:
                // Toggles between the two modes, swaps the icon to match and tells the adapter to
                // redraw in the new mode.
                if (mShowMode == DeviceExpandListAdapter.SIMPLE_LIST_MODE) {
                    //切换到缩略图模式
                    mShowMode = DeviceExpandListAdapter.THUMBNAIL_MODE;
                    ivShowMode.setImageResource(R.drawable.device_btn_show_mode_thumbnail);
                } else {
                    //切换到列表模式
                    mShowMode = DeviceExpandListAdapter.SIMPLE_LIST_MODE;
                    ivShowMode.setImageResource(R.drawable.device_btn_show_mode_list);
                }
                mAdapter.updateShowMode(mShowMode);
                break;
            case R.id.device_iv_back:
                // Finishes without calling setResult, so the caller gets the default canceled
                // result and no selection.
                finish();
                break;
            case R.id.device_iv_confirm:
                toPreview(SelectChannelActivity.RESULT_CODE_MULTIPLE_CHOICE);
                break;
            case R.id.device_iv_add:
                //to AddDevice.
                EventBus.getDefault().post(new SwitchFragmentEvent("DeviceManageFragment"));
                if (isForPlayback)
                    setResult(RESULT_OK);
                finish();
                break;
            case R.id.device_bt_to_preview:
                toPreview(SelectChannelActivity.RESULT_CODE_MULTIPLE_CHOICE);
            default:
                break;
        }
    }

    /**
     * The argument is used as the result code. Confirm buttons send 200 and a single-choice
     * tap sends 201. The selection is passed back under "selectedDevices".
     */
    private void toPreview(int resultCode) {
        // Logs the count, then puts the list itself under "selectedDevices"; the cast works
        // because the field is an ArrayList.
        LogUtil.i("selectedChannelList.size=" + selectedChannelList.size());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedDevices", (Serializable) selectedChannelList);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window is attached so the decor view has window layout params, and again
        // on each configuration change so the panel follows rotation.
        adjustDialogLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDialogLayout();
    }

    private void adjustDialogLayout() {
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)decorView.getLayoutParams();
        // Portrait docks the window to the bottom at full width and three fifths of the height,
        // e.g. a 1080x1920 screen gives 1080x1152. Landscape docks it to the left at three fifths
        // of the width and full height, e.g. 1920x1080 gives 1152x1080.
        if (ScreenUtils.isPortrait(this)) {
            //竖屏时贴底部显示
            params.gravity = Gravity.START|Gravity.BOTTOM;
            params.x = 1;
            params.y = 1;
            params.width = ScreenUtils.getScreenWidth(this);
            params.height = ScreenUtils.getScreenHeight(this) * 3 / 5;
        } else {
            params.x = 1;
            params.y = 1;
            //横屏时贴左侧显示
            params.gravity = Gravity.START|Gravity.TOP;
            params.width = ScreenUtils.getScreenWidth(this) * 3 / 5;
            params.height = ScreenUtils.getScreenHeight(this);
        }
        getWindowManager().updateViewLayout(decorView, params);
    }

    public void changeData() {
        // Builds one Group per non-null device, with one Child per channel. Each child gets this
        // activity as its select listener, so checking it in the adapter lands in
        // onChannelSelected.
        List<Device> temp = DeviceManager.getDeviceList();
        groupList.clear();
        for (int i = 0; i < temp.size(); i++) {
            Device dev = temp.get(i);
            if (dev != null) {
                Group group = new Group(dev);
                List<Channel> channels = DeviceManager.getChannelList(dev.getuId());
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    Child child1 = new Child(channel);
                    child1.setChannelSelectListener(SelectPlaybackChannelActivity.this);
                    // A channel is pre-checked only on the all-channels tab and only when the
                    // selection contains it, as judged by Channel's equals. The group's selected
                    // counter is raised to match.
                    if (mSelectedCategory == CATEGORY_ALL_CHANNEL && selectedChannelList.contains(channel)) {
                        child1.setChecked(true,false);
                        group.addSelectedChildCount();
                    }
                    child1.addParent(group);
                    group.addChildItem(child1);
                }
                // Groups are kept only on the all-channels tab; on the favourites tab the adapter
                // receives an empty list.
                if (mSelectedCategory == CATEGORY_ALL_CHANNEL) {
                    groupList.add(group);
                }
            }
        }
        // groupList is cleared and refilled in place on each call before it is handed to the
        // adapter.
        mAdapter.updateGroups(groupList);
    }

    public void applyDataChange() {
        // Rebuilds the groups, then syncs the button count with the current selection.
        changeData();
        showSelectChannelNumView(selectedChannelList.size());
    }

    private void collectDevice() {
        // The collect dialog opens only when at least one channel is selected; otherwise the user
        // is told to select first.
        if (!selectedChannelList.isEmpty()) {
            showCollectDialog();
        } else {
            ToastUtils.showS(R.string.selector_dev_first);
            return;
        }
    }

    private void showCollectDialog() {
        // Copies folder names in list order, so index i in the dialog matches folderList.get(i).
        String[] folderNames = new String[folderList.size()];
        for (int i = 0; i < folderList.size(); i++) {
            folderNames[i] = folderList.get(i).getName();
        }
        LinearLayout vDialog = (LinearLayout) getInflater().inflate(R.layout.collect_dialog, null);
        ImageView add_folder = (ImageView) vDialog.findViewById(R.id.iv_collect_title_addfolder);
        TextView cancel_collect = (TextView) vDialog.findViewById(R.id.cancel_collect);
        cancel_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        add_folder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        // This local ListView hides the folderList field for the rest of the method.
        ListView folderList = (ListView) vDialog.findViewById(R.id.collect_folder_list);
        setFolderList(folderList, folderNames);
        alertDialog = new Dialog(SelectPlaybackChannelActivity.this, R.style.CustomDialogTheme);
        alertDialog.setContentView(vDialog);
        Window window = alertDialog.getWindow();
        // Shows the dialog as a full-width sheet at the bottom of the screen, sized to its
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        alertDialog.show();

    }

    public void setFolderList(ListView folderList, String[] folderNames) {

    }

    private void showInputDialog() {
        LinearLayout vDialog = (LinearLayout) getInflater().inflate(R.layout.input, null);
        // The text field must be the first child of the inflated input layout.
        final EditText et = (EditText) vDialog.getChildAt(0);
        alertDialog2 = new AlertDialog.Builder(this).setTitle(getString(R.string.input_name)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On an empty name the dialog is kept open and a toast asks for a name; a
                // non-empty name leaves the dialog to close as usual.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    // Passing false makes the dialog look already hidden, so the close that
                    // follows the button press does nothing and the dialog stays up.
                    noClose(alertDialog2, false);
                    ToastUtils.showS(R.string.favorite_empty);
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passing true restores the showing flag, so Cancel closes the dialog even after
                // an earlier empty OK left it false.
                noClose(alertDialog2, true);
            }
        }).setView(vDialog).create();
        alertDialog2.getWindow().setGravity(Gravity.CENTER);
        alertDialog2.show();
    }

    protected void deleteFolder(String folderName, final Context context) {

        // Built on the activity's mContext; the context argument is used only to reach SpUtil.
        final MyDialog2 myDialog2 = new MyDialog2(mContext);
        myDialog2.setMessage(R.string.resure_delete);
        myDialog2.setPositiveClickListener(R.string.ok, new MyDialog2.onPositiveClickListener() {
            @Override
            public void onClick() {
                SpUtil.getInstance(context).getUserName();

                // After confirming, the collect dialog is rebuilt and the list refreshed so both
                // show the change.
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
     * Sets the private mShowing field declared on the dialog's superclass. Any reflection failure
     * is only printed, and the dialog then opens and closes normally.
     */
    public void noClose(Dialog dialog, boolean b) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, b);// 通过修改mShowing控制点击按钮后对话框是否关闭
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // After registration, each Device_Load_ACTION broadcast rebuilds the list through
        // LoadDeviceReceiver.
        myIntentFilter.addAction(Constants.Device_Load_ACTION);
        receiver = new LoadDeviceReceiver();
        registerReceiver(receiver, myIntentFilter);
        LogUtil.i("registerBoradcastReceiver");
        isRegistered = true;
    }

    public void showConfirmDialog(int index, String name) {
        String message = "";
        // Index 0 asks about cancelling all favourites; any other index asks about a single one.
        // Confirming only rebuilds the list through changeData.
        if (index == 0) {
            message = getString(R.string.is_cancel_all_collect);
        } else {
            message = getString(R.string.is_cancel_collect);
        }
        AlertDialog dialog = new AlertDialog.Builder(SelectPlaybackChannelActivity.this, AlertDialog.THEME_HOLO_LIGHT).setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeData();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public boolean onChannelSelected(Channel channel) {
        int selectedLimit;
        // Playback callers may pick at most 4 channels, all others 64. For example, on playback
        // with 3 chosen the fourth is added and the button shows 4; the fifth finds size 4, not
        // below 4, so the toast shows and false tells the caller to leave the item unchecked.
        if (isForPlayback)
            selectedLimit = 4;
        else
            selectedLimit = 64;
        if (selectedChannelList.size() < (selectedLimit)) {
            selectedChannelList.add(channel);
            showSelectChannelNumView(selectedChannelList.size());
            return true;
        } else {
            showExceedNumLimitTip(selectedLimit);
            return false;
        }
    }

    @Override
    public void onChannelUnselected(Channel channel) {
        // Removes by equals, and the count is refreshed even when the channel was not in the list.
        selectedChannelList.remove(channel);
        showSelectChannelNumView(selectedChannelList.size());
    }

    public class LoadDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("BroadcastReceiver onReceive");
            // Runs on the main thread, as dynamically registered receivers do by default, so the
            // adapter can be updated directly.
            applyDataChange();
        }
    }

    /**
     * Click handler taking a view; it acts only for the view with id to_preview and returns the
     * current selection as a multiple-choice result.
     */
    public void toPreview(View view) {
        int id = view.getId();
        if (id == R.id.to_preview) {
            toPreview(SelectChannelActivity.RESULT_CODE_MULTIPLE_CHOICE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps only one group open at a time by collapsing every other group when one expands.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                elvChannelList.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A tap counts only when the child, its parent device and that device's playback
        // permission all exist; otherwise a log or message is shown and nothing changes.
        Child child = mAdapter.getChild(groupPosition, childPosition);
        if (child == null) {
            LogUtil.e("child is null!");
            return false;
        }

        Device device = child.getParentDevice();
        if (device == null) {
            LogUtil.e("device is null!");
            return false;
        }

        if (!device.getDevicePermissionInfo().allowPlayback()) {
            showMessage(R.string.sdk_err_share_no_permission);
            return false;
        }

        //点击item选中/取消选中对应的列表项
        if (choiceMode == ChoiceMode.SINGLE) {
            mAdapter.getChild(groupPosition, childPosition).toggle();
            toPreview(SelectChannelActivity.RESULT_CODE_SINGLE_CHOICE);
        } else {
            mAdapter.handleClick(childPosition, groupPosition);
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //记录当前展开的组位置，收起时置为-1
        if (!elvChannelList.isGroupExpanded(groupPosition)) {
            mExpandPos = groupPosition;
        } else {
            mExpandPos = -1;
        }
        return false;
    }
}
