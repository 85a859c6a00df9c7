// Stand-in for the Eapil fish-eye renderer SDK (com.eapil.lib, not served). The vendor's key
// service is not here, so no key can be verified: every init reports onAuthFailed.
package com.eapil.lib;

import android.app.Application;

public class EapilRenderSDK {
    private static final EapilRenderSDK INSTANCE = new EapilRenderSDK();

    public static EapilRenderSDK getInstace() {
        return INSTANCE;
    }

    public void initEapilRenderSDK(Application application, String appKey, EapilSDKCallback callback) {
        if (callback != null) {
            callback.onAuthFailed();
        }
    }
}
