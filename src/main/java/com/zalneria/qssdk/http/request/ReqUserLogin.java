/*
 * Sends a typed username and password to the User/login path of the qs_url_login host, built
 * through BaseParamsBuilder like the other requests here.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 帐号登录
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/login")
public class ReqUserLogin extends RequestParams {
    public String username;

    public String password;
}
