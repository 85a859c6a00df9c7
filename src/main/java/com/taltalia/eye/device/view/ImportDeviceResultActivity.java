/*
 * Shows the outcome of a device import as one formatted sentence with a Finish button.
 * processLogic reads the import_dev_result extra, which it expects as two values joined by a
 * colon, and inserts both into the device_import_result string.
 */
package com.taltalia.eye.device.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.qvlib.util.ClickFilter;

public class ImportDeviceResultActivity extends TitlebarBaseActivity {

    @BindView(R.id.device_tv_import_result)TextView tvImportResult;
    @BindView(R.id.device_bt_finish)Button btnFinish;

    @Override
    public void setListener() {
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter is used; the screen only displays text passed in the intent.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_import_dev_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.device_import));
    }

    @Override
    public void processLogic() {
        String result = getIntent().getStringExtra("import_dev_result");
        try {
            // For "3:1", parts is ["3","1"] and both go into the format string; a missing extra or
            // a value with no colon throws, the exception is caught, and the text view keeps its
            // layout text.
            String[] parts = result.split(":");
            String resultText = String.format(getString(R.string.device_import_result), parts[0], parts[1]);
            tvImportResult.setText(resultText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.device_bt_finish)
    public void onViewClicked(View view) {
        // When ClickFilter.filter returns true for this view id, the tap is dropped before finish
        // runs.
        if (ClickFilter.filter(view.getId())) return;
        finish();
    }
}
