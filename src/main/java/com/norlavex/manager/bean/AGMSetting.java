/*
 * Holds three mutable settings whose defaults (game type 0, lib version 0, SDK exit off) stay in
 * place whenever AGMController cannot read a value.
 */
package com.norlavex.manager.bean;

/**
 * The AGM settings, read under the AGMGlobal.KEY_* names by AGMController.initAGMSetting.
 */
public class AGMSetting {

	private int gameType = 0;
	private int libVersion = 0;
	private boolean useSDKExitMethod = false;

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public int getLibVersion() {
		return libVersion;
	}

	public void setLibVersion(int libVersion) {
		this.libVersion = libVersion;
	}

	public boolean isUseSDKExitMethod() {
		return useSDKExitMethod;
	}

	public void setUseSDKExitMethod(boolean useSDKExitMethod) {
		this.useSDKExitMethod = useSDKExitMethod;
	}
}
