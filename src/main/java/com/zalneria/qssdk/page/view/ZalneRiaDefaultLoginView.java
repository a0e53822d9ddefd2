/*
 * Runs the account-and-password login screen inside a ContainerActivity. The constructor inflates
 * the layout, wires every control and fills the form from the locally stored account list. Manual
 * login, quick login and quick register each post a request through QsHttpManager. On success they
 * store the user through QSUserInfoUtils and DBHandler, then hand off to doAasAction or
 * doActionChildView depending on age_status; both start a new ContainerActivity and close this
 * one. The userInfoBeans list is loaded once from DBHandler and shared by the prefill, the
 * dropdown adapter, account deletion and the post-login lookup, while is_clockwise and the two
 * rotation bounds keep the arrow and the list in step.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqRapidRegister;
import com.zalneria.qssdk.http.request.ReqUserLogin;
import com.zalneria.qssdk.http.request.ReqUserRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.http.response.bean.RespRapidRegisterBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.utils.ZalneRiaUtils;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.dialog.ZalneRiaDeleteAccountFragment;
import com.zalneria.qssdk.page.view.dialog.QSGetDeviceiInfoDebugFragment;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.utils.QSActivityLifecycleMonitor;
import com.zalneria.qssdk.utils.QSPhoneUtils;
import com.zalneria.qssdk.utils.QsAdEventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on QSContainerViewImp for showLoading, dismissLoading, setTitleLogo and showBackButton,
 * and overrides its onResult, onBackPressed and onKeyDown hooks.
 */
public class ZalneRiaDefaultLoginView extends QSContainerViewImp {

    private ListView qs_defaultlogin_userlist;
    private ZalneRiaEditText qs_defaultlogin_et_user;
    private ZalneRiaEditText qs_defaultlogin_et_pwd;
    private ImageView qs_defaultlogin_iv_eye;
    private ImageView qs_defaultlogin_iv_arrow;

    private TextView qs_defaultlogin_tv_forgetpwd;
    private TextView qs_defaultlogin_tv_register;
    private TextView qs_defaultlogin_bt_fastlogin;
    private TextView qs_defaultlogin_bt_phonelogin;
    private TextView qs_defaultlogin_bt_login;

    /**
     * True while the dropdown is collapsed, with the arrow at 0 degrees, so the next toggle
     * expands it. It flips only when a rotation finishes, never when it starts.
     */
    private boolean is_clockwise = true;

    private RotateAnimation animation;

    /**
     * The start and end angles for the next buttonAnimation call; every caller sets both before
     * calling it.
     */
    private float fromRoate, toRoate;

    /**
     * Read from the launching bundle. A value of 1 makes the hand-off methods call
     * finishSDKActicity first, is passed on to the phone login screen, and makes onResult set
     * RESULT_OK before closing.
     */
    private int intent_db;

    /**
     * Counts taps on the version label; the debug fragment opens only when it reaches exactly 10.
     */
    private int clickCount = 0;


    private ContainerActivity mActivity;

    /**
     * Snapshot of the stored accounts, taken in initAccountInfo and changed afterwards only by
     * account deletion. The login callback searches it, so an account saved during this screen's
     * lifetime is not in it.
     */
    List<QsUserInfoBean> userInfoBeans;

    private int clickItem;

    private TextView qs_defaultlogin_tv_version;


    public ZalneRiaDefaultLoginView(final ContainerActivity activity, Bundle intent) {

        mActivity = activity;

        mActivity.setContentView(ResourceIdUtil.getLayout("qs_default_login_view"));

        ImageView qsTitleLogo = (ImageView) activity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_logo"));
        setTitleLogo(qsTitleLogo);
        Button back = (Button) activity.findViewById(ResourceIdUtil.getId("qs_bt_close"));

        // Bundle.getInt returns 0 when the key is absent, so a missing extra behaves like any
        // value other than 1.
        intent_db = intent.getInt("intent_db");
        showBackButton(intent_db, back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        /**
         * 忘记密码
         */
        qs_defaultlogin_tv_forgetpwd = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_tv_forgetpwd"));
        qs_defaultlogin_tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses request code 1 rather than LOGIN_REQUEST_CODE, so onResult never closes
                // this screen when the forgot-password flow returns.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 14);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(0, 0);
            }
        });

        /**
         * 注册
         */
        qs_defaultlogin_tv_register = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_tv_register"));
        qs_defaultlogin_tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 2);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                // Uses LOGIN_REQUEST_CODE, so a RESULT_OK from the registration screen reaches
                // onResult and closes this one.
                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                mActivity.overridePendingTransition(0, 0);


            }
        });

        /**
         * 用户和密码EditText
         */
        qs_defaultlogin_et_user = (ZalneRiaEditText) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_et_user"));
        qs_defaultlogin_et_pwd = (ZalneRiaEditText) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_et_pwd"));
        // The password starts masked; the eye toggle compares against
        // HideReturnsTransformationMethod, so the first tap reveals it.
        qs_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        /**
         * 登陆按钮
         */
        qs_defaultlogin_bt_login = (Button) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_bt_login"));
        qs_defaultlogin_bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = qs_defaultlogin_et_user.getText().toString();
                final String passwrod = qs_defaultlogin_et_pwd.getText().toString();

                // An empty account is checked before the password, so only one toast appears even
                // when both fields are empty.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_account"));
                } else if (TextUtils.isEmpty(passwrod)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
                } else {
                    final ReqUserLogin reqUserLogin = new ReqUserLogin();
                    reqUserLogin.username = account;
                    reqUserLogin.password = passwrod;

                    showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_start_to_login"));
                    QsHttpManager.getInstance().sendPost(reqUserLogin, new HttpBackListener<RespDTO<RespLoginBean>>() {
                        @Override
                        public void onResult(RespDTO<RespLoginBean> respLoginBeanRespDTO) {
                            // Both 0 and 200 count as success. Any other code, or an onError call,
                            // leaves the form as it was, with only the loading dialog dismissed in
                            // onFinish.
                            if (respLoginBeanRespDTO.code == 0 || respLoginBeanRespDTO.code == 200) {//登陆成功
                                RespLoginBean respLoginBean = respLoginBeanRespDTO.getData();
                                // When is_phone is 1 the phone number replaces the username. That
                                // value is then used for the local lookup, the saved record and
                                // the welcome toast.
                                if (respLoginBean.getIs_phone() == 1) {
                                    respLoginBean.setUsername(respLoginBean.getPhone());
                                }
                                String userName = respLoginBean.getUsername();

                                //保存用户信息

                                QSUserInfoUtils.saveUserInfo(respLoginBean);

                                //保存用户信息到数据库
                                if (userInfoBeans != null && userInfoBeans.size() > 0) {
                                    boolean contain = false;
                                    QsUserInfoBean matchedBean = null;
                                    for (QsUserInfoBean userInfoBean : userInfoBeans) {
                                        if (userInfoBean.getUsername().equals(userName)) {
                                            contain = true;
                                            matchedBean = userInfoBean;
                                            break;
                                        }
                                    }
                                    if (contain) {
                                        matchedBean.setLoginTime(System.currentTimeMillis());
                                        matchedBean.setPassword(passwrod);
                                        DBHandler.getInstance().updateUser(matchedBean);

                                    } else {
                                        respLoginBean.setPassword(passwrod);
                                        DBHandler.getInstance().saveUser(respLoginBean);
                                    }
                                } else {
                                    respLoginBean.setPassword(passwrod);
                                    DBHandler.getInstance().saveUser(respLoginBean);
                                }

                                // An age_status of 0 goes to doAasAction without a toast. Any
                                // other value goes to doActionChildView, with the welcome toast
                                // shown only when the code was 0 rather than 200.
                                if (respLoginBean.getAge_status() == 0) {
                                    doAasAction(respLoginBean);
                                } else {
                                    if (respLoginBeanRespDTO.code != 200) {
                                        ToastUtils.showToast(String.format(ResourceIdUtil.getStringInfo("qs_welcome_back"), userName), Gravity.TOP);
                                    }
                                    doActionChildView(respLoginBean);
                                }


                            }

                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onError(RespDTO respDTO) {

                        }
                    });

                }
            }
        });

        /**
         * 快速登陆按钮
         */
        qs_defaultlogin_bt_fastlogin = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_bt_fastlogin"));
        qs_defaultlogin_bt_fastlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuickLogin();
            }
        });


        /**
         * 手机登陆按钮
         */
        qs_defaultlogin_bt_phonelogin = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_bt_phonelogin"));
        qs_defaultlogin_bt_phonelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 4);
                // Forwards intent_db only when it is 1, so the phone screen gets the same
                // finishing behaviour; otherwise it falls back to getInt's default of 0.
                if (intent_db == 1) {
                    bundle.putInt("intent_db", 1);
                }
                intent.putExtras(bundle);
                intent.setClass(activity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                activity.overridePendingTransition(0, 0);

                // This screen closes right after launching the phone login screen, so that screen
                // replaces it instead of returning a result here.
                mActivity.finish();
            }
        });

        /**
         * SDK配置编辑控制显示手机登陆按钮
         */
        try {
            int login_status = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean()
                    .getConfig_resource().getLogin_status();
            if (login_status == 2) {
                mActivity.findViewById(ResourceIdUtil.getId("qs_view_line")).setVisibility(View.GONE);
                qs_defaultlogin_bt_phonelogin.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        /**
         * 展开 关闭按钮
         */
        qs_defaultlogin_iv_arrow = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_iv_arrow"));
        qs_defaultlogin_iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the database holds no accounts. initAccountInfo also hides
                // the arrow in that case.
                if (DBHandler.getInstance().hasDatas()) {

                    // Picks the direction from is_clockwise, which is still the pre-toggle value
                    // here; buttonAnimation flips it when the rotation ends. For example, from
                    // collapsed the list is shown and the arrow turns from 0 to 180 degrees.
                    if (is_clockwise) {//顺时针
                        qs_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                    } else {
                        qs_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }

                    buttonAnimation();
                }
            }
        });

        /**
         *  眼睛状态按钮
         */

        qs_defaultlogin_iv_eye = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_iv_eye"));
        qs_defaultlogin_iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masked text switches to plain text with the closed-eye icon, and plain text
                // switches back to masked with the open-eye icon.
                if (qs_defaultlogin_et_pwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    qs_defaultlogin_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_open"));
                    qs_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    qs_defaultlogin_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_close"));
                    qs_defaultlogin_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        /**
         * 展开后的UserList列表
         */
        qs_defaultlogin_userlist = (ListView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_userlist"));
        // Must run after the user, password, arrow and list views are all looked up, because it
        // writes to every one of them.
        initAccountInfo();

        qs_defaultlogin_tv_version = (TextView) activity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_tv_version"));
        qs_defaultlogin_tv_version.setText("V1.0.2");
        qs_defaultlogin_tv_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment's callback resets the count, so another ten taps reopen it.
                clickCount++;
                if (clickCount == 10) {
                    QSGetDeviceiInfoDebugFragment qsGetDeviceiInfoDebugFragment = new QSGetDeviceiInfoDebugFragment();
                    qsGetDeviceiInfoDebugFragment.setCallBack(new QSGetDeviceiInfoDebugFragment.ClickCallBack() {
                        @Override
                        public void callBack() {
                            clickCount = 0;
                        }
                    });
                    qsGetDeviceiInfoDebugFragment.show(mActivity, qsGetDeviceiInfoDebugFragment, "qsGetDeviceiInfoDebugFragment");
                }

            }
        });

    }


    /**
     * Loads the stored accounts into userInfoBeans and prefills the form from element 0. When at
     * least one account exists it attaches the dropdown adapter and row handler; otherwise it
     * hides the arrow, which turns the dropdown off.
     */
    private void initAccountInfo() {

        userInfoBeans = DBHandler.getInstance().queryDatas();
        if (userInfoBeans != null && userInfoBeans.size() > 0) {
            QsUserInfoBean userInfoBean = userInfoBeans.get(0);
            qs_defaultlogin_et_user.setText(userInfoBean.getUsername());
            // A stored empty or null password becomes an empty field instead of null.
            if (TextUtils.isEmpty(userInfoBean.getPassword())) {
                qs_defaultlogin_et_pwd.setText("");
            } else {
                qs_defaultlogin_et_pwd.setText(userInfoBean.getPassword());
            }
            qs_defaultlogin_userlist.setAdapter(new AccountBaseAdapter(mActivity));
            // Tapping a row copies that account into the form and then runs the same toggle as the
            // arrow. Since the list can only be tapped while expanded, this collapses it and turns
            // the arrow back from 180 to 0.
            qs_defaultlogin_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickItem = position;

                    QsUserInfoBean userInfoBean = userInfoBeans.get(position);
                    qs_defaultlogin_et_user.setText(userInfoBean.getUsername());
                    if (TextUtils.isEmpty(userInfoBean.getPassword())) {
                        qs_defaultlogin_et_pwd.setText("");
                    } else {
                        qs_defaultlogin_et_pwd.setText(userInfoBean.getPassword());
                    }

                    if (is_clockwise) {//顺时针
                        qs_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                    } else {
                        qs_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }

                    buttonAnimation();
                }
            });
        } else {
            qs_defaultlogin_iv_arrow.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Rotates the arrow about its own centre from fromRoate to toRoate over 500 ms. setFillAfter
     * keeps it at the end angle, so the arrow stays flipped while the list is open.
     */
    private void buttonAnimation() {
        animation = new RotateAnimation(fromRoate, toRoate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the arrow and the list during the 500 ms stops a second tap from
                // starting another rotation before is_clockwise has flipped.
                qs_defaultlogin_iv_arrow.setEnabled(false);
                qs_defaultlogin_userlist.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flipping here, at the end of the rotation, keeps is_clockwise matching the
                // arrow's final angle and the list's visibility.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                    is_clockwise = true;
                }
                qs_defaultlogin_iv_arrow.setEnabled(true);
                qs_defaultlogin_userlist.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        qs_defaultlogin_iv_arrow.startAnimation(animation);
    }

    /**
     * Uses the account returned by queryDataFirst when one exists. Otherwise it asks the server
     * for generated credentials, and on code 0 passes them to doRegisterAction. No loading dialog
     * is shown during that first request; it appears only once registration starts.
     */
    private void startQuickLogin() {
        QsUserInfoBean userInfoBean = DBHandler.getInstance().queryDataFirst();


        if (userInfoBean != null) {
            final ReqUserLogin reqUserLogin = new ReqUserLogin();
            reqUserLogin.username = userInfoBean.getUsername();
            reqUserLogin.password = userInfoBean.getPassword();
            showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_start_to_login"));
            QsHttpManager.getInstance().sendPost(reqUserLogin, new HttpBackListener<RespDTO<RespLoginBean>>() {
                @Override
                public void onResult(RespDTO<RespLoginBean> respLoginBeanRespDTO) {
                    // Same success rule as manual login. Here the stored bean's password is not
                    // changed; only its login time is refreshed before updateUser.
                    if (respLoginBeanRespDTO.code == 0 || respLoginBeanRespDTO.code == 200) {//登陆成功
                        RespLoginBean respLoginBean = respLoginBeanRespDTO.getData();
                        String userName = respLoginBeanRespDTO.getData().getUsername();

                        //保存用户信息
                        userInfoBean.setLoginTime(System.currentTimeMillis());
                        DBHandler.getInstance().updateUser(userInfoBean);
                        QSUserInfoUtils.saveUserInfo(respLoginBean);
                        // The welcome toast appears for code 0 whichever branch follows, unlike
                        // manual login, where it is limited to the child-view branch.
                        if (respLoginBeanRespDTO.code != 200) {
                            ToastUtils.showToast(String.format(ResourceIdUtil.getStringInfo("qs_welcome_back"), userName), Gravity.TOP);
                        }

                        if (respLoginBean.getAge_status() == 0) {
                            doAasAction(respLoginBeanRespDTO.getData());
                        } else {
                            doActionChildView(respLoginBean);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onError(RespDTO respDTO) {

                }
            });


        } else {
            final ReqRapidRegister reqRapidRegister = new ReqRapidRegister();
            // The only field set on the quick-register request is the current time in
            // milliseconds, sent as a string.
            reqRapidRegister.timestamp = String.valueOf(System.currentTimeMillis());

            QsHttpManager.getInstance().sendPost(reqRapidRegister, new HttpBackListener<RespDTO<RespRapidRegisterBean>>() {
                @Override
                public void onResult(RespDTO<RespRapidRegisterBean> respDTO) {
                    if (respDTO.code == 0) {
                        String userName = respDTO.getData().getUsername();
                        String password = respDTO.getData().getPassword();
                        doRegisterAction(userName, password);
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
     * 注册方法
     */
    private void doRegisterAction(final String userName, final String password) {

        ReqUserRegister reqUserRegister = new ReqUserRegister();
        reqUserRegister.username = userName;
        reqUserRegister.password = password;
        showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_start_to_login"));
        QsHttpManager.getInstance().sendPost(reqUserRegister, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> respRespDTO) {
                if (respRespDTO.code == 0) {
                    RespLoginBean respLoginBean = respRespDTO.getData();
                    ToastUtils.showToast("帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!" + "为了您的帐号安全，请前往个人中心绑定手机和邮箱！", Gravity.CENTER);
                    ZalneRiaUtils.createPic(userName, password, "快速游戏账号");

                    // The password is set on the bean before both saves, so the saved user info
                    // and the database record both carry it for later quick logins.
                    respLoginBean.setPassword(password);
                    QSUserInfoUtils.saveUserInfo(respLoginBean);
                    //保存用户信息到数据库
                    DBHandler.getInstance().saveUser(respLoginBean);

                    //通过广告SDK上报注册事件
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", respLoginBean.getUser_id());
                    params.put("event_id", "ad_register");
                    QsAdEventUtils.adEvent(params);

                    if (respLoginBean.getAge_status() == 0) {
                        doAasAction(respRespDTO.getData());
                    } else {
                        doActionChildView(respLoginBean);
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onError(RespDTO respDTO) {

            }
        });

    }

    /**
     * AAs认证
     */
    private void doAasAction(RespLoginBean respDto) {
        // When intent_db is 1, finishSDKActicity runs before the next screen starts. In every case
        // the bean is passed as serializable userinfo with FUNCTION_CODE 8, RESULT_OK is set, and
        // this screen finishes.
        if (intent_db == 1) {
            QSActivityLifecycleMonitor.finishSDKActicity();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respDto);
        bundle.putInt("FUNCTION_CODE", 8);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);

        mActivity.setResult(Activity.RESULT_OK);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    /**
     * 子账号切换页面
     */
    protected void doActionChildView(RespLoginBean respLoginBean) {
        // Same hand-off as doAasAction, but with FUNCTION_CODE 12.
        if (intent_db == 1) {
            QSActivityLifecycleMonitor.finishSDKActicity();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respLoginBean);
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only for a LOGIN_REQUEST_CODE request that returned RESULT_OK, and
        // passes RESULT_OK upward only when intent_db is 1.
        if (requestCode == QsPlatformImp.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (intent_db == 1) {
                mActivity.setResult(Activity.RESULT_OK);
            }
            mActivity.finish();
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

    /**
     * Renders userInfoBeans as the dropdown rows. The adapter reads the outer list directly rather
     * than a copy, so deletions only need notifyDataSetChanged to show.
     */
    private class AccountBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public AccountBaseAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list was never loaded, so an attached but empty adapter draws no
            // rows.
            return userInfoBeans == null ? 0 : userInfoBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem listItem;
            // Reuses recycled rows through the ListItem holder stored in the view tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdUtil.getLayout("qs_account_info_adapter"), null);
                listItem = new ListItem();
                listItem.name = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_user_name"));
                listItem.lasttime = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_lasttime"));
                listItem.smrz = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_smrz"));
                listItem.delete = (ImageView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_delete_user"));
                listItem.icon = (ImageView) convertView.findViewById(ResourceIdUtil.getId("qs_iv_account_icon"));

                convertView.setTag(listItem);
            } else {
                listItem = (ListItem) convertView.getTag();
            }
            // The bean is captured per row, so the delete callback removes the account that was
            // drawn here even if earlier rows have since been removed.
            final QsUserInfoBean userInfoBean = userInfoBeans.get(position);
            listItem.name.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_name"), userInfoBean.getUsername()));
            listItem.lasttime.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_time"), ZalneRiaUtils.timeStampToDate(userInfoBean.getLoginTime(), null)));
            listItem.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZalneRiaDeleteAccountFragment zalneRiaDeleteAccountFragment = new ZalneRiaDeleteAccountFragment();
                    // Runs only after the user confirms in the delete dialog. It removes the
                    // account from the database, from the stored user info by username, and from
                    // the shared list, then refills the form from the new first account.
                    zalneRiaDeleteAccountFragment.setAgreeCallBack(new ZalneRiaDeleteAccountFragment.AgreeCallBack() {
                        @Override
                        public void callBack() {
                            DBHandler.getInstance().deleteUser(userInfoBean);
                            QSUserInfoUtils.removeUserInfoWhereUserName(userInfoBean.getUsername());
                            userInfoBeans.remove(userInfoBean);
                            if (userInfoBeans.size() > 0) {
                                QsUserInfoBean userInfoBean = userInfoBeans.get(0);
                                qs_defaultlogin_et_user.setText(userInfoBean.getUsername());
                                if (!TextUtils.isEmpty(userInfoBean.getPassword())) {
                                    qs_defaultlogin_et_pwd.setText(userInfoBean.getPassword());
                                } else {
                                    qs_defaultlogin_et_pwd.setText("");
                                }
                            } else {
                                // When the last account is gone the form is cleared and the list
                                // hidden. The arrow turns back from 180 to 0, and when that
                                // rotation ends is_clockwise returns to true.
                                qs_defaultlogin_et_user.setText("");
                                qs_defaultlogin_et_pwd.setText("");
                                qs_defaultlogin_userlist.setVisibility(View.GONE);
                                fromRoate = 180;
                                toRoate = 0;
                                buttonAnimation();
                            }
                            notifyDataSetChanged();
                        }
                    });
                    zalneRiaDeleteAccountFragment.show(mActivity, zalneRiaDeleteAccountFragment, "zalneRiaDeleteAccountFragment");

                }
            });

            // Rows whose username passes QSPhoneUtils.isMobile get the phone icon; all others get
            // the plain user icon.
            if (QSPhoneUtils.isMobile(userInfoBean.getUsername())) {
                listItem.icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_iphone"));
            } else {
                listItem.icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_user"));
            }
            return convertView;
        }

        /**
         * View holder kept in each row's tag so recycled rows skip their view lookups.
         */
        public final class ListItem {
            public TextView name;
            public TextView lasttime;
            public TextView smrz;
            public ImageView icon;
            public ImageView delete;
        }
    }
}
