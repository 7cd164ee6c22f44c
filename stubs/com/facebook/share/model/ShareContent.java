package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareContent: what a share carries.
 */
public abstract class ShareContent {
}
