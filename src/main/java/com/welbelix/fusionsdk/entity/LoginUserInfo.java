/*
 * Holds the account fields that BaseAdapter's login check reads from the fusion server's data and
 * passes to the listener's onLoginSuccess; all fields are set once in the constructor.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The account the fusion server gave for a channel login.
 */
public class LoginUserInfo {
	/**
	 * The login check reads this with optLong, so it is 0 when the server omits accountID.
	 */
	private final long accountID;
	private final String accountName;
	private final String accessToken;
	private final String channelUID;

	public LoginUserInfo(long accountID, String accountName, String accessToken, String channelUID) {
		this.accountID = accountID;
		this.accountName = accountName;
		this.accessToken = accessToken;
		this.channelUID = channelUID;
	}

	public long getAccountID() {
		return accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannelUID() {
		return channelUID;
	}

	@Override
	public String toString() {
		return "LoginUserInfo{accountID=" + accountID + ", accountName=" + accountName
				+ ", accessToken=" + accessToken + ", channelUID=" + channelUID + "}";
	}
}
