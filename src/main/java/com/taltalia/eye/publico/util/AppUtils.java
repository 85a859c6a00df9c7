/*
 * Reads the app's own package facts through PackageManager. Each version getter looks the package
 * up again and turns a failed lookup into a default value, so callers never receive null.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taltalia.qvlib.util.LogUtil;

/**
 * Facts about the installed app package.
 */
public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The version name, or "" if the package cannot be read. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName may be absent from the manifest even when the lookup succeeds, hence the
        // second null check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code, or 0 if the package cannot be read. */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which includes the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("package info: " + e);
            // Null here is what the public getters turn into "" or 0.
            return null;
        }
    }
}
