/*
 * Request posted to User/forgetPwd on the login host with phone, code and password; any of them
 * left null is dropped from the form.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 忘记密码
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/forgetPwd")
public class ReqForgetPwd extends RequestParams {
    public String phone;

    public String code;

    public String password;
}
