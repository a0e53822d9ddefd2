/*
 * Carries the server's switches for the login screen and the register captcha, plus the text that
 * explains child accounts.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * login_status: 1 or 3 open phone login first, 2 hides it, 3 offers phone login alone.
 */
public class RespConfigResourceBean {

    /**
     * The class comment gives no meaning to values outside 1 to 3, including the default 0.
     */
    private int login_status;
    private int register_captcha_status;
    private String child_explain;

    public int getLogin_status() {
        return login_status;
    }

    public int getRegister_captcha_status() {
        return register_captcha_status;
    }

    public String getChild_explain() {
        return child_explain;
    }
}
