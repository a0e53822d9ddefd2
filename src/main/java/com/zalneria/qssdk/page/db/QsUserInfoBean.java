/*
 * Holds one saved account row. username is final because DBHandler matches rows by it, while the
 * password and login time can change before updateUser writes them back.
 */
package com.zalneria.qssdk.page.db;

/**
 * A saved account: one row of DBHandler's table.
 */
public class QsUserInfoBean {
    private final String username;
    private String password;
    /**
     * Milliseconds as given by System.currentTimeMillis in saveUser.
     */
    private long loginTime;

    public QsUserInfoBean(String username, String password, long loginTime) {
        this.username = username;
        this.password = password;
        this.loginTime = loginTime;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
