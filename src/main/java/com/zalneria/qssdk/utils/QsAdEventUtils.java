/*
 * Logs an ad event's parameter map at debug level and does nothing else; the map's toString gives
 * the logged text.
 */
package com.zalneria.qssdk.utils;

import com.zalneria.android.framework.common.util.LogUtils;

import java.util.Map;

/**
 * Stand-in for the ad SDK's event report: no ad SDK is part of this program, so the event is
 * logged.
 */
public class QsAdEventUtils {

    public static void adEvent(Map<String, Object> params) {
        LogUtils.d("ad event " + params);
    }
}
