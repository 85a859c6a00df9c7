/*
 * A screen with no presenter. processLogic writes the formatted app version and the SDK's version
 * text into the two bound labels, and the privacy link hands off to WebHelper.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.helper.WebHelper;
import com.taltalia.eye.publico.util.AppUtils;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Shows the app and SDK versions and opens the privacy policy.
 */
public class AboutActivity extends TitlebarBaseActivity {

    @BindView(R.id.config_tv_about_version) TextView tvVersion;
    @BindView(R.id.config_tv_about_sdk_version) TextView tvSdkVersion;

    @Override public int getLayoutId() {
        return R.layout.config_activity_about;
    }

    /**
     * Returns null because no presenter is used; all work happens in this class.
     */
    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.config_about));
    }

    @Override public void processLogic() {
        // The app name and the version name are passed as the two format arguments of
        // config_about_version, in that order.
        tvVersion.setText(getString(R.string.config_about_version, getString(R.string.app_name),
                AppUtils.getAppVersionName(this)));
        tvSdkVersion.setText(QvOpenSDK.getInstance().getVersionInfo());
    }

    @OnClick(R.id.config_tv_about_privacy_policy) public void onViewClicked(View view) {
        // When ClickFilter.filter returns true for this view id the click is dropped; this check
        // comes on top of the binding's DebouncingOnClickListener.
        if (ClickFilter.filter(view.getId())) return;
        WebHelper.showPrivacyPolicy(this);
    }
}
