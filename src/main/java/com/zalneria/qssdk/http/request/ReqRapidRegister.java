/*
 * Request posted to User/randomAccount on the login host; it sends timestamp when set, plus the
 * common params.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 随机帐号
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/randomAccount")
public class ReqRapidRegister extends RequestParams {
    public String timestamp;
}
