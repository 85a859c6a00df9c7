/*
 * Hosts the app's main screen: a drawer whose side panel holds a menu fragment, and a content
 * frame that shows one of seven content fragments at a time. All navigation (menu clicks via
 * switchContent, EventBus SwitchFragmentEvent, push intents in onNewIntent) funnels into
 * switchFragment, which creates fragments lazily, hides the current one, shows the target and
 * records its tag, and notifyMenuRefresh then updates the menu's highlight. The current tag is
 * saved in onSaveInstanceState and read back in initContents, so a recreated activity reattaches
 * its existing fragments instead of building new ones. Alongside navigation it watches
 * connectivity to warn about mobile data during preview or playback, mirrors device online status
 * from QvCore, and shows one share-request dialog at a time.
 */
package com.taltalia.eye.main.view;

import static com.taltalia.eye.publico.common.Constants.isClickedCancel;
import static com.taltalia.eye.publico.common.Constants.isClickedContinue;
import static com.taltalia.eye.publico.common.Constants.isClickedContinueInPreview;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.taltalia.core.QvCore;
import com.taltalia.eye.R;
import com.taltalia.eye.alarm.view.fragment.AlarmMsgListFragment;
import com.taltalia.eye.config.view.fragment.ConfigFragment;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.file.view.fragment.FileManageFragment;
import com.taltalia.eye.main.adapter.MenuAdapter;
import com.taltalia.eye.main.contract.MainContract;
import com.taltalia.eye.main.event.SwitchFragmentEvent;
import com.taltalia.eye.main.model.MainModel;
import com.taltalia.eye.main.presenter.MainPresenter;
import com.taltalia.eye.main.view.fragment.MenuFragment;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.event.SharePushEvent;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.eye.share.entity.card.DeviceShareCard;
import com.taltalia.eye.share.manager.DeviceShareManager;
import com.taltalia.eye.share.view.fragment.DeviceShareManageFragment;
import com.taltalia.openapi.QvDeviceSDK;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvFileUtils;
import com.taltalia.qvlib.util.QvHandleBackUtil;
import com.taltalia.qvlib.util.QvSystemUtil;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {
    private static final String FRAGMENT_TAG_CONFIG = "ConfigFragment";
    private static final String FRAGMENT_TAG_FILE_MANAGE = "FileManageFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentFragmentTag and initContents reads
     * it back.
     */
    private static final String CURRENT_FRAGMENT_TAG = "current_fragment_tag";
    private static boolean bCheckGTPushTaskRun = true;
    public static final String FRAGMENT_TAG_PREVIEW = "PreviewFragmentQv";
    public static final String FRAGMENT_TAG_PLAYBACK = "PlaybackFragmentQv";
    public static final String FRAGMENT_TAG_DEVICE_MANAGE = "DeviceManageFragment";
    public static final String FRAGMENT_TAG_DEVICE_SHARE_MANAGE = "DeviceShareManageFragment";
    public static final String FRAGMENT_TAG_ALARM = "AlarmMsgListFragment";

    @BindView(R.id.dl_main_drawer)
    DrawerLayout dlDrawer;
    @BindView(R.id.fl_main_content)
    FrameLayout flContent;
    @BindView(R.id.ll_main_menu)
    LinearLayout flMenu;
    //监听输入板点击新设备分享弹窗
    @BindView(R.id.et_test)
    EditText etTest;

    /**
     * Tag of the fragment shown in the content frame; switchFragment compares against it to decide
     * between re-showing and swapping, and the menu is told to highlight it.
     */
    private String mCurrentFragmentTag;

    /**
     * Fragment instance matching mCurrentFragmentTag, hidden by the next switch; refresh compares
     * it to deviceManageFragment.
     */
    private Fragment mCurrentFragment;
    private Runnable switchFragmentRunnable = null;
    private OnContentShowCompletedListener listener;
    /**
     * One-shot callback run by the drawer-closed listener and then cleared, so a pending switch
     * happens only once.
     */
    private OnSwitchAndDrawerClosedListener mSwitchAndDrawerClosedListener = null;

    private MenuFragment menuFragment;
    private PreviewFragmentQv previewFragment;
    private PlaybackFragmentQv playbackFragment;
    private DeviceManageFragment deviceManageFragment;
    private DeviceShareManageFragment deviceShareManageFragment;
    private AlarmMsgListFragment alarmMsgListFragment;
    private FileManageFragment fileManageFragment;
    private ConfigFragment configFragment;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Static count of open share-request dialogs; showNewDeviceShareDialog refuses to open another
     * while it is above zero, and each dialog button decrements it.
     */
    public static int dialog_num = 0;

    /**
     * On a connectivity change with a network available: a mobile connection shows the warning
     * dialog only if the user has not already chosen to continue and a preview or playback
     * fragment is active; a Wi-Fi connection clears the continue flag so the next switch to mobile
     * asks again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    //联网状态  网络类型是否是移动网络
                    if (NetworkUtils.isMobileConnected(context)) {
                        if (!isClickedContinue) {
                            if (AppVariate.isInPreviewOrPlaybackModule) {
                                showNetworkChangeDialog(context);
                            }
                        }
                    } else if (NetworkUtils.isWifiConnected(context)) {
                        isClickedContinue = false;
                    }
                }
            }
        }
    };

    /**
     * Static so that showNetworkChangeDialog, itself static, can keep at most one warning dialog;
     * its button handlers set it back to null.
     */
    private static MyDialog2 mDialog;

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(new MainModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_main;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Set before any fragment is created so the preview fragment sees this as its first load.
        AppVariate.isFirstLoadPreview = true;
        initContents(savedInstanceState);
        initMenu(savedInstanceState);
    }

    /**
     * Chooses and shows the initial content fragment. On recreation, the fragments the
     * FragmentManager already restored are looked up by tag, hidden, and assigned to the fields,
     * so the lazy getters reuse them rather than adding duplicates. The saved tag then falls back
     * to preview when empty, or when it names the alarm list under a local login; e.g. saved
     * "AlarmMsgListFragment" with local login gives "PreviewFragmentQv".
     */
    private void initContents(Bundle savedInstanceState) {
        boolean localLogin = SpUtil.getInstance().isLocalLogin();
        String defFragTag = FRAGMENT_TAG_PREVIEW;
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            previewFragment = (PreviewFragmentQv) fm.findFragmentByTag(FRAGMENT_TAG_PREVIEW);
            playbackFragment = (PlaybackFragmentQv) fm.findFragmentByTag(FRAGMENT_TAG_PLAYBACK);
            deviceManageFragment = (DeviceManageFragment) fm.findFragmentByTag(FRAGMENT_TAG_DEVICE_MANAGE);
            deviceShareManageFragment = (DeviceShareManageFragment) fm.findFragmentByTag(FRAGMENT_TAG_DEVICE_SHARE_MANAGE);
            // Under a local login the alarm fragment stays null even if one was restored.
            if (!localLogin) {
                alarmMsgListFragment = (AlarmMsgListFragment) fm.findFragmentByTag(FRAGMENT_TAG_ALARM);
            }
            fileManageFragment = (FileManageFragment) fm.findFragmentByTag(FRAGMENT_TAG_FILE_MANAGE);
            configFragment = (ConfigFragment) fm.findFragmentByTag(FRAGMENT_TAG_CONFIG);
            hideFragment(previewFragment);
            hideFragment(playbackFragment);
            hideFragment(deviceManageFragment);
            hideFragment(deviceShareManageFragment);
            hideFragment(alarmMsgListFragment);
            hideFragment(fileManageFragment);
            hideFragment(configFragment);

            mCurrentFragmentTag = savedInstanceState.getString(CURRENT_FRAGMENT_TAG);
        }

        mCurrentFragmentTag = TextUtils.isEmpty(mCurrentFragmentTag)
                || (localLogin && FRAGMENT_TAG_ALARM.equals(mCurrentFragmentTag)) ? defFragTag : mCurrentFragmentTag;
        switchFragment(mCurrentFragmentTag);
    }

    /**
     * On recreation the restored menu fragment is found by its class simple name and the adapter's
     * static selected tag is set before the menu is shown, so the highlight matches the restored
     * content; otherwise a new menu fragment is created.
     */
    private void initMenu(Bundle savedInstanceState) {
        //menu
        if (savedInstanceState != null) {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getSimpleName());
            MenuAdapter.setSelectedFragmentTag(mCurrentFragmentTag);
        }
        menuFragment = menuFragment != null ? menuFragment : new MenuFragment();
        showFragment(R.id.ll_main_menu, menuFragment);
    }

    @Override
    public void setListener() {
        registerReceiver();
        // Runs and clears a switch queued by switchContent once the drawer has finished closing.
        dlDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (mSwitchAndDrawerClosedListener != null) {
                    mSwitchAndDrawerClosedListener.onSwitchAndDrawerClosed();
                    mSwitchAndDrawerClosedListener = null;
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in releaseRes during onDestroy.
        registerReceiver(mReceiver, networkIntentFilter);//动态注册广播接收器

        IntentFilter bleIntentFilter = new IntentFilter();
        bleIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bleIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bleIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    }

    @Override
    public void processLogic() {
        // Listener registered with QvCore; a status for a uid that DeviceManager does not know is
        // ignored, otherwise the state is written to the device and to every one of its channels.
        QvCore.getInstance().addOnlineListener(status -> {
            String uid = status.getUid();
            int onlineStatus = status.getStatus();
            LogUtil.d("addOnlineListener uid = " + uid + ",onlineStatus = " + onlineStatus);
            Device device = DeviceManager.getDevice(uid);
            if (device == null) return;
            // status 3 and 4 count as online; online devices are pre-connected
            int state;
            if (onlineStatus == 3 || onlineStatus == 4) {
                state = SdkStatus.DEV_ONLINE_STATE_ONLINE;
                QvDeviceSDK.getInstance().preConnect(uid);
            } else {
                state = SdkStatus.DEV_ONLINE_STATE_OFFLINE;
            }
            device.setDevOnlineState(state);
            for (Channel channel : device.getChannelList()) {
                channel.setDevOnlineState(state);
            }
        });
    }

    /**
     * Delivered on the main thread, as fragment transactions require; a null event or empty tag is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragmentEvent(SwitchFragmentEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getFragmentTag())) {
            String tag = event.getFragmentTag();
            switchFragment(tag);
            notifyMenuRefresh(tag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSharePushEvent(SharePushEvent event) {
        // Only share pushes carrying device info make the presenter reload the device list and
        // look for new shares.
        if (event != null && event.getMsg() != null && !TextUtils.isEmpty(event.getMsg().getDevInfo())) {
            getP().refreshDevListAndCheckNewShare();
        }
    }

    /**
     * Swaps the content frame to the fragment for the tag and sets the global preview/playback
     * flag read by the network receiver. Example: current "PreviewFragmentQv", tag
     * "DeviceManageFragment": preview is hidden, device manage is created if needed and shown, the
     * tag is stored and the flag becomes false. When the tag equals the current one the fragment
     * is only re-shown if not visible. An unrecognised tag shows the preview fragment and sets the
     * flag to true, yet the unrecognised string becomes mCurrentFragmentTag.
     */
    public void switchFragment(String tag) {
        LogUtil.i("switchFragment, tag = " + tag);
        if (TextUtils.isEmpty(tag)) return;
        Fragment toFragment;
        switch (tag) {
            case FRAGMENT_TAG_PREVIEW:
                AppVariate.isInPreviewOrPlaybackModule = true;
                toFragment = getPreviewFragment();
                break;
            case FRAGMENT_TAG_PLAYBACK:
                AppVariate.isInPreviewOrPlaybackModule = true;
                toFragment = getPlaybackFragment();
                break;
            case FRAGMENT_TAG_DEVICE_MANAGE:
                AppVariate.isInPreviewOrPlaybackModule = false;
                toFragment = getDeviceManageFragment();
                break;
            case FRAGMENT_TAG_DEVICE_SHARE_MANAGE:
                AppVariate.isInPreviewOrPlaybackModule = false;
                toFragment = getDeviceShareManageFragment();
                break;
            case FRAGMENT_TAG_ALARM:
                AppVariate.isInPreviewOrPlaybackModule = false;
                toFragment = getAlarmMsgListFragment();
                break;
            case FRAGMENT_TAG_FILE_MANAGE:
                AppVariate.isInPreviewOrPlaybackModule = false;
                toFragment = getFileManageFragment();
                break;
            case FRAGMENT_TAG_CONFIG:
                AppVariate.isInPreviewOrPlaybackModule = false;
                toFragment = getConfigFragment();
                break;
            default:
                AppVariate.isInPreviewOrPlaybackModule = true;
                toFragment = getPreviewFragment();
                break;

        }
        // mCurrentFragment is reassigned on both branches, keeping it in step with the stored tag
        // after restoration.
        if (tag.equals(mCurrentFragmentTag)) {
            if (!toFragment.isVisible()) showFragment(R.id.fl_main_content, toFragment);
        } else {
            hideFragment(mCurrentFragment);
            showFragment(R.id.fl_main_content, toFragment);
            mCurrentFragmentTag = tag;
        }
        mCurrentFragment = toFragment;
    }

    /**
     * Each getter returns the cached fragment or creates and caches it, so a tag maps to one
     * instance for the activity's lifetime unless switchPreviewFragment or switchPlaybackFragment
     * replaces it.
     */
    private PreviewFragmentQv getPreviewFragment() {
        previewFragment = previewFragment != null ? previewFragment : new PreviewFragmentQv();
        return previewFragment;
    }

    private PlaybackFragmentQv getPlaybackFragment() {
        playbackFragment = playbackFragment != null ? playbackFragment : new PlaybackFragmentQv();
        return playbackFragment;
    }

    public DeviceManageFragment getDeviceManageFragment() {
        deviceManageFragment = deviceManageFragment != null ? deviceManageFragment : new DeviceManageFragment();
        return deviceManageFragment;
    }

    public DeviceShareManageFragment getDeviceShareManageFragment() {
        deviceShareManageFragment = deviceShareManageFragment != null ? deviceShareManageFragment : new DeviceShareManageFragment();
        return deviceShareManageFragment;
    }

    public AlarmMsgListFragment getAlarmMsgListFragment() {
        alarmMsgListFragment = alarmMsgListFragment != null ? alarmMsgListFragment : new AlarmMsgListFragment();
        return alarmMsgListFragment;
    }

    public FileManageFragment getFileManageFragment() {
        fileManageFragment = fileManageFragment != null ? fileManageFragment : new FileManageFragment();
        return fileManageFragment;
    }

    public ConfigFragment getConfigFragment() {
        configFragment = configFragment != null ? configFragment : new ConfigFragment();
        return configFragment;
    }

    /**
     * Push notifications reopen this activity: the extra "push_channel_id" equal to
     * "channel_alarm" opens the alarm list, and any other value, including a missing extra, opens
     * the share manager. setIntent makes later getIntent calls return this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("MainActivity onNewIntent");
        setIntent(intent);
        String tag = "channel_alarm".equals(intent.getStringExtra("push_channel_id"))
                ? FRAGMENT_TAG_ALARM : FRAGMENT_TAG_DEVICE_SHARE_MANAGE;
        switchFragment(tag);
        notifyMenuRefresh(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("MainActivity onSaveInstanceState");
        outState.putString(CURRENT_FRAGMENT_TAG, mCurrentFragmentTag);
    }

    /**
     * Menu entry point: toggles the drawer and, when the tag differs from the current one, queues
     * the switch until the drawer has closed; choosing the current entry only toggles the drawer.
     */
    public void switchContent(final String tag) {
        if (TextUtils.isEmpty(tag)) return;

        toggleDrawer();
        if (TextUtils.isEmpty(mCurrentFragmentTag) || !mCurrentFragmentTag.equals(tag)) {
            setOnSwitchAndDrawerClosedListener(new OnSwitchAndDrawerClosedListener() {
                @Override
                public void onSwitchAndDrawerClosed() {
                    switchFragment(tag);
                }
            });
        }
    }

    /**
     * Replaces the cached preview fragment with the caller's instance; any other type throws. The
     * current fragment is hidden first, a previously added preview fragment found by tag is
     * removed in a separate transaction, and that removal is committed with state loss allowed
     * after the new fragment is shown. Fields, tag and menu highlight are then updated directly,
     * bypassing switchFragment.
     */
    public void switchPreviewFragment(Fragment fragment) {
        if (!(fragment instanceof PreviewFragmentQv))
            throw new RuntimeException("this fragment is not PreviewFragment!");
        AppVariate.isInPreviewOrPlaybackModule = true;
        hideFragment(mCurrentFragment);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment oldPreviewFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PREVIEW);
        if (oldPreviewFragment != null && oldPreviewFragment.isAdded())
            ft.remove(oldPreviewFragment);

        previewFragment = (PreviewFragmentQv) fragment;
        showFragment(R.id.fl_main_content, fragment);
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        mCurrentFragmentTag = FRAGMENT_TAG_PREVIEW;
        notifyMenuRefresh(FRAGMENT_TAG_PREVIEW);
    }

    /**
     * Same replacement sequence as switchPreviewFragment, applied to the playback fragment, tag
     * and highlight.
     */
    public void switchPlaybackFragment(Fragment fragment) {
        if (!(fragment instanceof PlaybackFragmentQv))
            throw new RuntimeException("this fragment is not PlayBackFragment!");
        AppVariate.isInPreviewOrPlaybackModule = true;
        hideFragment(mCurrentFragment);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment oldPlaybackFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAYBACK);
        if (oldPlaybackFragment != null && oldPlaybackFragment.isAdded())
            ft.remove(oldPlaybackFragment);

        playbackFragment = (PlaybackFragmentQv) fragment;
        showFragment(R.id.fl_main_content, fragment);
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        mCurrentFragmentTag = FRAGMENT_TAG_PLAYBACK;
        notifyMenuRefresh(FRAGMENT_TAG_PLAYBACK);
    }

    /**
     * false locks the drawer closed so swipes cannot open it; true unlocks it.
     */
    public void setDrawerGestureSwipeEnable(boolean enable) {
        dlDrawer.setDrawerLockMode(!enable ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setDrawerBg(@ColorInt int color) {
        dlDrawer.setBackgroundColor(color);
    }

    /**
     * No-op until the menu fragment has created its adapter, or when the tag is empty.
     */
    public void notifyMenuRefresh(String tag) {
        if (menuFragment != null &&
                menuFragment.getMenuAdapter() != null &&
                !TextUtils.isEmpty(tag))
            menuFragment.getMenuAdapter().refreshSelectedFragmentTag(tag);
    }

    public void toggleDrawer() {
        if (dlDrawer.isDrawerOpen(Gravity.START)) dlDrawer.closeDrawer(Gravity.START);
        else dlDrawer.openDrawer(Gravity.START);
    }

    public boolean isDrawerOpen() {
        return dlDrawer.isDrawerOpen(Gravity.START);
    }

    /**
     * Called from onDestroy; resets static flags shared across the app because they outlive this
     * activity, unregisters the connectivity receiver, and deletes the "downloadPic/" folder under
     * the internal cache path.
     */
    public void releaseRes() {
        AppVariate.isPcNeedStop = false;
        AppVariate.isFromHelpFrag = false;
        unregisterReceiver(mReceiver);

        isClickedCancel = false;
        isClickedContinue = false;
        AppVariate.isInPreviewOrPlaybackModule = false;
        QvFileUtils.delAllFile(QvSystemUtil.getInternalCachePath(App.getInstance()) + "downloadPic/");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When QvSystemUtil.IsAndroidQ() is true, the input field takes focus without opening the
        // keyboard, and the share check is posted to run after that focus request, then focus is
        // dropped and the soft input hidden; otherwise the check runs directly.
        if (QvSystemUtil.IsAndroidQ()) {
            etTest.setShowSoftInputOnFocus(false);
            etTest.requestFocus();
            etTest.post(() -> {
                DeviceShareManager.getInstance().checkShareInfo(mContext);
                etTest.clearFocus();
                hideSoftInput();
            });
        }else {
            DeviceShareManager.getInstance().checkShareInfo(mContext);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the menu panel background from resources after a configuration change, such
        // as a day/night switch.
        flMenu.setBackgroundColor(getResources().getColor(R.color.public_bg_color));
    }

    @Override
    protected void onPause() {
        super.onPause();
        bCheckGTPushTaskRun = false;
    }

    /**
     * Presenter callback; only the device manage fragment is refreshed, and only while it is the
     * displayed one.
     */
    @Override
    public void refresh() {
        if (mCurrentFragment == deviceManageFragment)
            deviceManageFragment.refresh();
    }

    @Override
    public void showNewDeviceShareDialog(final Context context, final DeviceShareCard card) {
        if (dialog_num > 0) {
            return;
        }
        dialog_num++;
        MyDialog2 myDialog2 = new MyDialog2(mContext);
        myDialog2.setMessage(String.format(getString(R.string.key_share_request_info), card.getSrcName(), card.getDevName()));
        myDialog2.setPositiveClickListener(R.string.key_accept, new MyDialog2.onPositiveClickListener() {
            @Override
            public void onClick() {
                getP().setDeviceShareStatus(card.getDevUid(), true);
                dialog_num--;
                myDialog2.dismiss();
            }
        });
        myDialog2.setNegativeClickListener(R.string.share_ignore, new MyDialog2.onNegativeClickListener() {
            @Override
            public void onClick() {
                getP().setDeviceShareStatus(card.getDevUid(), false);
                dialog_num--;
                myDialog2.dismiss();
            }
        });
        myDialog2.setCancelable(false);
        myDialog2.setCanceledOnTouchOutside(false);
        myDialog2.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("come to onDestroy!");
        // Disposes pending subscriptions before releaseRes unregisters the receiver.
        mCompositeDisposable.clear();
        releaseRes();
    }

    /**
     * Forwards to the single content-show listener, if one is set; setting a new listener replaces
     * the old one.
     */
    public void onClosed() {
        if (listener != null) listener.onShowCompleted();
    }

    public void setOnContentShowCompletedListener(OnContentShowCompletedListener l) {
        listener = l;
    }

    public void setOnSwitchAndDrawerClosedListener(OnSwitchAndDrawerClosedListener listener) {
        mSwitchAndDrawerClosedListener = listener;
    }

    public interface OnSwitchAndDrawerClosedListener {
        void onSwitchAndDrawerClosed();
    }

    public interface OnContentShowCompletedListener {
        void onShowCompleted();
    }

    /**
     * Static so the receiver can call it with only a context. Nothing is shown if a warning is
     * already open or the user has chosen not to be told about network changes. Confirm sets both
     * continue flags so playback goes on and the receiver stops asking until Wi-Fi returns; Cancel
     * sets the cancel flag. Either button clears mDialog so a later change can show a new one.
     */
    public static void showNetworkChangeDialog(Context context) {
        if (mDialog == null && !SpUtil.getInstance().isNetChangedNoTip()) {
            mDialog = new MyDialog2(context);
            mDialog.setMessage(R.string.network_to_mobile_warning);
            mDialog.setPositiveClickListener(R.string.general_confirm, new MyDialog2.onPositiveClickListener() {
                @Override
                public void onClick() {
                    isClickedContinue = true;
                    isClickedContinueInPreview = true;                   // 继续播放
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
            mDialog.setNegativeClickListener(R.string.cancel, new MyDialog2.onNegativeClickListener() {
                @Override
                public void onClick() {
                    isClickedCancel = true;
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    /**
     * Visible child handlers from QvHandleBackUtil get the back press first; if none consumes it,
     * an open drawer is closed, otherwise the task is moved to the background while the activity
     * stays alive.
     */
    @Override
    public void onBackPressed() {
        // 切换回预览或回放主界面或抽屉打开切换抽屉状态
        boolean isConsumed = QvHandleBackUtil.handleBackPress(this);
        if (!isConsumed) {
            if (isDrawerOpen()) {
                dlDrawer.closeDrawer(Gravity.START);
            } else {
                moveTaskToBack(false);
            }
        }
    }

}
