/*
 * Loads the debug flag and three server settings into the form, each server value falling back to
 * an AppConfig default when nothing is stored. Save validates the addresses and the port and works
 * out whether any server value differs from the effective one. It then writes all four values and
 * either closes or shows a dialog that can restart the app through App.
 */
package com.taltalia.eye.debug.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Debug settings: the debug-mode switch and the server the SDK starts with. A changed server takes
 * effect after the app restarts, which the screen offers to do.
 */
public class DebugActivity extends TitlebarBaseActivity {

    @BindView(R.id.debug_cb_debug_mode) CheckBox cbDebugMode;
    @BindView(R.id.debug_et_server_address) EditText etServerAddress;
    @BindView(R.id.debug_et_server_port) EditText etServerPort;
    @BindView(R.id.debug_et_hs_server_address) EditText etHsServerAddress;

    @Override public int getLayoutId() {
        return R.layout.debug_activity_debug;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.debug_title));
    }

    @Override public void setListener() {
        InputCheckHelper.setDebugPageInputFilter(etServerAddress);
        InputCheckHelper.setDebugPageInputFilter(etServerPort);
        InputCheckHelper.setDebugPageInputFilter(etHsServerAddress);
    }

    @Override public void processLogic() {
        cbDebugMode.setChecked(SpUtil.getInstance().isDebugMode());
        etServerAddress.setText(getServerAddress());
        etServerPort.setText(getServerPort());
        etHsServerAddress.setText(getHsServerAddress());
    }

    // The values the SDK starts with: the stored ones, else AppConfig's defaults.
    private String getServerAddress() {
        String address = SpUtil.getInstance().getServerAddress();
        // An empty stored value counts as unset, so a cleared setting shows the default again the
        // next time the screen opens.
        return TextUtils.isEmpty(address) ? AppConfig.QV_SERVER_ADDRESS : address;
    }

    private String getServerPort() {
        String port = SpUtil.getInstance().getServerPort();
        // The default port is turned into a string so it compares directly with the text typed
        // into the port field.
        return TextUtils.isEmpty(port) ? String.valueOf(AppConfig.QV_SERVER_PORT) : port;
    }

    private String getHsServerAddress() {
        String address = SpUtil.getInstance().getHsServerAddress();
        return TextUtils.isEmpty(address) ? AppConfig.HS_SERVER_ADDRESS : address;
    }

    @OnClick(R.id.debug_bt_save) public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) return;
        // The trimmed values are the ones validated and stored, so surrounding spaces never reach
        // the preferences.
        String address = etServerAddress.getText().toString().trim();
        String port = etServerPort.getText().toString().trim();
        String hsAddress = etHsServerAddress.getText().toString().trim();
        // The port is not tested for emptiness here; isPort rejects an empty string through the
        // parse failure.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(hsAddress)) {
            showMessage(R.string.debug_input_server_address);
            return;
        }
        if (!isPort(port)) {
            showMessage(R.string.debug_port_error);
            return;
        }
        // Worked out before the values are saved, because the getters read the stored values and
        // afterwards every comparison would be equal. Comparing against the effective value means
        // that saving the shown default unchanged is no change.
        boolean serverChanged = !address.equals(getServerAddress()) || !port.equals(getServerPort())
                || !hsAddress.equals(getHsServerAddress());
        SpUtil sp = SpUtil.getInstance();
        // The debug flag is saved in every case but does not count as a server change, so toggling
        // only that box closes the screen without the restart dialog.
        sp.setIsDebugMode(cbDebugMode.isChecked());
        sp.setServerAddress(address);
        sp.setServerPort(port);
        sp.setHsServerAddress(hsAddress);
        if (!serverChanged) {
            showMessage(R.string.debug_save_succeed);
            finish();
            return;
        }
        MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.debug_restart_tip);
        dialog.setPositiveClickListener(R.string.general_confirm, () -> {
            dialog.dismiss();
            ((App) App.getInstance()).restartApp(this, StartActivity.class);
        });
        // Cancel leaves the new values stored and closes the screen without restarting.
        dialog.setNegativeClickListener(R.string.cancel, () -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    private static boolean isPort(String port) {
        try {
            // parseInt fails for empty or non-numeric text, and the range check rejects the rest:
            // "0" and "65536" fail, while "1" and "65535" pass.
            int p = Integer.parseInt(port);
            return p > 0 && p <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
