/*
 * One child account of a user; the id and username have getters only, while nickname alone has a
 * setter, so it is the one field that can change after the object is built.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * 子账号
 */
public class RespChildAccountBean {

    private String user_child_id;
    private String username;
    private String nickname;

    public String getUser_child_id() {
        return user_child_id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
