/*
 * Request posted to User/logout on the login host with token and user_id, each sent only when not
 * null.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 注销
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/logout")
public class ReqLogout extends RequestParams {
    public String token;

    public String user_id;
}
