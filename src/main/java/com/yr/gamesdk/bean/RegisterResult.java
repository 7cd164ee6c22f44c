package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;

/**
 * Outcome of a registration: the new session's sid on success, the server's message on failure.
 */
public class RegisterResult {

    private final Status registerStatus;
    private final String userSID;
    private final String errorInfo;

    public RegisterResult(Status registerStatus, String userSID, String errorInfo) {
        this.registerStatus = registerStatus;
        this.userSID = userSID;
        this.errorInfo = errorInfo;
    }

    public Status getRegisterStatus() {
        return registerStatus;
    }

    public String getUserSID() {
        return userSID;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
