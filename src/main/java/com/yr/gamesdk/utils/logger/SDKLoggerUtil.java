/*
 * Hands out the SDK logger, created with an empty tag.
 */
package com.yr.gamesdk.utils.logger;

/**
 * The SDK's logger.
 */
public class SDKLoggerUtil {

    public static LoggerCreateUtil getLogger() {
        return LoggerCreateUtil.getLogger("");
    }
}
