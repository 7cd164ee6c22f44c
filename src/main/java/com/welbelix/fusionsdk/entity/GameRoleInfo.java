package com.welbelix.fusionsdk.entity;

/**
 * The game's role as submitted: data type 3 means the role has entered the game.
 */
public class GameRoleInfo {
	private final int dataType;
	private final String roleID;
	private final int serverID;

	public GameRoleInfo(int dataType, String roleID, int serverID) {
		this.dataType = dataType;
		this.roleID = roleID;
		this.serverID = serverID;
	}

	public int getDataType() {
		return dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public int getServerID() {
		return serverID;
	}
}
