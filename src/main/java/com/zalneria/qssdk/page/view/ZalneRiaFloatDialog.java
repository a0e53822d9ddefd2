/*
 * Shows a small round button in its own dialog window over the host activity. The button can be
 * dragged, snaps to the left or right edge when released, and fades and slides half off screen
 * when left alone. A Timer posts ticks to handler, which counts timeCount down, lowers the icon's
 * alpha and tucks the button away at the end. The touch listener stops that countdown, moves the
 * window during a drag, snaps it on release and restarts the timer. onCreate must set params and
 * the screen size before startTimer, because the handler and the touch code both read them.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.widget.QsSimpleCircleImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗Dialog
 */

public class ZalneRiaFloatDialog extends Dialog {

    /**
     * Round icon that receives every touch; the alpha of its drawable shows how far the fade
     * countdown has run.
     */
    private QsSimpleCircleImageView floatButton;
    /**
     * This dialog window's own layout params, taken in onCreate. With LEFT|TOP gravity, x and y
     * are offsets from the top-left corner, and every move or snap writes them back with
     * setAttributes.
     */
    private WindowManager.LayoutParams params;

    private boolean isLandspace;//是否是横屏
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Set only in portrait, from config; updatePostion uses it as the y when a drop lands at or
     * above the top edge.
     */
    private int topSafePos; // 顶部安全极限区域
    /**
     * Set only in landscape; updatePostion uses it as the x when the button snaps to the left
     * side.
     */
    private int sideSafePos; // 左右边安全极限区域


    private float initialTouchX;
    private float initialTouchY;
    /**
     * Counts presses since the button last tucked away. A value of 1 means this press only reveals
     * the button; 2 or more means a tap opens the container. It is reset to 0 when the countdown
     * ends.
     */
    private int secondTouchOnFloatView = 0;

    /**
     * startTimer resets this to 20 before any tick reads it.
     */
    private int timeCount = 8;//超时的时间
    private Timer timer;

    private View view;
    private Activity activity;

    /**
     * Start position from the caller. A jh_x of exactly 1.0 places the button on the left edge and
     * any other value on the right; jh_y is a fraction of the screen height.
     */
    private float jh_x;
    private float jh_y;
    /**
     * Vertical gap between params.y and the view's real top on screen. It is measured on each
     * press and subtracted while dragging, so the button does not jump by that amount.
     */
    private int Y_PianYi=0;

    public ZalneRiaFloatDialog(Activity activity,float jh_x,float jh_y) {
        super(activity, ResourceIdUtil.getStyle("ZalneRia_Dialog"));
        this.activity = activity;
        this.jh_x=jh_x;
        this.jh_y=jh_y;
    }

    // 悬浮窗的定时器
    private void startTimer() {
        // 1.开启定时器
        if (timer != null) {
            // Cancel any running timer first, so two timers never drive the same countdown.
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 20 is full opacity in setFloatButtonAlpha (255).
        timeCount = 20;
        // 1.表示第一次开启定时器的延时时间，2.是每隔一个时间段的执行的时间
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计时器开始计时
                Message message = new Message();
                message.arg1 = 0;
                // The TimerTask runs on the Timer's own thread, so it only posts a message; all
                // view work happens in handleMessage.
                handler.sendMessage(message);
            }
        }, 1500, 50);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 0) {
                if (timeCount > 0) {
                    timeCount--;
                    setFloatButtonAlpha(timeCount);

                    // The countdown ends at 1, not 0. The button is tucked away and the timer
                    // stopped, so the count never reaches 0.
                    if (timeCount == 1) {
                        // 倒计时结束时把悬浮窗半隐藏到屏幕边缘
                        if (params.x <= mScreenWidth/2) {
                            AnimationSet set = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, -view.getWidth() / 2, 0, 0);
                            set.setDuration(500);
                            set.addAnimation(translateAnimation);
                            set.setFillAfter(true);
                            view.startAnimation(set);
                        } else if (params.x > mScreenWidth/2){
                            Log.d("kxd","params.x 右"+view.getWidth());
                            AnimationSet set = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, view.getWidth() / 2, 0, 0);
                            set.setDuration(500);
                            set.addAnimation(translateAnimation);
                            set.setFillAfter(true);
                            view.startAnimation(set);
                        }


                        // Reset so that the next press counts as the first one and only reveals
                        // the button.
                        secondTouchOnFloatView = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        //加载 UI
        view = LayoutInflater.from(activity).inflate(ResourceIdUtil.getLayout("qs_float_dialog"), null);
        setContentView(view);

        floatButton = (QsSimpleCircleImageView) findViewById(ResourceIdUtil.getId("qs_floatButton"));

        // Any exception while reading the icon URL through the config chain, or while binding it,
        // is caught, so the button keeps the drawable from the layout.
        try {
            String icon_url = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getIcon();
            QS.image().bind(floatButton, icon_url);
        } catch (Exception e) {

        }

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击了悬浮窗就把 Timer 取消并且置空掉。
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                setFloatButtonAlpha(20);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        secondTouchOnFloatView++;
                        // 动画效果
                        if (secondTouchOnFloatView < 2) { // 第一次按下
                            // Slide back in from the side where it was hidden, over 100 ms: from
                            // 40 px to the left on the left edge, or from width minus 30 px to the
                            // right on the right edge.
                            if (params.x <= mScreenWidth/2) {
                                AnimationSet set = new AnimationSet(true);
                                TranslateAnimation translateAnimation = new TranslateAnimation(-40, 0, 0, 0);
                                set.setDuration(100);
                                set.addAnimation(translateAnimation);
                                set.setFillAfter(true);
                                view.startAnimation(set);
                            } else {
                                AnimationSet set = new AnimationSet(true);
                                TranslateAnimation translateAnimation = new TranslateAnimation(view.getWidth() - 30, 0, 0, 0);
                                set.setDuration(100);
                                set.addAnimation(translateAnimation);
                                set.setFillAfter(true);
                                view.startAnimation(set);
                            }
                        }

                        int locations[] = new int[2];
                        view.getLocationOnScreen(locations);
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // locations[1] is the view's true top on screen. The difference from
                        // params.y (for example a bar above the window) is kept for the drag.
                        Y_PianYi=Math.abs(params.y - locations[1]);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snap to an edge before the countdown restarts, so the left/right test in
                        // the handler sees the final x.
                        updatePostion();

                        timeCount = 20;
                        startTimer();

                        // Movement under 10 px on both axes since the press counts as a tap, not a
                        // drag.
                        if (Math.abs(event.getRawX() - initialTouchX) < 10 &&
                                Math.abs(event.getRawY() - initialTouchY) < 10) {
                            // 点击了两次悬浮窗
                            if (secondTouchOnFloatView >= 2) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("FUNCTION_CODE", 6);
                                intent.putExtras(bundle);
                                intent.setClass(activity,ContainerActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(0, 0);
                            }
                            // Returning true consumes the release, so the view's own touch
                            // handling never sees it.
                            return true;
                        }
                        LogUtils.d("button已移动");
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Centre the button under the finger: rawX 500 with a width of 120 gives x
                        // = 440.
                        params.x = (int) event.getRawX() - (view.getWidth() / 2);
                        params.y = (int) event.getRawY() - (view.getHeight() / 2)-Y_PianYi;
                        getWindow().setAttributes(params);
                        break;
                    default:
                        break;
                }
                // DOWN and MOVE return false, so the view's own touch handling still receives
                // them.
                return false;
            }
        });

        this.setCancelable(false);//设置点击外部不能退出

        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL passes touches
        // outside this window to the activity behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        params.gravity = Gravity.LEFT | Gravity.TOP;

        //　获取屏幕高宽
        WindowManager mWindowManager = window.getWindowManager();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        mScreenHeight = mDisplay.getHeight();
        mScreenWidth = mDisplay.getWidth();

        // A height greater than the width is taken as portrait; only one of the two safe insets is
        // set for each orientation.
        if (mScreenHeight > mScreenWidth) {
            isLandspace = false;
            topSafePos = ConfigHandler.getInstance().getmTop();
        } else {
            // In landscape the side inset is the configured left value, or the right value when
            // left is 0.
            if (ConfigHandler.getInstance().getmLeft() == 0) {
                sideSafePos = ConfigHandler.getInstance().getmRight();
            } else {
                sideSafePos = ConfigHandler.getInstance().getmLeft();
            }
            isLandspace = true;
        }

        //获取浮标默认位置
        if (jh_x == 1.0f) {
            params.x = 0;
        } else {
            params.x = mScreenWidth;
        }

        // For example, a height of 1920 with jh_y 0.25 gives y = 480.
        params.y = (int) (mScreenHeight * jh_y);

        //window参数设置完毕并且自动应用
        window.setAttributes(params);

        // Started last because the handler reads params and the screen width on its final tick.
        startTimer();
    }

    /**
     * Alpha is 255 - (20 - timeCount) * 7, so 20 gives 255, 10 gives 185 and 1 gives 122.
     */
    private void setFloatButtonAlpha(int timeCount) {
        // 透明度变客，给用个反馈。
        Drawable drawable = floatButton.getDrawable() ;
        // mutate gives this drawable its own state, so the alpha change does not affect other
        // drawables loaded from the same resource.
        drawable.mutate() ;//这个方法保证只修改当前drawable的透明度

        drawable.setAlpha(255 - (20 - timeCount) * 7);
    }

    /**
     * Snaps the window to the nearer side after a release: at or left of mid-width it goes left,
     * otherwise to x = screen width. In portrait it also pulls y back into range; in landscape y
     * is left as it is.
     */
    private void updatePostion() {
        if (!isLandspace) {
            // The view's top is taken as half its height above params.y; a top at or above 0 moves
            // the button to topSafePos.
            int y = params.y - (view.getHeight() / 2);

            if (y <= 0) {
                params.y = topSafePos;
            } else if (y > (mScreenHeight - view.getHeight())) {
                // A drop below the bottom limit sets y to the screen height minus half the view
                // height.
                params.y = mScreenHeight - (view.getHeight() / 2);
            }
            if (params.x <= mScreenWidth/2) {
                params.x = 0;
                getWindow().setAttributes(params);
            } else {
                // For example, with a width of 1080, x = 600 is past 540 and snaps to 1080.
                params.x = mScreenWidth;
                getWindow().setAttributes(params);
            }
        } else {
            if (params.x <= mScreenWidth/2) {
                params.x = sideSafePos;
                getWindow().setAttributes(params);
            } else {
                params.x = mScreenWidth;
                getWindow().setAttributes(params);
            }
        }

    }

}
