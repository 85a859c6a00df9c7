/*
 * Builds the main screen's side menu. Each MenuItem carries a label, an icon and a tag equal to
 * the simple class name of its destination fragment. A tap highlights the item in the adapter and
 * asks MainActivity to switch content by that tag. Alarm push events arrive on the main thread,
 * set a static new-alarm flag on MenuAdapter and refresh the list.
 */
package com.taltalia.eye.main.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.alarm.view.fragment.AlarmMsgListFragment;
import com.taltalia.eye.config.view.fragment.ConfigFragment;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.file.view.fragment.FileManageFragment;
import com.taltalia.eye.main.adapter.MenuAdapter;
import com.taltalia.eye.main.entity.MenuItem;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.base.BaseFragment;
import com.taltalia.eye.publico.event.AlarmPushEvent;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.AppUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.VersionUpdate;
import com.taltalia.eye.share.view.fragment.DeviceShareManageFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuFragment extends BaseFragment {

    @BindView(R.id.iv_menu_top_logo)
    ImageView ivTopLogo;
    @BindView(R.id.lv_menu_list)
    ListView lvList;
    @BindView(R.id.main_menu_ll_bottom_logo)
    LinearLayout llBottomLogo;

    private MenuAdapter mAdapter;
    /**
     * Shared by the adapter and the click handler, so a list position indexes straight into it.
     */
    private List<MenuItem> menuItemList = new ArrayList<>();

    public MenuFragment() {

    }

    @Override
    public IPresenter createPresenter() {
        // The fragment works without a presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_menu;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ivTopLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        llBottomLogo.setVisibility(View.GONE);

        initData();
    }

    private void initData() {
        // Clearing first keeps repeated calls from duplicating entries.
        menuItemList.clear();
        menuItemList.add(new MenuItem(getString(R.string.real_preview_menu), R.drawable.main_btn_liveview, PreviewFragmentQv.class.getSimpleName()));
        menuItemList.add(new MenuItem(getString(R.string.playback_menu), R.drawable.main_btn_playback, PlaybackFragmentQv.class.getSimpleName()));
        menuItemList.add(new MenuItem(getString(R.string.devmmanager_menu), R.drawable.main_btn_device, DeviceManageFragment.class.getSimpleName()));
        menuItemList.add(new MenuItem(getString(R.string.key_device_share), R.drawable.main_btn_device_share, DeviceShareManageFragment.class.getSimpleName()));
        // With local login the alarm entry is left out, giving six items instead of seven, and the
        // file manager moves from position 5 to 4.
        if (!SpUtil.getInstance().isLocalLogin()){
            menuItemList.add(new MenuItem(getString(R.string.alarmmanager_menu), R.drawable.main_btn_alarm, AlarmMsgListFragment.class.getSimpleName()));
        }
        menuItemList.add(new MenuItem(getString(R.string.filemanager_menu), R.drawable.main_btn_file, FileManageFragment.class.getSimpleName()));
        menuItemList.add(new MenuItem(getString(R.string.localesetting_menu), R.drawable.main_btn_setting, ConfigFragment.class.getSimpleName()));
    }

    @Override
    public void processLogic() {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setListener() {
        // The adapter is given this same list object, and the click handler indexes it by
        // position.
        mAdapter = new MenuAdapter(getActivity(), menuItemList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = menuItemList.get(position);
                // Items without a tag are ignored, so nothing is highlighted or switched.
                if (item == null || TextUtils.isEmpty(item.getFragmentTag())) return;
                mAdapter.refreshSelectedFragmentTag(item.getFragmentTag());
                // The host is assumed to be MainActivity; getActivity() returns null once the
                // fragment is detached.
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) return;
                activity.switchContent(item.getFragmentTag());
            }
        });
        lvList.setAdapter(mAdapter);
    }

    /**
     * Returns null until setListener has run.
     */
    public MenuAdapter getMenuAdapter(){
        return mAdapter;
    }

    private void judgeIsUpdateVersion(Context context) {
        // If the remote version code is higher than the installed one and the APK name starts with
        // the app name, the name is stored and the update flag is set. For example, installed 12
        // and remote 13 sets it to true. Otherwise it is set to false, and a failed load leaves it
        // unchanged.
        int currentVersionCode = AppUtils.getAppVersionCode(context);
        VersionUpdate.getInstance().resolveJsonFileIsSuccess(new LoadListenerImpl() {
            @Override
            public void onSuccess(Object s) {
                super.onSuccess(s);
                if (VersionUpdate.mVersionCode > currentVersionCode && VersionUpdate.mApkFileName.startsWith(getResources().getString(R.string.app_name))) {
                    SpUtil.getInstance(context).setApkName(VersionUpdate.mApkFileName);
                    SpUtil.getInstance(context).setIsNeedVersionUpdate(true);
                    checkSettingIcon();
                } else {
                    SpUtil.getInstance(context).setIsNeedVersionUpdate(false);
                    checkSettingIcon();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                checkSettingIcon();
            }
        }, context);
    }

    /**
     * useEventBus returning true subscribes this method, and MAIN delivery makes the
     * notifyDataSetChanged call run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmPushEvent(AlarmPushEvent event) {
        if (event != null) {
            // The flag is static on MenuAdapter, so every adapter instance sees it.
            MenuAdapter.setIsShowNewAlarmIcon(event.isShowNewAlarmIcon());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void checkSettingIcon(){
    }

}
