/*
 * Lists shares through FriendsAllSharePresenter in one of two modes: own shares (guard mode) or
 * devices shared with this account. The mode comes from the radio group; it is fixed to own shares
 * when the "dev_uId" argument names one device, and then the list is filtered to that device. The
 * list loads on first setup, on resume, when the fragment is shown again, on pull to refresh and
 * after actions, and each load replaces the whole adapter. Tapping a row opens a dialog whose
 * actions depend on the mode.
 */
package com.taltalia.eye.share.view.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.share.adapter.FriendAllShareAdapter;
import com.taltalia.eye.share.contract.FriendsAllShareContract;
import com.taltalia.eye.share.entity.ShareInfo;
import com.taltalia.eye.share.model.FriendsAllShareModel;
import com.taltalia.eye.share.presenter.FriendsAllSharePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Share management: "my shares" (the shares of my devices) and "shared with me". With the argument
 * "dev_uId" it lists only the shares of that own device (inside DeviceShareManageActivity).
 */
public class DeviceShareManageFragment extends TitlebarBaseFragment<FriendsAllSharePresenter> implements FriendsAllShareContract.View {
    private RadioGroup rgMode;
    private XRefreshView mXRefreshView;
    private RecyclerView rvShareList;
    private TextView tvEmpty;
    private String mDevUid;
    /**
     * Set by processLogic so the resume that follows the first setup does not load a second time;
     * every resume clears it.
     */
    private boolean mIsHasLoadData = false;

    public static DeviceShareManageFragment newInstance(String devUid) {
        DeviceShareManageFragment fragment = new DeviceShareManageFragment();
        Bundle args = new Bundle();
        args.putString("dev_uId", devUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FriendsAllSharePresenter createPresenter() {
        return new FriendsAllSharePresenter(new FriendsAllShareModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_fragment_device_share_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Null means the full share screen; a device id means the fragment is embedded in that
        // device's own share screen.
        mDevUid = getArguments() != null ? getArguments().getString("dev_uId") : null;
        rgMode = rootView.findViewById(R.id.share_rg_mode);
        mXRefreshView = rootView.findViewById(R.id.share_xrefreshview);
        rvShareList = rootView.findViewById(R.id.share_rv_share_list);
        tvEmpty = rootView.findViewById(R.id.share_tv_empty);
        rvShareList.setLayoutManager(new LinearLayoutManager(mContext));
        if (mDevUid == null) {
            setTitlebar(getString(R.string.key_device_share), R.drawable.selector_title_menu, v -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggleDrawer();
                }
            });
        } else {
            // The hosting screen has the title bar; only the own shares of its device are listed.
            if (mTitlebar != null) mTitlebar.setVisibility(View.GONE);
            rgMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        // Checking the "my share" button selects guard mode, any other button selects the
        // shared-with-me list, and the list reloads at once.
        rgMode.setOnCheckedChangeListener((group, checkedId) -> {
            getP().setMode(checkedId == R.id.share_rb_my_share);
            refresh();
        });
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getP().getShareList();
            }
        });
    }

    @Override
    public void processLogic() {
        // A device id always forces guard mode, since only the own shares of that device are
        // managed here.
        getP().setMode(mDevUid != null || rgMode.getCheckedRadioButtonId() == R.id.share_rb_my_share);
        refresh();
        mIsHasLoadData = true;
    }

    public void refresh() {
        // The guard makes a call from the host activity do nothing before the view or presenter
        // exists.
        if (getP() != null && rootView != null) getP().getShareList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not load; onHiddenChanged loads it when it is shown again.
        if (isHidden()) return;
        // The first resume follows the load of processLogic.
        if (!mIsHasLoadData) refresh();
        mIsHasLoadData = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }

    @Override
    public void showShareList(List<ShareInfo> list) {
        // The presenter delivers every share, so the device filter is applied here. Example: with
        // dev_uId "A", the shares of A with two users stay and a share of B is dropped.
        List<ShareInfo> shown = new ArrayList<>();
        for (ShareInfo info : list) {
            if (mDevUid == null || mDevUid.equals(info.getDevice().getuId())) {
                shown.add(info);
            }
        }
        // The adapter is rebuilt with the current mode, so rows are drawn either as own shares or
        // as received ones.
        FriendAllShareAdapter adapter = new FriendAllShareAdapter(mContext, shown, getP().isGuardMode());
        adapter.setOnClickListener(this::showOperateSharedDeviceDialog);
        rvShareList.setAdapter(adapter);
        tvEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRemarkModifySuccess() {
        showMessage(R.string.general_modify_success);
        refresh();
    }

    @Override
    public void showRefresh(Boolean show) {
        if (show) {
            mXRefreshView.startRefresh(false);
        } else {
            mXRefreshView.stopRefresh();
        }
    }

    @Override
    public void showOperateSharedDeviceDialog(ShareInfo shareInfo) {
        // Labels and actions are added at the same index, so the tapped position picks its action.
        final List<String> items = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        if (getP().isGuardMode()) {
            items.add(getString(R.string.share_modify_remark));
            actions.add(() -> showModifyRemarkDialog(shareInfo.getUser()));
            items.add(getString(R.string.share_remove));
            actions.add(() -> showConfirmRemoveDialog(shareInfo));
        } else {
            // A received device whose share status is not 1 is offered for acceptance; with status
            // 1 only delete is offered.
            if (shareInfo.getDevice().getShareStatus() != 1) {
                items.add(getString(R.string.share_accept));
                actions.add(() -> getP().acceptShare(shareInfo));
            }
            items.add(getString(R.string.share_delete_device));
            actions.add(() -> showConfirmRemoveDialog(shareInfo));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(shareInfo.getDevice().getDevName())
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void showModifyRemarkDialog(User user) {
        final MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.share_modify_remark);
        dialog.setEtMessage(user.getMemoName() != null ? user.getMemoName() : "");
        dialog.setEtInputMaxBytes(60);
        dialog.setPositiveClickListener(R.string.general_confirm, () -> {
            dialog.dismiss();
            // Unlike sharing to an account, an empty trimmed remark is not refused and is sent.
            getP().modifyRemark(user, dialog.getEditText().trim());
        });
        dialog.setNegativeClickListener(R.string.cancel, dialog::dismiss);
        dialog.show();
    }

    private void showConfirmRemoveDialog(ShareInfo shareInfo) {
        final MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.resure_delete);
        dialog.setPositiveClickListener(R.string.general_confirm, () -> {
            dialog.dismiss();
            // In guard mode removeShare ends the share; otherwise it deletes the received device.
            getP().removeShare(shareInfo);
        });
        dialog.setNegativeClickListener(R.string.cancel, dialog::dismiss);
        dialog.show();
    }
}
