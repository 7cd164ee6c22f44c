package com.yr.gamesdk.utils;

/**
 * Thrown when the SDK is used before it is set up.
 */
public class GameSDKRuntimeException extends RuntimeException {

    public GameSDKRuntimeException(String message) {
        super(message);
    }
}
