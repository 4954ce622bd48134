package com.sdk.aiqu.domain;

/**
 * What the game gets after a login: the chosen sub-account, its login time and the server's sign.
 */
public class LogincallBack {
    /**
     * Fields are public and set once in the constructor.
     */
    public String username;
    public long logintime;
    public String sign;

    public LogincallBack(String username, long logintime, String sign) {
        this.username = username;
        this.logintime = logintime;
        this.sign = sign;
    }
}
