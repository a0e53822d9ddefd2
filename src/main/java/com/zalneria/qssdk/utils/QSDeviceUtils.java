/*
 * Device helpers: a one-line device description, an id persisted in the SDK's shared preferences,
 * and a string joining the app version with the SDK version. Only getDeviceId keeps state. The
 * first call that finds no stored id picks one and writes it, and every later call returns that
 * stored value whatever isFirstOpen says.
 */
package com.zalneria.qssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;

import java.util.UUID;

public class QSDeviceUtils {

    public static String getDeviceInfo(Context context) {
        // Joins brand, model and release with '|'; for example, brand b, model m and release 11
        // give "b|m|Android 11".
        return Build.BRAND + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
    }

    /**
     * The id kept in prefs; made once, from ANDROID_ID unless this is the first open, else at
     * random.
     */
    public static String getDeviceId(Context context, boolean isFirstOpen) {
        SPUtils sp = SPUtils.getInstance(QSContant.QS_SP_NAME);
        String deviceId = sp.getString(QSContant.QS_DEVICE_ID);
        // A new id is made only when the stored value is empty, so the chosen id stays the same
        // across launches.
        if (TextUtils.isEmpty(deviceId)) {
            // On the first open ANDROID_ID is skipped, so the next check falls through to a random
            // UUID.
            if (!isFirstOpen) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Falls back to a random UUID when ANDROID_ID was skipped or came back empty.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // Written back before returning, so the next call takes the stored branch.
            sp.put(QSContant.QS_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The app's version name and the SDK's version, e.g. "1.0_V1.0.2".
     */
    public static String getAppInfoVer(Context context, String sdkVersion) {
        String appVersion = "";
        try {
            // A failed lookup leaves the version empty, which gives a result such as "_V1.0.2".
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion + "_" + sdkVersion;
    }
}
