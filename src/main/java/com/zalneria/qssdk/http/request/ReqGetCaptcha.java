/*
 * Request posted to User/captcha on the login host; timestamp, its only field, is sent as given
 * when not null.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 图形验证码
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/captcha")
public class ReqGetCaptcha extends RequestParams {
    public String timestamp;
}
