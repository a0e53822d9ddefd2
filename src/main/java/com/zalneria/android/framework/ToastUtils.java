/*
 * Shows short or long toasts at a chosen gravity, centered by default. It uses the Application
 * context from QS, so QS.init must have run first.
 */
package com.zalneria.android.framework;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToast(String text, int gravity) {
        show(text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLongToast(String text, int gravity) {
        show(text, Toast.LENGTH_LONG, gravity);
    }

    private static void show(String text, int duration, int gravity) {
        Toast toast = Toast.makeText(QS.app(), text, duration);
        // Zero offsets place the toast exactly at the gravity's edge or center.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
