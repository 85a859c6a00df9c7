/*
 * Shows the device id and sender of a share offered through a link or QR code, and lets the user
 * accept it through ShareAcceptPresenter. The offer arrives as a parcelable DeviceShareInfo;
 * without one the screen closes. On success it reports RESULT_OK to its caller and closes;
 * ignoring closes with no result.
 */
package com.taltalia.eye.share.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.share.contract.ShareAcceptContract;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.eye.share.model.ShareAcceptModel;
import com.taltalia.eye.share.presenter.ShareAcceptPresenter;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Shows a device offered by a share link or share QR code (extra "device_share_info") and accepts
 * it, or closes on ignore.
 */
public class ShareAcceptActivity extends TitlebarBaseActivity<ShareAcceptPresenter> implements ShareAcceptContract.View {
    private DeviceShareInfo mShareInfo;
    private Button btAccept;
    private Button btIgnore;

    @Override
    public ShareAcceptPresenter createPresenter() {
        return new ShareAcceptPresenter(new ShareAcceptModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_activity_share_accept;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.share_accept_title));
        btAccept = findViewById(R.id.share_bt_accept);
        btIgnore = findViewById(R.id.share_bt_ignore);
        mShareInfo = getIntent().getParcelableExtra("device_share_info");
        if (mShareInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.share_tv_uid)).setText(mShareInfo.getUid());
        // The sender's display name is preferred; without one, the owner's account is shown.
        String from = TextUtils.isEmpty(mShareInfo.getFrom()) ? mShareInfo.getOwnerId() : mShareInfo.getFrom();
        ((TextView) findViewById(R.id.share_tv_from)).setText(from);
    }

    @Override
    public void setListener() {
        btAccept.setOnClickListener(v -> {
            // The null check also covers clicks after initView has closed the screen for a missing
            // offer.
            if (ClickFilter.filter(v.getId()) || mShareInfo == null) return;
            getP().acceptShare(mShareInfo);
        });
        btIgnore.setOnClickListener(v -> finish());
    }

    @Override
    public void showAcceptShareSucceedView() {
        // The presenter left loading shown across the redeem and the reload, so it is hidden here.
        hideLoading();
        showMessage(R.string.share_accept_success);
        // RESULT_OK tells the launching screen that the share was accepted.
        setResult(RESULT_OK);
        finish();
    }
}
