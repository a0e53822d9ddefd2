/*
 * Holds the user as the login reply gives it; it is Serializable so pages can pass it in a Bundle
 * under "userinfo", and QSUserInfoUtils keeps it as JSON between runs.
 */
package com.zalneria.qssdk.http.response.bean;

import java.io.Serializable;

/**
 * 登录用户; is_phone 1 for an account made by phone login, age_status 0 before the real-name check
 */
public class RespLoginBean implements Serializable {

    private String user_id;
    private String username;
    private String password;
    private String phone;
    private int is_phone;
    /**
     * Sent as the token of requests such as ReqAas, and put into the user-centre URL by
     * ContainerActivity.
     */
    private String token;
    private int age_status;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public int getIs_phone() {
        return is_phone;
    }

    public String getToken() {
        return token;
    }

    public int getAge_status() {
        return age_status;
    }

    /**
     * ZalneRiaAasView sets this from its reply and then saves the whole bean again, so the stored
     * copy holds the new status.
     */
    public void setAge_status(int age_status) {
        this.age_status = age_status;
    }
}
