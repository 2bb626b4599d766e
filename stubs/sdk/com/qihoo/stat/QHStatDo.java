/*
 * Each call only becomes one printed line in Matrix.calls.
 */
package com.qihoo.stat;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * Stand-in for the channel's statistics calls: each is recorded and printed through Matrix.record.
 */
public class QHStatDo {

	public static void player(String id, int number1, int number2, String text1, String text2, String text3,
			String text4) {
		Matrix.record("QHStatDo.player " + id + "," + number1 + "," + number2 + "," + text1 + "," + text2 + ","
				+ text3 + "," + text4);
	}

	public static void role(String role) {
		Matrix.record("QHStatDo.role " + role);
	}
}
