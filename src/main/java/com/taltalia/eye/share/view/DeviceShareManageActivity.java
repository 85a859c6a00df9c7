/*
 * Hosts the share screen of one own device, named by the "dev_uId" extra. It embeds
 * DeviceShareManageFragment, which lists that device's shares. It uses DeviceShareManagePresenter
 * to share the device to a typed account and to make a share link. After a successful share the
 * fragment is told to reload; a new link is shown, copied to the clipboard and announced.
 */
package com.taltalia.eye.share.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.share.contract.DeviceShareManageContract;
import com.taltalia.eye.share.model.DeviceShareManageModel;
import com.taltalia.eye.share.presenter.DeviceShareManagePresenter;
import com.taltalia.eye.share.view.fragment.DeviceShareManageFragment;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Shares of one own device (extra "dev_uId"): the list of DeviceShareManageFragment, sharing to an
 * account and a share link.
 */
public class DeviceShareManageActivity extends TitlebarBaseActivity<DeviceShareManagePresenter> implements DeviceShareManageContract.View {
    private String mDevUid;
    private DeviceShareManageFragment mFragment;
    private TextView tvShareLink;

    @Override
    public DeviceShareManagePresenter createPresenter() {
        return new DeviceShareManagePresenter(new DeviceShareManageModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_activity_device_share_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mDevUid = getIntent().getStringExtra("dev_uId");
        Device device = DeviceManager.getDevice(mDevUid);
        // Without a known device there is nothing to title or list, so the screen closes.
        if (device == null) {
            finish();
            return;
        }
        setTitlebar(device.getDevName());
        tvShareLink = findViewById(R.id.share_tv_share_link);
        // A fragment kept by a recreated activity is found by its class-name tag and reused
        // instead of adding a second one.
        mFragment = (DeviceShareManageFragment) getSupportFragmentManager().findFragmentByTag(DeviceShareManageFragment.class.getSimpleName());
        if (mFragment == null) {
            mFragment = DeviceShareManageFragment.newInstance(mDevUid);
        }
        showFragment(R.id.share_fl_content, mFragment);
    }

    @Override
    public void setListener() {
        findViewById(R.id.share_bt_share_to_account).setOnClickListener(v -> showShareToAccountDialog());
        findViewById(R.id.share_bt_share_link).setOnClickListener(v -> {
            if (ClickFilter.filter(v.getId())) return;
            getP().getShareLink(mDevUid);
        });
    }

    private void showShareToAccountDialog() {
        final MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.share_to_account);
        dialog.setEditHintText(R.string.share_input_account);
        dialog.setPositiveClickListener(R.string.general_confirm, () -> {
            // Surrounding spaces are cut; an empty account keeps the dialog open and shows the
            // input hint as a message.
            String account = dialog.getEditText().trim();
            if (TextUtils.isEmpty(account)) {
                showMessage(R.string.share_input_account);
                return;
            }
            dialog.dismiss();
            getP().shareDevice(mDevUid, account);
        });
        dialog.setNegativeClickListener(R.string.cancel, dialog::dismiss);
        dialog.show();
    }

    @Override
    public void showShareDeviceSucceedView() {
        showMessage(R.string.share_device_success);
        // The fragment reloads so the new share appears in the list.
        mFragment.refresh();
    }

    @Override
    public void showShareLink(String link) {
        tvShareLink.setText(link);
        tvShareLink.setVisibility(View.VISIBLE);
        // If the clipboard service is absent, copying is skipped, but the link is still shown and
        // the message still appears.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, link));
        }
        showMessage(R.string.share_link_copied);
    }
}
