/*
 * Runs a phone-number login screen inside a ContainerActivity and routes every successful sign-in
 * to a follow-up ContainerActivity page. The constructor inflates the layout, wires every listener
 * and reads remote config to set the starting agreement state and to hide the account options.
 * Tapping get-code sends an SMS request; on success a Timer ticks once a second into the
 * main-thread Handler, which runs a 60-second countdown on the button. The login path (register)
 * and the quick-login path (startQuickLogin, then doRegisterAction) both wait until qs_agree is
 * true and end in doAasAction or doActionChildView. Both of those finish this activity, and
 * intent_db decides how the result reaches the caller.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqPhoneLogin;
import com.zalneria.qssdk.http.request.ReqRapidRegister;
import com.zalneria.qssdk.http.request.ReqSendSms;
import com.zalneria.qssdk.http.request.ReqUserLogin;
import com.zalneria.qssdk.http.request.ReqUserRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.http.response.bean.RespRapidRegisterBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.utils.ZalneRiaUtils;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.dialog.QSAgreementSureFragment;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.utils.QSActivityLifecycleMonitor;

import java.util.Timer;
import java.util.TimerTask;

public class ZalneRiaPhoneLoginView extends QSContainerViewImp{

    private ContainerActivity mActivity;
    private TextView qs_phone_login_by_code_tv_agree2;
    private TextView qs_phone_login_bt_account_register;
    private TextView qs_phone_login_by_code_tv_yinsi;
    private TextView qs_phone_login_bt_account_login;
    private ZalneRiaEditText qs_phone_login_by_code_et_phone;
    private Button qs_phone_login_by_code_bt_login;
    private Button qs_phone_login_by_code_bt_getCode;
    private TextView qs_phone_login_by_code_bt_agree;
    private ZalneRiaEditText qs_phone_login_et_code;
    private RelativeLayout qs_phone_login_by_code_rl5;
    /**
     * Agreement state. It starts false and is set true only when config reports
     * register_pact_status 1. The checkbox toggles it. Login and quick login both require it:
     * while it is false they open the agreement dialog, and confirming that dialog continues the
     * same action.
     */
    private boolean qs_agree;
    /**
     * Read from the start bundle, where a missing key gives 0. The value 1 decides the back
     * button, is passed on to the account-login page, closes the SDK activities before the next
     * page opens, and makes onResult send RESULT_OK back.
     */
    private int intent_db;
    /**
     * Seconds left in the SMS countdown. startTimer resets it to 60, and the Handler decrements it
     * on its own thread, never on the Timer thread.
     */
    private int timeCount;
    /**
     * At most one countdown timer exists: startTimer cancels any old one. The field goes back to
     * null when the countdown ends or in onDestory.
     */
    private Timer timer;

    /**
     * Builds the screen. setContentView must run before any findViewById call, and the bundle must
     * be non-null because getInt is called on it directly.
     */
    public ZalneRiaPhoneLoginView(ContainerActivity mActivity, Bundle bundle) {
        this.mActivity = mActivity;
        mActivity.setContentView(ResourceIdUtil.getLayout("qs_phone_login_view"));
        ImageView imgLogo = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_logo"));
        setTitleLogo(imgLogo);
        Button qs_bt_close = (Button) mActivity.findViewById(ResourceIdUtil.getId("qs_bt_close"));
        intent_db = bundle.getInt("intent_db");
        showBackButton(intent_db, qs_bt_close);
        qs_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        qs_phone_login_by_code_bt_agree = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_bt_agree"));
        // Any link in the config chain may be missing. If an exception is thrown, qs_agree keeps
        // its default of false and the box starts unchecked.
        try {
            if (ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource().getRegister_pact_status() == 1) {
                qs_agree = true;
            }
        } catch (Exception e){

        }
        // The drawable has to match qs_agree here and in the toggle below, because the user sees
        // the box and the code checks the boolean.
        if (qs_agree) {
            qs_phone_login_by_code_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_agree"));
        } else {
            qs_phone_login_by_code_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_not_agree"));
        }
        qs_phone_login_by_code_bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qs_agree) {
                    qs_agree = false;
                    qs_phone_login_by_code_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_not_agree"));
                } else {
                    qs_agree = true;
                    qs_phone_login_by_code_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_agree"));
                }
            }
        });
        qs_phone_login_by_code_tv_agree2 = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_tv_agree2"));
        // Opens the user-agreement URL as ContainerActivity page 3 with request code 2. onResult
        // ignores request code 2, so nothing happens when that page returns. With no protocol data
        // or an empty URL, the tap does nothing.
        qs_phone_login_by_code_tv_agree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RespConfigProtocolBean protocol_resource = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource();
                if (protocol_resource == null || TextUtils.isEmpty(protocol_resource.getPact_url())) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 3);
                bundle.putString("SJXY_URL",protocol_resource.getPact_url() );
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, 2);
                mActivity.overridePendingTransition(0, 0);
            }
        });
        qs_phone_login_by_code_tv_yinsi = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_tv_yinsi"));
        // Opens the privacy URL on the same kind of page, using startActivity, so no result ever
        // comes back to onResult.
        qs_phone_login_by_code_tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RespConfigProtocolBean protocol_resource = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource();
                if (protocol_resource == null || TextUtils.isEmpty(protocol_resource.getPrivacy_url())) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 3);
                bundle.putString("SJXY_URL",protocol_resource.getPrivacy_url() );
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivity(intent);
            }
        });
        qs_phone_login_by_code_rl5 = (RelativeLayout) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_rl5"));

        qs_phone_login_by_code_et_phone = (ZalneRiaEditText) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_et_phone"));
        qs_phone_login_et_code = (ZalneRiaEditText) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_et_code"));
        qs_phone_login_by_code_bt_login = (Button) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_bt_login"));
        // The phone number must be non-blank after trimming before anything else runs. The
        // verification code is checked later, inside register(). Dialog type 1 resumes at
        // register() once the user agrees.
        qs_phone_login_by_code_bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(qs_phone_login_by_code_et_phone.getText().toString().trim())) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_enter_phone"));
                    return;
                }
                if (!qs_agree) {
                    showAgreeDialog(1);
                } else {
                    register();
                }
            }
        });
        qs_phone_login_by_code_bt_getCode = (Button) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_by_code_bt_getCode"));
        // Type 2 marks this SMS request for this screen. The button is disabled and the countdown
        // starts only when the response code is 0. An error re-enables the button, so the user can
        // ask again.
        qs_phone_login_by_code_bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = qs_phone_login_by_code_et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_enter_phone"));
                    return;
                }
                ReqSendSms reqSendSms = new ReqSendSms();
                reqSendSms.type = 2;
                reqSendSms.phone = phone;
                QsHttpManager.getInstance().sendPost(reqSendSms, new HttpBackListener<RespDTO<String>>() {
                    @Override
                    public void onResult(RespDTO<String> respDTO){
                        if (respDTO.code == 0) {
                            qs_phone_login_by_code_bt_getCode.setEnabled(false);
                            startTimer();
                        }
                    }

                    @Override
                    public void onError(RespDTO respDTO){
                        qs_phone_login_by_code_bt_getCode.setEnabled(true);
                    }

                    @Override
                    public void onFinish(){}
                });
            }
        });
        qs_phone_login_bt_account_register = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_bt_account_register"));
        // Quick login. Dialog type 2 resumes at startQuickLogin once the user agrees.
        qs_phone_login_bt_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!qs_agree) {
                    showAgreeDialog(2);
                } else {
                    startQuickLogin();
                }
            }
        });
        // Opens page 14 with request code 1. onResult reacts only to LOGIN_REQUEST_CODE, so this
        // page's result is ignored.
        mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_tv_forgetpwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 14);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(0, 0);
            }
        });
        // Opens page 2 with LOGIN_REQUEST_CODE. A RESULT_OK from that page reaches onResult and
        // closes this screen.
        mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_tv_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 2);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                mActivity.overridePendingTransition(0, 0);
            }
        });
        qs_phone_login_bt_account_login = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_phone_login_bt_account_login"));
        // Switches to account login, page 1, and passes intent_db on only when it is 1. This
        // activity finishes right away instead of waiting for that page's result.
        qs_phone_login_bt_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 1);
                if (intent_db == 1) {
                    bundle.putInt("intent_db", 1);
                }
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                mActivity.overridePendingTransition(0, 0);
                mActivity.finish();

            }
        });
        // When login_status is 3, the separator, both account rows and the account login and
        // register entries are hidden, which leaves only phone-and-code login. A failure reading
        // config leaves them all visible.
        try {
            if (ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getLogin_status() == 3) {
                mActivity.findViewById(ResourceIdUtil.getId("qs_line")).setVisibility(View.GONE);
                mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_rl3")).setVisibility(View.GONE);
                mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_rl5")).setVisibility(View.GONE);
                qs_phone_login_bt_account_login.setVisibility(View.GONE);
                qs_phone_login_bt_account_register.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Logs in with phone and SMS code. The phone is trimmed and the code is not, and an empty code
     * stops with a toast. The loading dialog is shown before the request and dismissed in
     * onFinish, so it closes whether the call succeeds or fails.
     */
    private void register() {
        String phone = qs_phone_login_by_code_et_phone.getText().toString().trim();
        String code = qs_phone_login_et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_code"));
            return;
        }
        ReqPhoneLogin reqPhoneLogin = new ReqPhoneLogin();
        reqPhoneLogin.phone = phone;
        reqPhoneLogin.code = code;
        showLoading(mActivity,ResourceIdUtil.getStringInfo("qs_start_to_login"));
        QsHttpManager.getInstance().sendPost(reqPhoneLogin, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> respDTO) {
                // Both 0 and 200 count as success, and both save the user to QSUserInfoUtils and
                // the database. Only 0 shows the welcome toast, formatted with the username.
                // age_status 0 goes to page 8 through doAasAction; any other value goes to page
                // 12.
                if (respDTO.code == 0 || respDTO.code == 200) {
                    RespLoginBean respLoginBean = respDTO.getData();
                    String userName = respDTO.getData().getUsername();
                    QSUserInfoUtils.saveUserInfo(respDTO.getData());
                    DBHandler.getInstance().saveUser(respLoginBean);
                    if (respDTO.code != 200) {//成功提示欢迎语,200不提示
                        ToastUtils.showToast(String.format(ResourceIdUtil.getStringInfo("qs_welcome_back"), userName), Gravity.TOP);
                    }
                    if (respLoginBean.getAge_status() == 0) {//实名认证
                        doAasAction(respDTO.getData());
                    } else {
                        doActionChildView(respLoginBean);
                    }
                }
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * type 1 re-runs register() and type 2 re-runs startQuickLogin() after the user agrees. Any
     * other value makes confirming the dialog do nothing. The callback captures type, so each
     * dialog remembers which action opened it.
     */
    private void showAgreeDialog(int type) {
        QSAgreementSureFragment qsAgreementSureFragment = new QSAgreementSureFragment();
        qsAgreementSureFragment.setAgreeCallBack(new QSAgreementSureFragment.AgreeCallBack() {
            @Override
            public void callBack() {
                if (type == 2) {
                    startQuickLogin();
                } else if (type == 1) {
                    register();
                }
            }
        });
        qsAgreementSureFragment.show(mActivity, qsAgreementSureFragment, "qsAgreementSureFragment");
    }
    /**
     * The last step of a successful login when age_status is not 0. With intent_db 1, the SDK
     * activities are closed first. The login bean is then passed as "userinfo" to page 12, and
     * RESULT_OK is set before finish() so the caller receives it.
     */
    protected void doActionChildView(RespLoginBean data) {
        if (intent_db == 1) {
            QSActivityLifecycleMonitor.finishSDKActicity();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", data);
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    /**
     * Same hand-off as doActionChildView, but it opens page 8 for age_status 0. setResult still
     * comes before finish(), and the result is only delivered when it does.
     */
    private void doAasAction(RespLoginBean respLoginBean) {
        if (intent_db == 1) {
            QSActivityLifecycleMonitor.finishSDKActicity();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respLoginBean);
        bundle.putInt("FUNCTION_CODE", 8);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.overridePendingTransition(0, 0);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
    /**
     * TimerTask runs on a background thread, so it posts a Message rather than touching views. The
     * first tick comes after 1000 ms, then one every 1000 ms. Starting at 60, the first tick shows
     * 59, and the 60th tick reaches 0 and resets the button.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timeCount=60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Created with the no-argument constructor while this view is being built, so it is bound to
     * the Looper of that thread. Only messages with arg1 0 advance the countdown, and none are
     * handled once mActivity is null.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1==0 && mActivity != null){
                timeCount--;
                // At zero the timer is cancelled and cleared, then the button is re-enabled and
                // gets its original label back. Above zero the label shows the seconds left, for
                // example 59 on the first tick.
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
    /**
     *快速登录游戏
     */
    private void startQuickLogin() {
        // The first stored user decides the path. If there is one, the app logs in with its saved
        // username and password. If there is none, it asks for generated credentials and hands
        // them to doRegisterAction.
        QsUserInfoBean userInfoBean = DBHandler.getInstance().queryDataFirst();
        if (userInfoBean != null) {
            ReqUserLogin reqUserLogin = new ReqUserLogin();
            reqUserLogin.username = userInfoBean.getUsername();
            reqUserLogin.password = userInfoBean.getPassword();
            showLoading(mActivity,ResourceIdUtil.getStringInfo("qs_start_to_login"));
            QsHttpManager.getInstance().sendPost(reqUserLogin, new HttpBackListener<RespDTO<RespLoginBean>>() {
                @Override
                public void onResult(RespDTO<RespLoginBean> respDTO) {
                    if (respDTO.code == 0 || respDTO.code == 200) {
                        RespLoginBean respLoginBean = respDTO.getData();
                        String userName = respDTO.getData().getUsername();
                        // Success refreshes the existing stored record with a new login time
                        // instead of saving a second copy, and only then stores the session bean.
                        userInfoBean.setLoginTime(System.currentTimeMillis());
                        DBHandler.getInstance().updateUser(userInfoBean);
                        QSUserInfoUtils.saveUserInfo(respLoginBean);
                        if (respDTO.code != 200) {//成功提示欢迎语,200不提示
                            ToastUtils.showToast(String.format(ResourceIdUtil.getStringInfo("qs_welcome_back"), userName), Gravity.TOP);
                        }
                        if (respLoginBean.getAge_status() == 0) {//实名认证
                            doAasAction(respDTO.getData());
                        } else {
                            doActionChildView(respLoginBean);
                        }
                    }
                }

                @Override
                public void onError(RespDTO respDTO) {

                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        } else {
            // The timestamp is the only field set on this request. No loading dialog is shown
            // here; doRegisterAction shows one for the request that follows. Only code 0
            // continues.
            ReqRapidRegister reqRapidRegister = new ReqRapidRegister();
            reqRapidRegister.timestamp = String.valueOf(System.currentTimeMillis());
            QsHttpManager.getInstance().sendPost(reqRapidRegister, new HttpBackListener<RespDTO<RespRapidRegisterBean>>() {
                @Override
                public void onResult(RespDTO<RespRapidRegisterBean> respDTO) {
                    if (respDTO.code == 0) {
                        String userName = respDTO.getData().getUsername();
                        String userPasswd = respDTO.getData().getPassword();
                        doRegisterAction(userName, userPasswd);
                    }
                }

                @Override
                public void onError(RespDTO respDTO) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Registers the generated credentials. Success here means code 0 only, with no 200 case. On
     * success it shows a centered notice and writes the credentials to a picture through
     * ZalneRiaUtils.createPic. It then routes by age_status like the other login paths.
     */
    private void doRegisterAction(String username, String password) {
        ReqUserRegister reqUserRegister = new ReqUserRegister();
        reqUserRegister.username = username;
        reqUserRegister.password = password;
        showLoading(mActivity,ResourceIdUtil.getStringInfo("qs_start_to_login"));
        QsHttpManager.getInstance().sendPost(reqUserRegister, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> respDTO) {
                if (respDTO.code == 0) {
                    RespLoginBean respLoginBean = respDTO.getData();
                    String toastContext = "帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!为了您的帐号安全，请前往个人中心绑定手机和邮箱！";
                    ToastUtils.showToast(toastContext, Gravity.CENTER);
                    ZalneRiaUtils.createPic(username, password, "快速游戏账号");
                    // The password is copied onto the response bean so that the bean saved by
                    // saveUser holds it; startQuickLogin later reads getPassword from the stored
                    // user.
                    respLoginBean.setPassword(password);
                    QSUserInfoUtils.saveUserInfo(respLoginBean);
                    DBHandler.getInstance().saveUser(respLoginBean);
                    if (respLoginBean.getAge_status() == 0) {//实名认证
                        doAasAction(respDTO.getData());
                    } else {
                        doActionChildView(respLoginBean);
                    }
                }
            }

            @Override
            public void onError(RespDTO respDTO) {

            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Only LOGIN_REQUEST_CODE with RESULT_OK ends this screen. Results from request codes 1 and 2,
     * and any cancelled result, are ignored. With intent_db 1, RESULT_OK and an empty intent go
     * back to this activity's caller before it finishes.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QsPlatformImp.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            if (intent_db == 1) {
                mActivity.setResult(Activity.RESULT_OK, intent);
            }
            mActivity.finish();
        }
    }

    @Override
    public void onDestory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
