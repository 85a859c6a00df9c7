/*
 * Detects device-share codes copied to the clipboard and opens the acceptance screen for them. A
 * single instance, created lazily through a holder class, keeps the clipboard service, which init
 * must store before checkShareInfo can read anything. checkShareInfo reads the first clip item,
 * parses and filters it in checkClipboardInfo, and consumes the clipboard. It then rejects shares
 * that are incomplete, come from another login mode or are for a device already present, and
 * passes the rest to dealWithDeviceShareInfo, which starts ShareAcceptActivity.
 */
package com.taltalia.eye.share.manager;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.eye.share.view.ShareAcceptActivity;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvToastUtil;

public class DeviceShareManager {
    private ClipboardManager clipboardManager;

    private static class SingletonHolder {
        private static final DeviceShareManager instance = new DeviceShareManager();
    }

    private DeviceShareManager(){
    }

    public static DeviceShareManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Without this call, or if the service is unavailable, checkShareInfo does nothing but log.
     */
    public void init(Application context){
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager == null){
            LogUtil.e("clipboardManager is null!");
        }
    }

    public void checkShareInfo(Context context) {
        /**
         * Check the clipboard for a match
         */
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()
                && clipboardManager.getPrimaryClip() != null
                && clipboardManager.getPrimaryClip().getItemCount() > 0
        ) {
            CharSequence content = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            LogUtil.i("share code：" + content);
            if (content == null) {
                LogUtil.i("add text is null");
                return;
            }
            DeviceShareInfo shareInfo = checkClipboardInfo(String.valueOf(content));
            if (shareInfo == null) {
                LogUtil.i("device share info is null");
                return;
            }

            // 清空剪贴板，避免重复处理
            ClipData clipData = ClipData.newPlainText(null, " ");
            // This runs before the UID, login-mode and duplicate checks, so a code that is
            // rejected afterwards is also consumed and will not show up again on the next check.
            clipboardManager.setPrimaryClip(clipData);
            if (TextUtils.isEmpty(shareInfo.getUid())) {
                LogUtil.i("uid is null");
                return;
            }
            if (SDKConfig.getLoginMode() != shareInfo.getType()) {
                QvToastUtil.showL(R.string.key_share_device_failed_hint);
                LogUtil.i("login mode different ,current mode:" + SDKConfig.getLoginMode() + "share from mode:" + shareInfo.getType());
                return;
            }

            // A UID that DeviceManager already knows ends with the device-exists toast instead of
            // opening the acceptance screen.
            if (DeviceManager.getDevice(shareInfo.getUid()) != null) {
                QvToastUtil.showL(R.string.device_exist);
                return;
            }
            LogUtil.i("find share device");
            dealWithDeviceShareInfo(context, shareInfo);
        } else {
            LogUtil.i("clipboard is null");
        }
    }

    /**
     * This method is public and callable without checkShareInfo, so it repeats the login-mode and
     * own-account checks itself. The activity is started only when a share code is present;
     * otherwise the call ends silently. Putting shareInfo in the intent requires DeviceShareInfo
     * to be Parcelable or Serializable.
     */
    public void dealWithDeviceShareInfo(Context context, DeviceShareInfo shareInfo) {
        LogUtil.i("dealWithDeviceShareInfo: " + shareInfo.toString());
        if (SDKConfig.getLoginMode() != shareInfo.getType()) {
            QvToastUtil.showL(R.string.key_share_device_failed_hint);
            LogUtil.i("login mode different ,current mode:" + SDKConfig.getLoginMode() + "share from mode:" + shareInfo.getType());
            return;
        }
        String currentAccount = SpUtil.getInstance().getAccount();
        if (!TextUtils.isEmpty(currentAccount)
                && currentAccount.equals(shareInfo.getOwnerId())) {
            QvToastUtil.showL(R.string.key_share_device_failed_hint1);
            return;
        }
        if (!TextUtils.isEmpty(shareInfo.getShareCode())) {
            Intent intent = new Intent(context, ShareAcceptActivity.class);
            intent.putExtra("device_share_info", shareInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null when DeviceHelper cannot parse the text or when the owner ID equals the
     * logged-in account; with no saved account, nothing is filtered.
     */
    private DeviceShareInfo checkClipboardInfo(String content) {
        DeviceShareInfo shareInfo = DeviceHelper.getShareInfo(content);
        if (shareInfo == null) {
            return null;
        }
        // 过滤当前账号自己分享的设备
        String currentAccount = SpUtil.getInstance().getAccount();
        if (!TextUtils.isEmpty(currentAccount)
                && currentAccount.equals(shareInfo.getOwnerId())) {
            LogUtil.i("filter: " + content);
            return null;
        }
        LogUtil.i("find share info: " + content);
        return shareInfo;
    }
}
