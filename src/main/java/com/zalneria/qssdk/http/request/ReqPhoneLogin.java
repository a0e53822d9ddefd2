/*
 * Request posted to User/phoneLogin on the login host with phone and code; the common params from
 * BaseParamsBuilder follow them in the form.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 手机验证码登录
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/phoneLogin")
public class ReqPhoneLogin extends RequestParams {
    public String phone;

    public String code;
}
