/*
 * Holds the role data reported to the User/reportRole path on the qs_url_login host, with
 * BaseParamsBuilder named as the request's builder; every field, role_level included, is a String.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 上报角色
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/reportRole")
public class ReqReportRole extends RequestParams {
    public String user_id;

    public String server_id;

    public String server_name;

    public String role_id;

    public String role_name;

    public String role_level;
}
