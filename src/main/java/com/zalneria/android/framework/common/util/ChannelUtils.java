/*
 * Reads values from the application's manifest meta-data, among them the ad channel id stored
 * under QS_CHANNEL_ID.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtils {
    private static final String AD_CHANNEL_KEY = "QS_CHANNEL_ID";

    public static String getAdChannelId(Context context) {
        return getMetaData(context, AD_CHANNEL_KEY);
    }

    /**
     * The application's manifest meta-data value as text, "" when it is not there.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // The GET_META_DATA flag is needed, or info.metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-text values into text, so a numeric meta-data value
                // such as 1001 comes back as "1001".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged and falls through to the empty result.
            LogUtils.e("meta-data " + key, e);
        }
        return "";
    }
}
