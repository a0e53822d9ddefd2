/*
 * Debug dialog that shows the device id held by the config, together with the brand, model and
 * Android release, as one message with no confirm action. Every dismissal calls the optional
 * ClickCallBack after the base dismissal has run, whatever closed the dialog. The login page test
 * relies on this to restart the tap count that opened the dialog.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.zalneria.qssdk.base.QSBaseDialog;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.utils.QSDeviceUtils;

/**
 * Debug: shows the device id and device info; closing runs the callback.
 */
public class QSGetDeviceiInfoDebugFragment extends QSBaseDialog {
    private ClickCallBack callBack;

    public void setCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onDialogCreate() {
        String deviceId = ConfigHandler.getInstance().getQsConfigParamsBean().getDeviceId();
        // A null action gives confirmView nothing to run on confirm, so the dialog only shows the
        // text.
        return confirmView("device id: " + deviceId + "\ndevice info: " + QSDeviceUtils.getDeviceInfo(getActivity()), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check lets the dialog be shown without a callback.
        if (callBack != null) {
            callBack.callBack();
        }
    }

    public interface ClickCallBack {
        void callBack();
    }
}
