/*
 * Stores the logged-in user as one JSON string under QS_USER_INFO in the QS_SP_NAME prefs, so it
 * outlives the process. Each read parses that string again.
 */
package com.zalneria.qssdk.page.utils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;

/**
 * The current user, kept as JSON in prefs.
 */
public class QSUserInfoUtils {

    private static SPUtils sp() {
        return SPUtils.getInstance(QSContant.QS_SP_NAME);
    }

    public static void saveUserInfo(RespLoginBean user) {
        sp().put(QSContant.QS_USER_INFO, JsonUtils.toJson(user));
    }

    /**
     * The current user, or null when none is logged in.
     */
    public static RespLoginBean getUserInfo() {
        // A fresh bean on every call, so changes to it stay local until saveUserInfo writes it
        // back.
        return JsonUtils.fromJson(sp().getString(QSContant.QS_USER_INFO), RespLoginBean.class);
    }

    public static void removeUserinfo() {
        sp().remove(QSContant.QS_USER_INFO);
    }

    /**
     * Removes the current user only when it is this account.
     */
    public static void removeUserInfoWhereUserName(String username) {
        RespLoginBean user = getUserInfo();
        // username is the receiver of equals, so a null argument throws NullPointerException; a
        // stored user whose name is null never matches.
        if (user != null && username.equals(user.getUsername())) {
            removeUserinfo();
        }
    }
}
