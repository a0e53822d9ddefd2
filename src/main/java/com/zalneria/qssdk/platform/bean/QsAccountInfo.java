/*
 * Serializable holder for the login result handed to the game: a token, a user id and a username.
 * Being Serializable lets it travel inside an Intent extra, which is how the child page returns it
 * in its result.
 */
package com.zalneria.qssdk.platform.bean;

import java.io.Serializable;

/**
 * The account the game is told of at login: the parent's token with the chosen child's id and name.
 */
public class QsAccountInfo implements Serializable {
    /**
     * In the child tests this is the parent account's token, and it stays the same whichever child
     * is chosen.
     */
    private String token;
    private String user_id;
    private String username;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
