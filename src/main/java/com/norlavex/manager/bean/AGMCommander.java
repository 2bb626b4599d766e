/*
 * Parses the engine's "@"-separated messages into command objects. create picks the subclass by
 * the numeric id, and each subclass reads its fields at fixed positions in the shared array
 * through arg and intArg. AGMNativeHandler later casts by the same id, so the id-to-class mapping
 * here and the casts there must change together.
 */
package com.norlavex.manager.bean;

/**
 * Turns an engine message "id@arg1@arg2..." into a command. getCommandArray()[0] is the id, so the
 * arguments start at index 1. The ids of the base commands are kept here; channel ids stay with the
 * channel's own handler.
 */
public class AGMCommander {

	/** 命令分隔符 */
	public static final String SEPARATOR = "@";

	public static final int CMD_LOGIN = 1001;// @回調腳本名
	public static final int CMD_LOGOUT = 1002;
	public static final int CMD_USER_CENTER = 1003;
	public static final int CMD_SWITCH_ACCOUNT = 1004;
	public static final int CMD_SET_FLOAT_VIEW = 1005;// @true|false
	public static final int CMD_PURCHASE = 1006;// 見 PurchaseCmd
	public static final int CMD_ENTER_GAME = 1007;// 見 UserInfoSubmitCmd
	public static final int CMD_CREATE_ROLE = 1008;
	public static final int CMD_LOGOUT_DATA = 1009;
	public static final int CMD_EXIT_GAME_DATA = 1010;
	public static final int CMD_ROLE_LEVEL_UP = 1011;
	public static final int CMD_SHARE = 1012;
	public static final int CMD_START_APP = 1013;
	public static final int CMD_LOGIN_SUCCEED = 1014;
	public static final int CMD_REGISTER_SUCCEED = 1015;
	public static final int CMD_EXIT_APP = 1016;
	public static final int CMD_BACK_LOGIN = 1017;
	public static final int CMD_STATISTIC_DATA = 1018;
	public static final int CMD_NET_CHANGE = 1019;
	public static final int CMD_VIDEO_PLAY = 1020;// @路徑@x@y@寬@高比例@action type@結束腳本名
	public static final int CMD_VIDEO_PAUSE = 1021;
	public static final int CMD_VIDEO_RESUME = 1022;
	public static final int CMD_VIDEO_CLOSE = 1023;

	public static AGMCommand create(String message) {
		// The -1 limit keeps trailing empty fields, so "1001@" gives ["1001", ""] and arg(1)
		// returns "" instead of going past the array's end.
		String[] commandArray = message.split(SEPARATOR, -1);
		// The id is trimmed before parsing, so " 1006" works; a non-numeric id throws
		// NumberFormatException to the caller, since nothing here catches it.
		switch (Integer.parseInt(commandArray[0].trim())) {
		case CMD_LOGIN:
			return new LoginCmd(commandArray);
		case CMD_LOGOUT:
			return new LogoutCmd(commandArray);
		case CMD_USER_CENTER:
			return new UserCenterCmd(commandArray);
		case CMD_SWITCH_ACCOUNT:
			return new SwitchAccountCmd(commandArray);
		case CMD_SET_FLOAT_VIEW:
			return new SetFloatViewCmd(commandArray);
		case CMD_PURCHASE:
			return new PurchaseCmd(commandArray);
		// All five user-data ids share one class and one field layout; getCommandId tells them
		// apart.
		case CMD_ENTER_GAME:
		case CMD_CREATE_ROLE:
		case CMD_LOGOUT_DATA:
		case CMD_EXIT_GAME_DATA:
		case CMD_ROLE_LEVEL_UP:
			return new UserInfoSubmitCmd(commandArray);
		case CMD_SHARE:
			return new SDKShareCmd(commandArray);
		default:
			// Ids with no typed class here, such as the video ids and channel ids, keep only the
			// raw array.
			return new AGMCommand(commandArray);
		}
	}

	public static class AGMCommand {
		/**
		 * The array is kept as split, not copied, and getCommandArray hands out this same array.
		 */
		private final String[] commandArray;

		AGMCommand(String[] commandArray) {
			this.commandArray = commandArray;
		}

		public int getCommandId() {
			// The id is parsed again on each call rather than stored.
			return Integer.parseInt(commandArray[0].trim());
		}

		public String[] getCommandArray() {
			return commandArray;
		}

		String arg(int index) {
			// An index past the message's last field throws ArrayIndexOutOfBoundsException; these
			// helpers do not check lengths.
			return commandArray[index];
		}

		int intArg(int index) {
			// Whitespace around the number is trimmed, e.g. " 35 " gives 35, while an empty field
			// throws NumberFormatException.
			return Integer.parseInt(commandArray[index].trim());
		}
	}

	public static class LoginCmd extends AGMCommand {
		LoginCmd(String[] commandArray) {
			super(commandArray);
		}

		public String getLoginCallbackScriptName() {
			return arg(1);
		}
	}

	public static class LogoutCmd extends AGMCommand {
		LogoutCmd(String[] commandArray) {
			super(commandArray);
		}
	}

	public static class UserCenterCmd extends AGMCommand {
		UserCenterCmd(String[] commandArray) {
			super(commandArray);
		}
	}

	public static class SwitchAccountCmd extends AGMCommand {
		SwitchAccountCmd(String[] commandArray) {
			super(commandArray);
		}
	}

	public static class SDKShareCmd extends AGMCommand {
		SDKShareCmd(String[] commandArray) {
			super(commandArray);
		}
	}

	public static class SetFloatViewCmd extends AGMCommand {
		SetFloatViewCmd(String[] commandArray) {
			super(commandArray);
		}

		public boolean isShow() {
			// Boolean.parseBoolean matches "true" in any letter case and gives false for anything
			// else, e.g. "1" or "".
			return Boolean.parseBoolean(arg(1).trim());
		}
	}

	/**
	 * 1006@orderId|notifyUrl@金額(元)@道具名稱@道具id@伺服器id@伺服器名稱@用戶id@角色id@角色名稱@角色等級@vip等級@兌換比例@餘額@公會名稱
	 */
	public static class PurchaseCmd extends AGMCommand {
		PurchaseCmd(String[] commandArray) {
			super(commandArray);
		}

		public String getOrderInfo() {
			// Both order fields come back as one string; splitting them is left to the caller.
			return arg(1);
		}

		public float getPurchaseCost() {
			// Parsed as a float after trimming, e.g. "6.00" gives 6.0f; non-numeric text throws
			// NumberFormatException.
			return Float.parseFloat(arg(2).trim());
		}

		public String getProductName() {
			return arg(3);
		}

		public String getProductId() {
			return arg(4);
		}

		public String getServerId() {
			return arg(5);
		}

		public String getServerName() {
			return arg(6);
		}

		public String getUserId() {
			return arg(7);
		}

		public String getRoleId() {
			return arg(8);
		}

		public String getRoleName() {
			return arg(9);
		}

		public int getRoleLevel() {
			// Indices 10 through 13 are parsed as ints, so a decimal such as "3.5" in any of them
			// throws NumberFormatException.
			return intArg(10);
		}

		public int getVipLevel() {
			return intArg(11);
		}

		public int getPurchaseRate() {
			return intArg(12);
		}

		public int getUserBalance() {
			return intArg(13);
		}

		public String getGuildName() {
			return arg(14);
		}
	}

	/**
	 * id@角色id@角色名稱@角色等級@伺服器id@伺服器名稱@vip等級@公會id@公會名稱@公會職務
	 */
	public static class UserInfoSubmitCmd extends AGMCommand {
		UserInfoSubmitCmd(String[] commandArray) {
			super(commandArray);
		}

		public String getRoleId() {
			// Field positions here start right after the id and differ from PurchaseCmd's, e.g.
			// the server id is index 4 here but 5 there.
			return arg(1);
		}

		public String getRoleName() {
			return arg(2);
		}

		public int getRoleLevel() {
			return intArg(3);
		}

		public String getServerId() {
			return arg(4);
		}

		public String getServerName() {
			return arg(5);
		}

		public int getVipLevel() {
			return intArg(6);
		}

		public String getGuildId() {
			return arg(7);
		}

		public String getGuildName() {
			return arg(8);
		}

		public String getGuildCareer() {
			return arg(9);
		}
	}
}
