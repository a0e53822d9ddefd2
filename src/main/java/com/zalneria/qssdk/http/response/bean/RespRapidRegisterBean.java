/*
 * Returns the username and password the server made for a quick account; both have getters only.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * 随机帐号
 */
public class RespRapidRegisterBean {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
