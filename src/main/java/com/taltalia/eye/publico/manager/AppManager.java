/*
 * Runs one-time application start-up. The first initApp call starts the SDK core with the caller's
 * listener and then initializes alarm push with the configured push mode.
 */
package com.taltalia.eye.publico.manager;

import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.push.AlarmPushManager;
import com.taltalia.eye.sdk.core.helper.SdkClientCoreHelper;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.LogUtil;

/**
 * 应用程序管理器
 * 架构: 单例模式
 */
public class AppManager {

    private static class SingletonInstance {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance(){
        return SingletonInstance.INSTANCE;
    }

    private boolean initState = false;

    private AppManager() {
    }

    /**
     * 初始化
     */
    public void initApp(SimpleLoadListener listener){
        // The flag is set before start-up begins and is never cleared. Every later call reports
        // result 0 to the listener at once, even if the first start-up failed.
        if(initState){
            listener.onResult(0);
            return;
        }

        initState = true;
        LogUtil.i("init app");
        //初始化SDK核心
        SdkClientCoreHelper.getInstance().initSdk(listener);
        AlarmPushManager.getInstance().initialize(AppConfig.PUSH_MODE);
    }
}
