package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;

/**
 * Outcome of a login: the sid on success, the server's message on failure.
 */
public class LoginResult {

    private final Status loginStatus;
    private final String userSID;
    private final String errorInfo;

    public LoginResult(Status loginStatus, String userSID, String errorInfo) {
        this.loginStatus = loginStatus;
        this.userSID = userSID;
        this.errorInfo = errorInfo;
    }

    public Status getLoginStatus() {
        return loginStatus;
    }

    public String getUserSID() {
        return userSID;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
