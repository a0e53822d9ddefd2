/*
 * Request parameters for the User/updateChildNickname call on the qs_url_login host; it names
 * BaseParamsBuilder as its builder, and its three public fields carry the values.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 修改昵称
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/updateChildNickname")
public class ReqUpdateChildNickName extends RequestParams {

    public String pid;

    public String user_child_id;

    public String nickname;

}
