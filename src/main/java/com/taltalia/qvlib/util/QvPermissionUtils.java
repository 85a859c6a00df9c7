/*
 * Static state holds the dialog string resources, a rolling request code and a map from pending
 * request codes to callbacks. request drops permissions already granted, files the callback under
 * a fresh code and asks the system; onRequestPermissionsResult removes that entry and picks one of
 * three outcomes: success, failure, or failure with never-ask-again.
 */
package com.taltalia.qvlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltalia.qvlib.QvLibCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests. Granted permissions call back at once; otherwise the system is
 * asked through ActivityCompat and the activity's onRequestPermissionsResult (QvActivity forwards
 * it) calls back with the outcome.
 */
public class QvPermissionUtils {
    private static int sTitleRes;
    private static int sMessageRes;
    private static int sResumeRes;
    private static int sCancelRes;
    private static int sSettingRes;
    /**
     * Next code to hand out; it is stepped only under the PENDING lock.
     */
    private static int sNextRequestCode = 0x5100;
    /**
     * Guarded by synchronizing on the map itself; an entry lives from its request until its result
     * arrives.
     */
    private static final Map<Integer, RequestPermission> PENDING = new HashMap<>();

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        /**
         * Some permission was refused. By default a toast says so.
         */
        default void onRequestPermissionFailure(List<String> permissions) {
            // sMessageRes stays 0 until init runs, and then no toast appears.
            if (sMessageRes != 0) QvToastUtil.showS(sMessageRes);
        }

        /**
         * Some permission was refused with "don't ask again". By default a toast says so.
         */
        default void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
            if (sMessageRes != 0) QvToastUtil.showS(sMessageRes);
        }
    }

    /**
     * String resources of the refusal dialog: title, message, and the retry, cancel and settings
     * buttons.
     */
    public static void init(int titleRes, int messageRes, int resumeRes, int cancelRes, int settingRes) {
        sTitleRes = titleRes;
        sMessageRes = messageRes;
        sResumeRes = resumeRes;
        sCancelRes = cancelRes;
        sSettingRes = settingRes;
    }

    public static void externalStorage(Activity activity, RequestPermission callback) {
        // Both storage permissions go in one request, so one callback answers for the pair.
        request(activity, callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void launchCamera(Activity activity, RequestPermission callback) {
        request(activity, callback, Manifest.permission.CAMERA);
    }

    public static void recordAudio(Activity activity, RequestPermission callback) {
        request(activity, callback, Manifest.permission.RECORD_AUDIO);
    }

    private static void request(Activity activity, RequestPermission callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Example: when CAMERA is already granted, onRequestPermissionSuccess runs synchronously
        // and no request code is used.
        if (missing.isEmpty()) {
            callback.onRequestPermissionSuccess();
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = sNextRequestCode;
            // Codes run 0x5100, 0x5101 and upward to 0xFFFF, then wrap back to 0x5100, so they
            // always fit in 16 bits.
            sNextRequestCode = sNextRequestCode >= 0xFFFF ? 0x5100 : sNextRequestCode + 1;
            PENDING.put(requestCode, callback);
        }
        // Only the missing permissions are asked for, so the result arrays name just those.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Hands the system's answer to the callback that asked; other request codes are ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RequestPermission callback;
        synchronized (PENDING) {
            // Removing the entry first means each code is answered at most once; a duplicate or
            // foreign result finds no callback.
            callback = PENDING.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // A denied permission for which the system would no longer show a rationale counts
                // as "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // Example: READ granted and WRITE denied while a rationale is still allowed gives
        // onRequestPermissionFailure([WRITE]). The never-ask branch wins whenever any denied
        // permission lacked a rationale.
        if (permissions.length == 0) {
            // The request was interrupted; nothing was granted.
            callback.onRequestPermissionFailure(denied);
        } else if (denied.isEmpty()) {
            callback.onRequestPermissionSuccess();
        } else if (neverAskAgain) {
            callback.onRequestPermissionFailureWithNeverAskAgain(denied);
        } else {
            callback.onRequestPermissionFailure(denied);
        }
    }

    /**
     * Shows the refusal dialog: settings opens the app's system settings page, retry runs onResume,
     * cancel only closes it.
     */
    public static AlertDialog showSettingDialog2(Context context, Runnable onResume) {
        // Not cancelable by Back or an outside touch, so one of the three buttons must close it;
        // its texts come from the resource ids given to init.
        return new AlertDialog.Builder(context)
                .setTitle(sTitleRes)
                .setMessage(sMessageRes)
                .setCancelable(false)
                .setPositiveButton(sSettingRes, (dialog, which) -> openAppSettings(context))
                .setNeutralButton(sCancelRes, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(sResumeRes, (dialog, which) -> {
                    if (onResume != null) onResume.run();
                })
                .show();
    }

    private static void openAppSettings(Context context) {
        String appId = QvLibCore.getInstance().getAppId();
        // Falls back to the context's package name when QvLibCore was given no app id.
        String packageName = TextUtils.isEmpty(appId) ? context.getPackageName() : appId;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
