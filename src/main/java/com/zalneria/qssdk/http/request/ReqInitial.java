/*
 * Request posted to Config/init on the login host, sending version, when set, along with the
 * common params.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 初始化配置
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "Config/init")
public class ReqInitial extends RequestParams {
    public String version;
}
