package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: the result of a share.
 */
public interface Sharer {

    final class Result {
    }
}
