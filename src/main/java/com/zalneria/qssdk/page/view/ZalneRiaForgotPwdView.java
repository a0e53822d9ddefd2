/*
 * Runs the reset-password screen inside ContainerActivity. It inflates the layout and wires the
 * close button, the contact-service link, two show-password toggles, a submit button and a
 * get-code button. Submit checks the phone, code and both passwords in that order, then posts
 * ReqForgetPwd behind a loading dialog and closes the activity when the response code is 0.
 * Get-code posts ReqSendSms with type 7. On success it disables the button and starts a 60-second
 * countdown, where a Timer posts ticks to handler and handler updates the label. onDestory stops
 * both the timer and any queued ticks.
 */
package com.zalneria.qssdk.page.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqForgetPwd;
import com.zalneria.qssdk.http.request.ReqSendSms;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */

public class ZalneRiaForgotPwdView extends QSContainerViewImp {

    private ZalneRiaEditText qs_forgot_pwd_by_code_et_phone;
    private ZalneRiaEditText qs_forgot_pwd_et_code;

    private ZalneRiaEditText qs_forgot_pwd1;
    private ZalneRiaEditText qs_forgot_pwd2;
    private Button qs_phone_login_by_code_bt_getCode;
    private Timer timer;
    /**
     * Seconds left before the get-code button is enabled again; startTimer sets it to 60.
     */
    private int timeCount;
    private ContainerActivity mActivity;

    /**
     * Reports every key event as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Returning true reports the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestory() {
        if (handler != null) {
            // Passing null removes every pending tick message, so none reaches the label after
            // teardown; cancelling the timer then stops new ticks.
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    public ZalneRiaForgotPwdView(final ContainerActivity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        // The layout is set before any findViewById below, because they all look up views in it.
        activity.setContentView(ResourceIdUtil.getLayout("qs_forgot_pwd_view"));
        setTitleLogo((ImageView) activity.findViewById(ResourceIdUtil.getId("qs_phone_login_logo")));

        activity.findViewById(ResourceIdUtil.getId("qs_bt_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        qs_forgot_pwd_by_code_et_phone = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_forgot_pwd_by_code_et_phone"));
        qs_forgot_pwd_et_code = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_forgot_pwd_et_code"));


        qs_forgot_pwd1 = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_account_forgot_et_pwd1"));
        // Both password fields start masked, so the first tap on an eye icon reveals the text.
        qs_forgot_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        qs_forgot_pwd2 = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_account_forgot_et_pwd2"));
        qs_forgot_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        activity.findViewById(ResourceIdUtil.getId("qs_tv_contact_servicer")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens another ContainerActivity with function code 15, using request
                        // code 1; onResult below ignores the result.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 15);
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, ContainerActivity.class);
                        mActivity.startActivityForResult(intent, 1);
                        mActivity.overridePendingTransition(0, 0);
                    }
                }
        );


        final ImageView qs_pwd_iv_eye = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_pwd_iv_eye"));
        qs_pwd_iv_eye.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Comparing against the shared instance from getInstance tells whether the
                        // text is currently visible. If it is, the field is masked again and the
                        // open-eye icon shown; otherwise the text is revealed and the closed-eye
                        // icon shown.
                        if (qs_forgot_pwd1.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                            qs_pwd_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_open"));
                            qs_forgot_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            qs_pwd_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_close"));
                            qs_forgot_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
        );
        final ImageView qs_pwd_sec_iv_eye = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_pwd_sec_iv_eye"));
        qs_pwd_sec_iv_eye.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as above, for the confirmation field and its own icon.
                        if (qs_forgot_pwd2.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                            qs_pwd_sec_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_open"));
                            qs_forgot_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            qs_pwd_sec_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_close"));
                            qs_forgot_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
        );
        activity.findViewById(ResourceIdUtil.getId("qs_forgot_btn_sure")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the phone is trimmed. The code and passwords are sent exactly as
                        // typed, so spaces count in the match check.
                        String phone = qs_forgot_pwd_by_code_et_phone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_enter_phone"));
                            return;
                        }

                        String code = qs_forgot_pwd_et_code.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_code"));
                            return;
                        }

                        String pwd1 = qs_forgot_pwd1.getText().toString();
                        if (TextUtils.isEmpty(pwd1)) {
                            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
                            return;
                        }

                        String pwd2 = qs_forgot_pwd2.getText().toString();
                        if (TextUtils.isEmpty(pwd2)) {
                            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
                            return;
                        }

                        // Both fields must be equal character for character; otherwise a toast is
                        // shown and nothing is sent.
                        if (!pwd1.equals(pwd2)) {

                            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_password_diff"));
                            return;
                        }
                        ReqForgetPwd req = new ReqForgetPwd();

                        req.phone = phone;
                        req.code = code;
                        req.password = pwd1;

                        // The loading dialog is shown before the request and hidden in onFinish.
                        showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_str_commit_aas"));
                        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<RespLoginBean>>() {
                            @Override
                            public void onResult(RespDTO<RespLoginBean> resp) {
                                // Only a response code of 0 closes the screen; any other code
                                // leaves the form as it is.
                                if (resp.code == 0) {
                                    activity.finish();
                                }

                            }

                            @Override
                            public void onError(RespDTO queryResp) {

                            }

                            @Override
                            public void onFinish() {
                                dismissLoading();
                            }
                        });


                    }
                }
        );

        qs_phone_login_by_code_bt_getCode = (Button) activity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_bt_getCode"));
        qs_phone_login_by_code_bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = qs_forgot_pwd_by_code_et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_enter_phone"));
                    return;
                }

                ReqSendSms reqSendSms = new ReqSendSms();
                // The SMS request sends this screen's type value, 7, with the trimmed phone.
                reqSendSms.type = 7;
                reqSendSms.phone = phone;

                QsHttpManager.getInstance().sendPost(reqSendSms, new HttpBackListener<RespDTO<String>>() {
                    @Override
                    public void onResult(RespDTO<String> result) {
                        if (result.code == 0) {
                            // The button is disabled only after the server accepts the request,
                            // and startTimer then drives the countdown that enables it again.
                            qs_phone_login_by_code_bt_getCode.setEnabled(false);
                            startTimer();
                        }
                    }

                    @Override
                    public void onError(RespDTO queryResp) {
                        qs_phone_login_by_code_bt_getCode.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });


            }
        });
    }


    private void startTimer() {
        // 这里是开启计时器
        if (timer != null) {
            // Cancel any earlier countdown, so only one timer posts ticks.
            timer.cancel();
        }
        timer = new Timer();
        timeCount = 60;
        // The first tick comes after 1000 ms and then one every second, so the label goes from 59
        // down and the button is enabled on the 60th tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 计时器开始计时
                Message message = new Message();
                message.arg1 = 0;
                // The tick runs on the Timer thread, so it only posts a message; the button is
                // changed in handleMessage.
                handler.sendMessage(message);

            }
        }, 1000, 1000);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 0 &&
                    mActivity != null) {
                // Each tick removes one second. At 0 or below the timer stops, the button is
                // enabled and the normal label restored; otherwise the remaining seconds are
                // formatted into the countdown string.
                timeCount--;
                if (timeCount <= 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    qs_phone_login_by_code_bt_getCode.setEnabled(true);
                    qs_phone_login_by_code_bt_getCode.setText(mActivity.getString(ResourceIdUtil.getString("qs_get_code")));

                } else {
                    qs_phone_login_by_code_bt_getCode.setText(String.format(mActivity.getResources().getString(ResourceIdUtil.getString("qs_get_code_second")), timeCount));
                }
            }
        }
    };


}
