/*
 * Request posted to User/childLogin on the login host, carrying user_child_id and token alongside
 * the common device and promotion params.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 子账号登录
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/childLogin")
public class ReqChildLogin extends RequestParams {
    public String user_child_id;

    public String token;
}
