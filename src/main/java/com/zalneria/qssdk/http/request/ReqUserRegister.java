/*
 * Sends a new account's username and password to the User/register path of the qs_url_login host,
 * built through BaseParamsBuilder.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 帐号注册; captcha_key and code only when the captcha is on
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/register")
public class ReqUserRegister extends RequestParams {
    public String username;

    public String password;

    /**
     * Same name as the key field of RespCaptcha, so the two share one spelling.
     */
    public String captcha_key;

    public String code;
}
