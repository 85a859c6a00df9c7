/*
 * Logs in with a username and password, receives the account's device list from the model through
 * a callback, and sorts each device into an import state before sending the list to the view.
 * LAN-connected devices are disabled. A umid seen earlier in the list is marked as a repeat. A
 * umid already known to DeviceManager is marked as existing. Every other device is selected.
 */
package com.taltalia.eye.device.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.DevImportLoginContract;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DevImportLoginPresenter extends BasePresenter<DevImportLoginContract.Model, DevImportLoginContract.View> implements DevImportLoginContract.Presenter {

    public DevImportLoginPresenter(DevImportLoginContract.Model model, DevImportLoginContract.View view) {
        super(model, view);
    }

    @Override
    public void loginAndQueryHsDevList(String username, String password) {
        // Empty input shows a message and returns before the loading indicator appears.
        if (!checkInputValid(username, password)) return;
        getV().showLoading();
        getM().loginAndQueryHsDevList(username, password, new LoadListener<List<QvDevice>>() {
            @Override
            public void onResult(QvResult<List<QvDevice>> result) {
                // The callback can arrive after the view is detached. In that case it returns
                // before touching the view, and the loading indicator is never hidden.
                if (!isViewAttached()) return;
                getV().hideLoading();
                // Code 0 means success. Any other code is turned into display text by
                // QvSdkErrorUtil.
                if (result.getCode() == 0) {
                    dealHsDevListResp(username, result.getResult());
                } else {
                    String errorMsg = QvSdkErrorUtil.getMsgByErrorCode(result.getCode());
                    getV().showMessage(errorMsg);
                }
            }
        });
    }

    private boolean checkInputValid(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            getV().showMessage(R.string.input_username);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getV().showMessage(R.string.input_pwd);
            return false;
        }
        return true;
    }

    private void dealHsDevListResp(String username, List<QvDevice> devList) {
        // A null or empty list shows the no-valid-data message and does not navigate.
        if (devList == null || devList.size() == 0) {
            getV().showMessage(R.string.device_no_valid_data);
            return;
        }
        ArrayList<ImportDeviceInfo> importDevList = new ArrayList<>();
        //标记重复的umid
        Set<String> umidSet = new HashSet<>();
        for (QvDevice qvDev : devList) {
            ImportDeviceInfo importDevInfo = new ImportDeviceInfo(qvDev);
            // LAN devices are checked first, so their umid never enters the set and can never
            // cause a later device to be marked as a repeat.
            if (qvDev.isLanConnect()) {
                importDevInfo.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_IP);
            } else {
                String umid = qvDev.getUmid();
                // The first device with a given umid claims it, and later ones are marked as
                // repeats. For example, with non-LAN umids A, A, B where only A is already stored,
                // the result is EXIST, REPEAT, SELECTED.
                if (umidSet.contains(umid)) {
                    importDevInfo.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_REPEAT);
                } else {
                    umidSet.add(umid);
                    if (DeviceManager.isExistDevice(umid)) {
                        importDevInfo.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_EXIST);
                    } else {
                        importDevInfo.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED);
                    }
                }
            }
            importDevList.add(importDevInfo);
        }

        // The loop stops at the first importable device; isAbleImport decides which states
        // qualify.
        boolean bAtLeastOneDevAbleImport = false;
        for (ImportDeviceInfo importDevice : importDevList) {
            if (importDevice.isAbleImport()) {
                bAtLeastOneDevAbleImport = true;
                break;
            }
        }
        // The full list goes to the view even when nothing can be imported, and the flag tells the
        // view which case applies.
        getV().jumpToImportDevList(username, bAtLeastOneDevAbleImport, importDevList);
    }
}
