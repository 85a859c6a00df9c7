// Stand-in for the Eapil fish-eye renderer's callback (com.eapil.lib, not served).
package com.eapil.lib;

import android.graphics.Bitmap;

public interface EapilSDKCallback {
    void onAuthSuccess();

    void onAuthFailed();

    void onAppKeyExpired();

    void onLoadTemplateSuccess();

    void onLoadTemplateFailed();

    void onRenderFirstFrameSuccess();

    void onSaveFileSuccess();

    void onAutoCalSuccess(String s);

    void onAutoCallFailed();

    void onMarkerPicCallback(Bitmap bitmap);

    void onSaveFileSuccessWithBitmap(Bitmap bitmap);
}
