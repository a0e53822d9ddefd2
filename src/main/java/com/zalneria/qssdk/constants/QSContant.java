/*
 * Names of the SharedPreferences files and keys under which the SDK stores its flags and data.
 */
package com.zalneria.qssdk.constants;

public class QSContant {
    /**
     * Prefs name and key of the first-open flag.
     */
    public static final String QS_FIRST_OPEN_AGREEMENT = "qs_first_open_agreement";
    /**
     * Prefs name of the SDK's own data: the device id and the current user.
     */
    public static final String QS_SP_NAME = "qs_sdk";
    /**
     * QS_DEVICE_ID and QS_USER_INFO are keys inside the QS_SP_NAME file.
     */
    public static final String QS_DEVICE_ID = "qs_device_id";
    public static final String QS_USER_INFO = "qs_user_info";
}
