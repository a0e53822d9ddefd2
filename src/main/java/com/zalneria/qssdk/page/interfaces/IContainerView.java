/*
 * The contract every SDK page implements so ContainerActivity can pass its callbacks on; the two
 * boolean methods let a page block the activity's own back and key handling.
 */
package com.zalneria.qssdk.page.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A page shown in ContainerActivity, handed the activity's calls.
 */
public interface IContainerView {
    void onResume();

    /**
     * True when the page consumed back.
     */
    boolean onBackPressed();

    /**
     * True when the page consumed the key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Called after the activity's own onDestroy has run.
     */
    void onDestory();

    void onResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
