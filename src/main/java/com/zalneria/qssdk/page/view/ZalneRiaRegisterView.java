/*
 * Builds the account registration screen inside ContainerActivity. The constructor inflates the
 * layout and wires the password eye toggles, the optional picture captcha, the agreement button
 * and the two policy links, then requests a server-generated username and password to prefill the
 * form. Pressing register validates the input locally, then either registers at once or first
 * shows the agreement dialog, whose callback registers. A successful response is stored, reported
 * as an ad event and passed to another ContainerActivity page chosen by age_status, after which
 * this activity finishes. captcha_status and respCaptcha decide whether the request carries
 * captcha fields.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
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
import com.zalneria.qssdk.http.request.ReqGetCaptcha;
import com.zalneria.qssdk.http.request.ReqRapidRegister;
import com.zalneria.qssdk.http.request.ReqUserRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespCaptcha;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.http.response.bean.RespRapidRegisterBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.utils.ZalneRiaUtils;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.dialog.QSAgreementSureFragment;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.utils.QsAdEventUtils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Widgets are kept as fields so the anonymous listeners and the asynchronous HTTP callbacks can
 * read and fill them after the constructor returns.
 */
public class ZalneRiaRegisterView extends QSContainerViewImp {
    private ZalneRiaEditText qs_et_pic_code;
    private ZalneRiaEditText qs_account_register_et_user;
    private ZalneRiaEditText qs_account_register_et_pwd1;
    private ZalneRiaEditText qs_account_register_et_pwd2;
    private ImageView qs_register_code;
    private ContainerActivity mActivity;
    private Button qs_account_register_bt_register;
    private Button qs_account_register_bt_agree;
    /**
     * Whether the agreement is accepted. It starts false, is preset to true by a
     * register_pact_status of 1 and is flipped by the agree button; while it is false, register
     * shows the confirmation dialog.
     */
    private boolean qs_agree;
    /**
     * Copied from config in the constructor. Only the value 1 shows the captcha row and makes
     * doRegisterAction require a code; it stays 0 if reading the config throws.
     */
    private int captcha_status;
    /**
     * Latest captcha response, null until the first successful fetch. Its captcha_key is sent with
     * the typed code, so each refresh replaces the key that the code is sent with.
     */
    private RespCaptcha respCaptcha;
    private TextView qs_account_register_tv_yinsi;

    public ZalneRiaRegisterView(final ContainerActivity activity, final Bundle bundle) {

        mActivity = activity;
        // The layout must be set before the findViewById calls below, which all resolve ids by
        // name through ResourceIdUtil.
        activity.setContentView(ResourceIdUtil.getLayout("qs_register_view"));
        ImageView imageView = (ImageView) activity.findViewById(ResourceIdUtil.getId("qs_register_logo"));
        setTitleLogo(imageView);

        View qsBack = activity.findViewById(ResourceIdUtil.getId("qs_bt_close"));

        qsBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing finishes the whole host activity, because this view supplies its
                // content.
                mActivity.finish();

            }
        });

        qs_account_register_et_user = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_account_register_et_user"));
        qs_account_register_et_pwd1 = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_account_register_et_pwd1"));
        qs_account_register_et_pwd2 = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_account_register_et_pwd2"));

        final ImageView qs_pwd_iv_eye = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_pwd_iv_eye"));
        qs_pwd_iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置密码是否可见
                // The field counts as revealed only while its transformation is the shared
                // HideReturnsTransformationMethod instance. Any other method, including the
                // initial one, makes the tap reveal the text and show qs_eye_close; a second tap
                // hides it again and shows qs_eye_open.
                if (qs_account_register_et_pwd1.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    qs_pwd_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_open"));
                    //设置密码为隐藏的
                    qs_account_register_et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    qs_pwd_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_close"));
                    //设置密码为可见的
                    qs_account_register_et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        final ImageView qs_pwd_sec_iv_eye = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_pwd_sec_iv_eye"));
        qs_pwd_sec_iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置密码是否可见
                // Same toggle as the first field, applied to the confirmation field with its own
                // icon.
                if (qs_account_register_et_pwd2.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    qs_pwd_sec_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_open"));
                    //设置密码为隐藏的
                    qs_account_register_et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    qs_pwd_sec_iv_eye.setImageResource(ResourceIdUtil.getDrawable("qs_eye_close"));
                    //设置密码为可见的
                    qs_account_register_et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        //图形验证码
        RelativeLayout qs_ll_register_pic_verify=(RelativeLayout)activity.findViewById(ResourceIdUtil.getId("qs_ll_register_pic_verify"));
        qs_et_pic_code = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_et_pic_code"));
        qs_register_code = (ImageView) activity.findViewById(ResourceIdUtil.getId("qs_register_code"));
        // Tapping the image fetches a fresh captcha, which also replaces respCaptcha and therefore
        // the key sent with the next register request.
        qs_register_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha();
            }
        });
        try {
            // If any level of the getter chain is missing it throws, and the catch leaves
            // captcha_status at 0. In that case the captcha row keeps its layout visibility and no
            // code is required.
            captcha_status=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getRegister_captcha_status();
            if(captcha_status==1){
                qs_ll_register_pic_verify.setVisibility(View.VISIBLE);
                getCaptcha();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        qs_account_register_bt_register = (Button) activity.findViewById(ResourceIdUtil.getId("qs_account_register_bt_register"));

        qs_account_register_bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The username is trimmed but the password is taken exactly as typed, so spaces
                // count toward its length and must match in both fields.
                String username = qs_account_register_et_user.getText().toString().trim();
                final String password = qs_account_register_et_pwd1.getText().toString();

                //空判断
                if (username.length() == 0) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_account"));
                    return;
                }
                if (qs_account_register_et_pwd1.getText().toString().length() == 0) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
                    return;
                }
                if (qs_account_register_et_pwd2.getText().toString().length() == 0) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
                    return;
                }

                //两次密码不相等判断
                if (!qs_account_register_et_pwd1.getText().toString().equals(qs_account_register_et_pwd2.getText().toString())) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_password_diff"));
                    return;
                }

                //非法字符判断
                if (!isValidUsername(username)) {
                    // The validation order matters: only ASCII letters and digits reach the
                    // numeric check below.
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_username_have_wrong_element"));
                    return;
                }

                //纯数字判断
                try {
                    // After isValidUsername, BigInteger parses exactly the all-digit names, e.g.
                    // '12345678'. A successful parse means the name is rejected; for names
                    // containing any letter the exception is swallowed and validation continues.
                    new BigInteger(username);
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_username_cannot_be_number"));
                    return;
                } catch (Exception e) {
                }

                //过短判断
                if (username.length() < 6 || username.length() > 20) {
                    // One message covers both bounds, so a 21-character name also gets
                    // qs_username_length_too_short. Names of 6 to 20 characters pass.
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_username_length_too_short"));
                    return;
                }

                //密码长度判断
                if (password.length() < 6 || password.length() > 20) {
                    // The password gets the same 6 to 20 range, counted on the untrimmed text.
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_password_length_too_short"));
                    return;
                }
                // Without agreement the dialog asks first and its callback registers. With
                // agreement the request is sent straight away.
                if(!qs_agree){
                    showAgreeDialog();
                }else {
                    doRegisterAction();
                }
            }
        });

        qs_account_register_bt_agree = (Button) activity.findViewById(ResourceIdUtil.getId("qs_account_register_bt_agree"));

        try {
            // The agree state can only be preset to true here. Any other status, or a missing
            // config that throws, leaves it false.
            if(ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource().getRegister_pact_status()==1){
                qs_agree=true;
            }
        } catch (Exception e) {
        }

        // The button background is the only indicator of qs_agree, so every change to the flag
        // also swaps the drawable.
        if (qs_agree) {
            qs_account_register_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_agree"));
        } else {
            qs_account_register_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_not_agree"));
        }

        qs_account_register_bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qs_agree) {
                    qs_agree = false;
                    qs_account_register_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_not_agree"));
                } else {
                    qs_agree = true;
                    qs_account_register_bt_agree.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bt_agree"));
                }
            }
        });

        //去到用户协议界面
        TextView qs_account_register_tv_agree2 = (TextView) activity.findViewById(ResourceIdUtil.getId("qs_account_register_tv_agree2"));
        qs_account_register_tv_agree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config is read at click time. With a null protocol resource or an empty URL the
                // tap does nothing. Otherwise a new ContainerActivity is started for result with
                // request code 2 and no transition, given FUNCTION_CODE 3 and the URL under
                // SJXY_URL.
                RespConfigProtocolBean respConfigProtocolResource = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource();
                if (respConfigProtocolResource != null) {
                    if (!TextUtils.isEmpty(respConfigProtocolResource.getPact_url())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 3);
                        bundle.putString("SJXY_URL", respConfigProtocolResource.getPact_url());
                        intent.putExtras(bundle);
                        intent.setClass(activity, ContainerActivity.class);
                        activity.startActivityForResult(intent, 2);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });

        //隐私政策点击自动跳转
        qs_account_register_tv_yinsi = (TextView) activity.findViewById(ResourceIdUtil.getId("qs_account_register_tv_yinsi"));
        qs_account_register_tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as the agreement link, but with the privacy URL.
                RespConfigProtocolBean respConfigProtocolResource = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProtocol_resource();
                if (respConfigProtocolResource != null) {
                    if (!TextUtils.isEmpty(respConfigProtocolResource.getPrivacy_url())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 3);
                        bundle.putString("SJXY_URL", respConfigProtocolResource.getPrivacy_url());
                        intent.putExtras(bundle);
                        intent.setClass(activity, ContainerActivity.class);
                        activity.startActivityForResult(intent, 2);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
        // Runs last, so the generated credentials overwrite the fields when they arrive, including
        // any text typed before the response lands.
        getRandomAccount();
    }

    /**
     * Accepting in the dialog registers but does not set qs_agree. The next register press with
     * the box unchecked therefore asks again.
     */
    private void showAgreeDialog(){
        QSAgreementSureFragment qsAgreementSureFragment=new QSAgreementSureFragment();
        qsAgreementSureFragment.setAgreeCallBack(new QSAgreementSureFragment.AgreeCallBack() {
            @Override
            public void callBack() {
                doRegisterAction();
            }
        });
        qsAgreementSureFragment.show(mActivity,qsAgreementSureFragment,"qsAgreementSureFragment");
    }
    /**
     * Posts a captcha request stamped with the current time. The captcha string is split on commas
     * and the second piece is Base64-decoded. This matches a data URI of the form
     * 'data:image/png;base64,<data>', where only the part after the comma is image bytes.
     */
    private void getCaptcha(){
        ReqGetCaptcha reqGetCaptcha=new ReqGetCaptcha();
        reqGetCaptcha.timestamp=String.valueOf(System.currentTimeMillis());
        QsHttpManager.getInstance().sendPost(reqGetCaptcha,new HttpBackListener<RespDTO<RespCaptcha>>(){

            @Override
            public void onResult(RespDTO<RespCaptcha> respDTO) {
                if(respDTO.code==0){
                    // Stored before the emptiness check, so a response with an empty image still
                    // replaces the key.
                    respCaptcha=respDTO.getData();
                    String captcha=respDTO.getData().getCaptcha();
                    if(!TextUtils.isEmpty(captcha)){
                        byte[] decode = Base64.decode(captcha.split(",")[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        qs_register_code.setImageBitmap(bitmap);
                    }
                }
            }

            // Failures are ignored: the old image and respCaptcha stay. While respCaptcha is null,
            // doRegisterAction sends no captcha fields.
            @Override
            public void onError(RespDTO respDTO) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * On code 0 the generated username goes into the user field and the password into both
     * password fields, so the prefilled form already passes the match check. On failure the fields
     * keep whatever they hold.
     */
    private void getRandomAccount() {
        ReqRapidRegister reqRapidRegister = new ReqRapidRegister();
        reqRapidRegister.timestamp = String.valueOf(System.currentTimeMillis());
        QsHttpManager.getInstance().sendPost(reqRapidRegister, new HttpBackListener<RespDTO<RespRapidRegisterBean>>() {
            @Override
            public void onResult(RespDTO<RespRapidRegisterBean> respDTO) {//根据返回的结果进行处理
                if (respDTO.code == 0) {
                    String userName = respDTO.getData().getUsername();
                    String password = respDTO.getData().getPassword();
                    qs_account_register_et_user.setText(userName);
                    qs_account_register_et_pwd1.setText(password);
                    qs_account_register_et_pwd2.setText(password);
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

    /**
     * Accepts only ASCII A-Z, a-z and 0-9; e.g. 'abc_123' fails on the underscore. An empty string
     * returns true, but the caller rejects empty names before calling this.
     */
    private boolean isValidUsername(String username) {
        for (int i = 0; i < username.length(); i++) {
            char ch = username.charAt(i);
            if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'))) {
                // 输入字符串不符合规则
                return false;
            }
        }
        // 输入字符串中不含有特殊字符
        return true;
    }

    //屏蔽返回键
    @Override
    public boolean onBackPressed() {
        // Both key hooks return true unconditionally, reporting every back press and key event as
        // handled.
        return true;
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    /**
     * 点击注册按钮的要做的事情
     * <p/>
     * 注册成功后保存帐号信息并跳转到后续界面
     */
    private void doRegisterAction() {

        // Reads the fields again, because on the dialog path this runs after the click handler has
        // returned.
        final String username=qs_account_register_et_user.getText().toString().trim();

        final String password=qs_account_register_et_pwd1.getText().toString();

        ReqUserRegister reqUserRegister = new ReqUserRegister();
        reqUserRegister.username = username;
        reqUserRegister.password = password;
        // A code is required only when the captcha is enabled and a captcha has been fetched. An
        // empty code aborts with a toast before any request is sent.
        if(captcha_status==1&&respCaptcha!=null){
            String pic_code=qs_et_pic_code.getText().toString();
            if(!TextUtils.isEmpty(pic_code)){
                reqUserRegister.captcha_key=respCaptcha.getCaptcha_key();
                reqUserRegister.code=pic_code;
            }else {
                ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_enter_pic_code"));
                return;
            }
        }
        QsHttpManager.getInstance().sendPost(reqUserRegister, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> loginBeanRespDTO) {
                if (loginBeanRespDTO.code == 0) {
                    RespLoginBean data = loginBeanRespDTO.getData();
                    // The typed password is put on the response bean, so the saved user info and
                    // the database row carry it.
                    data.setPassword(password);
                    //保存图片
                    ZalneRiaUtils.saveAccountPic(mActivity.findViewById(ResourceIdUtil.getId("qs_register_rl")),"注册");
                    ToastUtils.showLongToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!为了您的帐号安全，请前往个人中心绑定手机和邮箱！", Gravity.CENTER);
                    QSUserInfoUtils.saveUserInfo(data);
                    DBHandler.getInstance().saveUser(data);

                    // Reports the registration with the new user_id and event_id ad_register.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userId", data.getUser_id());
                    map.put("event_id", "ad_register");
                    QsAdEventUtils.adEvent(map);

                    // An age_status of 0 leads to doAasAction (FUNCTION_CODE 8); any other value
                    // leads to doActionChildView (FUNCTION_CODE 12). Both finish this activity.
                    if(data.getAge_status()==0){
                        doAasAction(data);
                    }else {
                        doActionChildView(data);
                    }
                }
            }

            // Errors and completion are not handled; the form stays as it was.
            @Override
            public void onError(RespDTO respDTO) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sets RESULT_OK on this activity before finishing it, and starts a new ContainerActivity with
     * LOGIN_REQUEST_CODE. The new activity receives the user bean under userinfo and FUNCTION_CODE
     * 8.
     */
    private void doAasAction(RespLoginBean respLoginBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respLoginBean);
        bundle.putInt("FUNCTION_CODE", 8);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    /**
     * 跳转到 ChildView 界面
     */
    protected void doActionChildView(RespLoginBean userInfo) {
        // Same sequence as doAasAction but with FUNCTION_CODE 12. It is protected rather than
        // private, so a subclass can override where a non-zero age_status leads.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userInfo);
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }
}
