/*
 * Login outcome callbacks: success data, or an error code and message.
 */
package com.sdk.aiqu.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
