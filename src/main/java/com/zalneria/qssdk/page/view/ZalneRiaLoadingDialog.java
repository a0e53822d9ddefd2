/*
 * Shows a full-screen dialog with a text message and an endlessly spinning image. System bars are
 * hidden in the constructor and again in onCreate. onCreate inflates qs_progressbar, sets the
 * message and builds the rotation; onStart attaches it to the image, and stopAnimation cancels it.
 * The constructor that takes a Callback forwards any cancel of the dialog to it.
 */
package com.zalneria.qssdk.page.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;

public class ZalneRiaLoadingDialog extends Dialog {

    private String message;
    private ImageView loading_iv;
    private AnimationSet animationSet ;
    /**
     * IMMERSIVE together with HIDE_NAVIGATION and FULLSCREEN hides both bars. The LAYOUT_ flags
     * let content draw under them, so the layout does not shift when they show or hide.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public ZalneRiaLoadingDialog(Context context, String message) {

        super(context, ResourceIdUtil.getStyle("ZalneRia_Dialog"));
        this.message = message;
        hideBottomUIMenu();
    }

    /**
     * callback must not be null, because it is called whenever the dialog is cancelled.
     */
    public ZalneRiaLoadingDialog(Context context, String message, final Callback callback) {
        super(context, ResourceIdUtil.getStyle("ZalneRia_Dialog"));
        this.message = message;
        hideBottomUIMenu();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(ResourceIdUtil.getLayout("qs_progressbar"));

        TextView messageTextView = (TextView) this.findViewById(ResourceIdUtil.getId("qs_progress_text"));
        messageTextView.setText(message);

        loading_iv =(ImageView) this.findViewById(ResourceIdUtil.getId("qs_loading_iv"));
        // The animation is only built here; onStart attaches it, and onCreate runs before onStart
        // on the first show.
        loadIng();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loading_iv.setAnimation(animationSet);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public  interface Callback{
        void onCancel();
    }

    /**
     * Cancels the spin if onCreate has built it; otherwise it does nothing.
     */
    public void stopAnimation(){
        if(animationSet!=null){
            animationSet.cancel();
        }
    }
    private void loadIng() {
        animationSet = new AnimationSet(true);
        // One turn from 0 to 359 degrees about the image centre every 1000 ms. An INFINITE repeat
        // count makes it spin until cancelled, and the linear interpolator keeps the speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0L);
        rotateAnimation.setDuration(1000L);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotateAnimation);
    }
}
