/*
 * Request posted to User/childList on the login host; its one field, pid, is sent only when set.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 子账号列表
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/childList")
public class ReqChildList extends RequestParams {
    public String pid;
}
