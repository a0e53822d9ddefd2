/*
 * Request posted to User/realName on the login host. user_id, token, real_name and id_card go in
 * the form when not null, ahead of the common params.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 实名认证
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/realName")
public class ReqAas extends RequestParams {
    public String user_id;

    public String token;

    public String real_name;

    public String id_card;
}
