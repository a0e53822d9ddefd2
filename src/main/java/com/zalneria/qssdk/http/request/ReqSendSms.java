/*
 * Asks the User/sendSms path of the qs_url_login host to send a code to phone, for the purpose
 * given by type.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 短信验证码: type 2 phone login, 7 forgot password
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_login", path = "User/sendSms")
public class ReqSendSms extends RequestParams {
    /**
     * Only 2 and 7 are named in the class comment; since this is an int, a field left unset stays
     * 0, which is neither.
     */
    public int type;

    public String phone;
}
