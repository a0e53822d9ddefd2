/*
 * Holds one loading dialog per container and shows or hides it on request. It also binds the
 * configured logo URL into an image view and reveals a back button for a given type. Most
 * lifecycle and result callbacks do nothing. The back and key handlers return false, so those
 * events are not consumed here.
 */
package com.zalneria.qssdk.page.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.image.ImageOptions;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.view.ZalneRiaLoadingDialog;

public class QSContainerViewImp implements IContainerView {
    private ZalneRiaLoadingDialog zalneRiaLoadingDialog;

    @Override
    public void onResume() {

    }

    public void setTitleLogo(ImageView imageView) {
        // Any failure along the config chain, for example config not yet loaded, is swallowed and
        // the image view is left as it was.
        try {
            String urlLogo = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getLogo();
            ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();
            QS.image().bind(imageView, urlLogo, options);
        }catch (Exception e){

        }
    }

    public void showBackButton(int type, Button back) {
        // Only type 1 changes anything, making the button visible; other values leave its current
        // visibility untouched.
        if (type == 1) {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestory() {
        // Clearing the reference here means a later showLoading builds a new dialog.
        // dismissLoading keeps the instance for reuse.
        if (zalneRiaLoadingDialog != null) {
            zalneRiaLoadingDialog.dismiss();
            zalneRiaLoadingDialog = null;
        }
    }


    public void showLoading(Activity activity, String message) {
        // The dialog is created once with the first message. Later calls reuse it, so a different
        // message passed afterwards is not applied by this method.
        if (null == zalneRiaLoadingDialog) {
            zalneRiaLoadingDialog = new ZalneRiaLoadingDialog(activity, message);
        }

        if (!zalneRiaLoadingDialog.isShowing()) {
            zalneRiaLoadingDialog.show();
        } else {
            zalneRiaLoadingDialog.dismiss();
            zalneRiaLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (zalneRiaLoadingDialog != null) {
            // The animation is stopped before dismissing, so a reused dialog is shown again with
            // its animation halted from this call.
            zalneRiaLoadingDialog.stopAnimation();
            zalneRiaLoadingDialog.dismiss();
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
