/*
 * Abstract shape of an SDK module. It covers the jobs a game calls (init, login, logout, pay, user
 * center, exit and the general-purpose callFun) plus every host activity lifecycle and input hook
 * a module must receive. Only doReportRoleInfo is shared. It joins the stored user's id with the
 * role fields of the game's data and posts them as a ReqReportRole through QsHttpManager.
 */
package com.zalneria.qssdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqReportRole;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;

import java.util.Map;

/**
 * A module of the SDK: its jobs and the host activity's lifecycle calls.
 */
public abstract class QSBaseModule {

    public abstract void init(Activity activity);

    public abstract String getModuleName();

    /**
     * Each module decides what funType and parmar mean; the map is passed through as given.
     */
    public abstract void callFun(int funType, Map<String, Object> parmar);

    public abstract void login();

    public abstract void logout(int type);

    public abstract void pay(QsSdkOrderInfo payInfo);

    /**
     * Sends the role with the current user's id to the server.
     */
    public void doReportRoleInfo(QsReportUserGameData data) {
        // Null when no user is stored. The report is still sent, with user_id null, and
        // RequestParams leaves null fields out of the form.
        RespLoginBean user = QSUserInfoUtils.getUserInfo();
        ReqReportRole reqReportRole = new ReqReportRole();
        reqReportRole.user_id = user == null ? null : user.getUser_id();
        // data must not be null, since its getters are read directly.
        reqReportRole.server_id = data.getServer_id();
        reqReportRole.server_name = data.getServer_name();
        reqReportRole.role_id = data.getRole_id();
        reqReportRole.role_name = data.getRole_name();
        reqReportRole.role_level = data.getRole_level();
        // The anonymous listener carries RespDTO<String> as its type argument, which QsHttpManager
        // reads to parse the answer. All three callbacks are empty, so the report's outcome goes
        // unused, apart from the toast QsHttpManager shows for a code other than 0 or 200.
        QsHttpManager.getInstance().sendPost(reqReportRole, new HttpBackListener<RespDTO<String>>() {
            @Override
            public void onResult(RespDTO<String> result) {
            }

            @Override
            public void onError(RespDTO error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public abstract void openUserCenter();

    public abstract void onExitGame();

    public abstract String getVersion();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void dispatchTouchEvent(MotionEvent ev);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract int showAgreementAndAgeTip();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onSaveInstanceState(Bundle outState);
}
