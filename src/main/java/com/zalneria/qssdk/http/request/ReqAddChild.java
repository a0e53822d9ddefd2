/*
 * Request posted to User/addChild on the login host with pid and nickname; a null field is left
 * out of the form.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 添加子账号
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/addChild")
public class ReqAddChild extends RequestParams {
    public String pid;

    public String nickname;
}
