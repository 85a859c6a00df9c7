/*
 * Runs a camera QR scan screen on top of a capture base activity and turns each decoded string
 * into an activity result. onDecode passes the text to DeviceHelper, together with the QR type
 * filter that onCreate reads from the launching intent. The helper's callback then reports device
 * bind info, device share info or a failure code. A match goes back to the caller with a qr_type
 * of 1 or 2 and the parsed object, but only while a network is available; otherwise a toast is
 * shown and scanning resumes. Each handled failure opens a confirm dialog that either resumes
 * scanning or closes the screen.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.zxing.client.android.CaptureActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.dialog.TipDialog;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.qvlib.util.LogUtil;

public class DeviceQrCodeScanActivity extends CaptureActivity {
    /**
     * Tells DeviceHelper which kinds of QR code to accept; it is DeviceHelper.SUPPORT_QR_TYPE_ALL
     * when the caller passes no support_qr_type extra.
     */
    private int mSupportQrType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        mSupportQrType = getIntent().getIntExtra("support_qr_type",
                DeviceHelper.SUPPORT_QR_TYPE_ALL);
        setListener();
    }

    /**
     * Cancel only calls finish and sets no result, so the caller receives the default canceled
     * result.
     */
    private void setListener() {
        ((Button) findViewById(R.id.btn_cancel_scan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * These three overrides give the base capture activity its layout id and the ids of the
     * preview and viewfinder views.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.capture;
    }

    @Override
    protected int getPreviewViewId() {
        return R.id.preview_view;
    }

    @Override
    protected int getViewfinderViewId() {
        return R.id.viewfinder_view;
    }

    @Override
    protected void onDecode(String resultString) {
        // The raw decoded text is logged before any check, even when it is empty.
        LogUtil.d("DeviceQRCode", "DeviceQRCode = " + resultString);
        // Null or empty text counts as a failed scan: a toast is shown and DeviceHelper is not
        // called.
        if (TextUtils.isEmpty(resultString)) {
            ToastUtils.showS(R.string.device_qr_scan_failure);
        } else {
            DeviceHelper.getInstance().dealQrCodeInfo(resultString, mSupportQrType, new DeviceHelper.QrCodeInfoCallBack() {
                @Override
                public void findDevcieBindInfo(DeviceBindQrCodeInfo deviceBindQrCodeInfo) {
                    // With no network the bind info is dropped and the preview restarts after 100
                    // ms, so the same code can be scanned again once connected.
                    if (!NetworkUtils.isNetworkAvailable(DeviceQrCodeScanActivity.this)) {
                        ToastUtils.showS(R.string.net_error);
                        restartPreviewAfterDelay(100);
                        return;
                    }
                    Intent intent = new Intent();
                    // qr_type 1 marks a bind result stored under deviceBindQrCodeInfo; type 2
                    // below stores share info under device_share_info, so the caller must branch
                    // on qr_type before reading either key.
                    intent.putExtra("qr_type", 1);
                    intent.putExtra("deviceBindQrCodeInfo", deviceBindQrCodeInfo);
                    // RESULT_OK plus finish hands this intent to the activity that started the
                    // scan for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void findDeviceShareInfo(DeviceShareInfo deviceShareInfo) {
                    if (!NetworkUtils.isNetworkAvailable(DeviceQrCodeScanActivity.this)) {
                        ToastUtils.showS(R.string.net_error);
                        restartPreviewAfterDelay(100);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("qr_type", 2);
                    intent.putExtra("device_share_info", deviceShareInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFail(int code) {
                    // Any other code falls through with no dialog and no preview restart.
                    switch (code) {
                        case DeviceHelper.QRCODE_ERR_NO_FOUND: {
                            showInvalidQrCodeTipDialog();
                            break;
                        }
                        case DeviceHelper.QRCODE_ERR_NO_SUPPORT: {
                            showNoSupportDeviceDialog();
                            break;
                        }
                        case DeviceHelper.QRCODE_ERR_DEVICE_EXIST:
                            showDeviceExistDialog();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Confirming restarts the preview with delay 0 and then dismisses the dialog, so the user can
     * scan another code at once.
     */
    private void showInvalidQrCodeTipDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(R.string.device_qr_error_prompt);
        tipDialog.setPositiveClickListener(R.string.general_confirm, new TipDialog.onPositiveClickListener() {
            @Override
            public void onClick() {
                restartPreviewAfterDelay(0);
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Unlike the other two dialogs, confirming here closes the scan screen with result code -2
     * instead of resuming the preview.
     */
    private void showNoSupportDeviceDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(R.string.device_qr_error_no_support);
        tipDialog.setPositiveClickListener(R.string.general_confirm, new TipDialog.onPositiveClickListener() {
            @Override
            public void onClick() {
                setResult(-2);
                finish();
            }
        });
        tipDialog.show();
    }


    /**
     * Shown for QRCODE_ERR_DEVICE_EXIST; confirming resumes scanning in the same way as the
     * invalid-code dialog.
     */
    private void showDeviceExistDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(R.string.device_exist);
        tipDialog.setPositiveClickListener(R.string.general_confirm, new TipDialog.onPositiveClickListener() {
            @Override
            public void onClick() {
                restartPreviewAfterDelay(0);
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

}
