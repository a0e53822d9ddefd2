/*
 * Holds a captcha picture and the key that names it; there are only getters, so no shown code
 * changes the values once the object exists.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * 图形验证码: captcha is a data:image/png;base64 URL
 */
public class RespCaptcha {

    private String captcha;
    private String captcha_key;

    public String getCaptcha() {
        return captcha;
    }

    public String getCaptcha_key() {
        return captcha_key;
    }
}
