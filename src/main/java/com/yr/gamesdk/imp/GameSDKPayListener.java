package com.yr.gamesdk.imp;

import com.yr.gamesdk.bean.PayResult;

/**
 * Receives the outcome of a payment once the server has checked it.
 */
public interface GameSDKPayListener {

    void onPay(PayResult payResult);

    enum PayStatus {
        SUCCEED,
        FAILURE
    }
}
