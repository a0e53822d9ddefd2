/*
 * Bridges a Unity player activity to the QsSdk. Each lifecycle, new-intent, configuration, touch,
 * activity-result and permission-result callback first runs the superclass handler and then hands
 * the same arguments to QsSdk.LifeCycle. The SDK therefore always sees a callback after Unity has
 * processed it. The back key is the one place where control goes to the SDK instead of Unity.
 */
package com.vp3.qiangsheng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalneria.qssdk.openapi.QsSdk;
import com.unity3d.player.UnityPlayerActivity;

public class ZalneRiaActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QsSdk.LifeCycle.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QsSdk.LifeCycle.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QsSdk.LifeCycle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QsSdk.LifeCycle.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QsSdk.LifeCycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QsSdk.LifeCycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QsSdk.LifeCycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QsSdk.LifeCycle.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        QsSdk.LifeCycle.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QsSdk.LifeCycle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass result is captured before forwarding and returned unchanged. The SDK sees
        // every touch, but whether the event counts as handled depends only on Unity.
        boolean handled = super.dispatchTouchEvent(ev);
        QsSdk.LifeCycle.dispatchTouchEvent(ev);
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QsSdk.LifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QsSdk.LifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the SDK exit flow, and returning true consumes the key so the default
        // back handling does not run. If onExitGame throws anything at all, including an Error,
        // the key falls back to the superclass behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                QsSdk.onExitGame();
            } catch (Throwable t) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // All other keys go to Unity unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
