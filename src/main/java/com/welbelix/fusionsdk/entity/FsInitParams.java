package com.welbelix.fusionsdk.entity;

/**
 * What every fusion request carries, read from the fusion config at start.
 */
public class FsInitParams {
	private final String gameId;
	private final String channelId;
	private final String appId;

	public FsInitParams(String gameId, String channelId, String appId) {
		this.gameId = gameId;
		this.channelId = channelId;
		this.appId = appId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getAppId() {
		return appId;
	}
}
