/*
 * Static entry points for the game; each looks up the platform module through ModuleManager when
 * called and passes the call on. init must come first: it stores the listener, gives the activity
 * to ConfigHandler, and only then starts the platform module. LifeCycle passes on the host
 * activity's callbacks the same way, so the game must call each one from its matching activity
 * method.
 */
package com.zalneria.qssdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.manager.IModuleListener;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;

/**
 * The game's API. Outcomes reach the listener given to init.
 */
public class QsSdk {

    /**
     * Looked up on every call rather than kept, so a module replaced by initModules takes effect
     * at once; before initModules this returns null.
     */
    private static QSBaseModule platform() {
        return ModuleManager.getInstance().getPlatformInstance();
    }

    public static void init(Activity activity, IModuleListener listener) {
        // Stored before the platform starts, so a result raised during init already has a listener
        // to reach.
        ModuleManager.getInstance().setModuleListener(listener);
        ConfigHandler.getInstance().setBcoreData(activity);
        // Runs last, once the listener and ConfigHandler's data are in place.
        platform().init(activity);
    }

    public static void login() {
        platform().login();
    }

    /**
     * Type 0 logs out on the server, any other type only here.
     */
    public static void logout(int type) {
        platform().logout(type);
    }

    public static void pay(QsSdkOrderInfo order) {
        platform().pay(order);
    }

    public static void showFloat() {
        // The float button has no module method of its own, so it goes through callFun with
        // FUN_FLOAT_TYPE and no argument.
        platform().callFun(QSFunType.FUN_FLOAT_TYPE, null);
    }

    public static void openUserCenter() {
        platform().openUserCenter();
    }

    public static void reportRoleInfo(QsReportUserGameData data) {
        platform().doReportRoleInfo(data);
    }

    public static void onExitGame() {
        platform().onExitGame();
    }

    /**
     * The host activity's calls, each handed to the platform module.
     */
    public static class LifeCycle {

        public static void onCreate(Bundle savedInstanceState) {
            platform().onCreate(savedInstanceState);
        }

        public static void onNewIntent(Intent intent) {
            platform().onNewIntent(intent);
        }

        public static void onStart() {
            platform().onStart();
        }

        public static void onRestart() {
            platform().onRestart();
        }

        public static void onResume() {
            platform().onResume();
        }

        /**
         * No module has an onPause.
         */
        public static void onPause() {
        }

        public static void onStop() {
            platform().onStop();
        }

        public static void onDestroy() {
            platform().onDestroy();
        }

        public static void onSaveInstanceState(Bundle outState) {
            platform().onSaveInstanceState(outState);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            platform().onConfigurationChanged(newConfig);
        }

        public static void dispatchTouchEvent(MotionEvent ev) {
            platform().dispatchTouchEvent(ev);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Needed for any page the platform starts for a result from the game's activity.
            platform().onActivityResult(requestCode, resultCode, data);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            platform().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
