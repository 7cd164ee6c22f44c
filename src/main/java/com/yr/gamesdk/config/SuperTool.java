package com.yr.gamesdk.config;

/**
 * Remembers which flow started the last activity for result, so YRGameSDKManager routes the
 * result to it.
 */
public class SuperTool {

    private static SuperTool instance;
    private GameSDKConfig.ActivityResultType payType;

    public static synchronized SuperTool getInstance() {
        if (instance == null) {
            instance = new SuperTool();
        }
        return instance;
    }

    public GameSDKConfig.ActivityResultType getPayType() {
        return payType;
    }

    public void setPayType(GameSDKConfig.ActivityResultType payType) {
        this.payType = payType;
    }
}
