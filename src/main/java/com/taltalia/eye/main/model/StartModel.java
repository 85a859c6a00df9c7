/*
 * Answers startup questions from stored preferences and hands SDK setup to AppManager.
 */
package com.taltalia.eye.main.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.main.contract.StartContract;
import com.taltalia.eye.publico.manager.AppManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.publico.common.SimpleLoadListener;

public class StartModel  extends BaseModel implements StartContract.Model {
    @Override
    public void initSdk(SimpleLoadListener callback) {
        AppManager.getInstance().initApp(callback);
    }

    @Override
    public boolean isFirstStart() {
        // First start means the guide was never skipped; HelloActivity stores skip-guide as true
        // when its start button leads to login.
        return !SpUtil.getInstance().getSkipGuide();
    }

    @Override
    public boolean isPwdProtect() {
        return SpUtil.getInstance().getPasswordProtect();
    }

}
