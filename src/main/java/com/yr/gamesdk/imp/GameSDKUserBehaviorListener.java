package com.yr.gamesdk.imp;

import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.RegisterResult;

/**
 * Receives the outcome of the SDK's login and register views.
 */
public interface GameSDKUserBehaviorListener {

    void onLogin(LoginResult loginResult);

    void onRegister(RegisterResult registerResult);

    enum Status {
        LOGIN_TYPE_SUCCEED,
        LOGIN_TYPE_FAIRLY,
        REGISTER_TYPE_SUCCEED,
        REGISTER_TYPE_FAIRLY
    }
}
