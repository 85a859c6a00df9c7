/*
 * Shows the account name and the importable devices passed in the intent, and forwards every tap
 * to the presenter, which holds the select state and runs the import. The presenter receives the
 * list in processLogic and answers through showImportDevList, showAllSelectState and
 * jumpToShowImportResult. Both bottom controls stay disabled unless the caller passes
 * is_able_import as true. After an import the result screen is started and this one finishes with
 * RESULT_OK.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.SelectImportDeviceAdapter;
import com.taltalia.eye.device.contract.SelectImportDeviceContract;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.eye.device.model.SelectImportDeviceModel;
import com.taltalia.eye.device.presenter.SelectImportDevicePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.qvlib.util.ClickFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices of an HS account for import; the picked ones are bound one after another and
 * the outcome is shown by ImportDeviceResultActivity. RESULT_OK closes the login screen as well.
 */
public class SelectImportDeviceActivity extends TitlebarBaseActivity<SelectImportDevicePresenter> implements SelectImportDeviceContract.View {
    private TextView tvAccountName;
    private ListView lvImportDev;
    private ImageView ivSelectAll;
    private Button btnImport;
    private SelectImportDeviceAdapter mAdapter;
    /**
     * The same list object goes to the adapter in initView and to the presenter in processLogic.
     */
    private List<ImportDeviceInfo> mImportDevList;

    @Override
    public SelectImportDevicePresenter createPresenter() {
        return new SelectImportDevicePresenter(new SelectImportDeviceModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_select_import_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.device_import));
        tvAccountName = findViewById(R.id.device_tv_account_name);
        lvImportDev = findViewById(R.id.device_lv_import_dev);
        ivSelectAll = findViewById(R.id.device_iv_select_all);
        btnImport = findViewById(R.id.device_bt_import_dev);

        Intent intent = getIntent();
        // A missing extra becomes an empty list, so neither the adapter nor the presenter ever
        // gets null.
        mImportDevList = intent.getParcelableArrayListExtra("import_dev_list");
        if (mImportDevList == null) {
            mImportDevList = new ArrayList<>();
        }
        showAccountName(intent.getStringExtra("userName"));
        // mAdapter is created here; showImportDevList dereferences it, so this must run before any
        // presenter callback reaches the view.
        initImportDevAdapter(mImportDevList);
        // Defaults to false when the extra is absent, which leaves select-all and import disabled.
        initBottomButton(intent.getBooleanExtra("is_able_import", false));
    }

    @Override
    public void setListener() {
        ivSelectAll.setOnClickListener(v -> getP().switchAllSelectState());
        btnImport.setOnClickListener(v -> {
            // When ClickFilter.filter returns true for this view id the tap is dropped, so a quick
            // double tap does not start a second import.
            if (ClickFilter.filter(v.getId())) return;
            getP().importDevList();
        });
    }

    @Override
    public void processLogic() {
        // Hands the list to the presenter; from here on the presenter owns the select state.
        getP().setImportDevList(mImportDevList);
    }

    @Override
    public void showImportDevList(List<ImportDeviceInfo> importDevList) {
        mAdapter.refreshData(importDevList);
    }

    @Override
    public void showAccountName(String accountName) {
        tvAccountName.setText(accountName);
    }

    @Override
    public void showAllSelectState(boolean isSelect) {
        // The pressed icon means every device is selected, the normal icon means at least one is
        // not.
        ivSelectAll.setImageResource(isSelect ? R.drawable.device_btn_select_pre : R.drawable.device_btn_select_n);
    }

    @Override
    public void initImportDevAdapter(List<ImportDeviceInfo> importDevList) {
        mAdapter = new SelectImportDeviceAdapter(importDevList, this);
        // The adapter reports only the tapped position; the presenter decides the new state and
        // redraws through showImportDevList.
        mAdapter.setOnClickSelectStateBtnListener(position -> getP().switchSelectState(position));
        lvImportDev.setAdapter(mAdapter);
    }

    @Override
    public void initBottomButton(boolean isKeepActiveClickState) {
        // Enabled or disabled together, so select-all is never usable while import is not.
        btnImport.setEnabled(isKeepActiveClickState);
        ivSelectAll.setEnabled(isKeepActiveClickState);
    }

    @Override
    public void backDevListView() {
        // RESULT_OK tells the caller the import ran, as opposed to the RESULT_CANCELED a back
        // press leaves.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void jumpToShowImportResult(String importSummary) {
        Intent intent = new Intent(this, ImportDeviceResultActivity.class);
        intent.putExtra("import_dev_result", importSummary);
        // The result screen is started first so it comes up in front before this screen finishes.
        startActivity(intent);
        backDevListView();
    }
}
