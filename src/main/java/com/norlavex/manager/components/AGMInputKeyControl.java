/*
 * Sorts key events for the game and drives a virtual mouse with the direction keys. onKey records
 * a direction on press and clears it on release, while calculateMousePos, called once per frame,
 * applies the stored direction and sends the clamped position to the engine. Other game keys go
 * straight to the engine as down or up events.
 */
package com.norlavex.manager.components;

import android.view.KeyEvent;

import com.norlavex.lib.DemoGLSurfaceView;

/**
 * Decides which keys the game takes. The direction keys move the game's mouse, which
 * calculateMousePos moves each frame within the size that init gives.
 */
public class AGMInputKeyControl {

	/** The key is not handled. */
	public static final int KEY_RESULT_FALSE = -1;

	/** The game took the key. */
	public static final int KEY_RESULT_TRUE = -2;

	/** 滑鼠每幀移動的像素 */
	private static final int MOUSE_STEP = 8;

	private static AGMInputKeyControl instance = null;

	/**
	 * Bounds set by init; until init runs they are 0 and every move clamps the mouse to 0,0.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int mouseX = 0;
	private int mouseY = 0;
	/**
	 * Each is -1, 0 or 1 and holds while its key is down; the two axes are independent, so left
	 * and up together move diagonally.
	 */
	private int moveX = 0;
	private int moveY = 0;

	private AGMInputKeyControl() {
	}

	public synchronized static AGMInputKeyControl getInstance() {
		if (instance == null) {
			instance = new AGMInputKeyControl();
		}
		return instance;
	}

	/**
	 * The mouse starts at the middle of the game view.
	 */
	public void init(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		mouseX = width / 2;
		mouseY = height / 2;
		moveX = 0;
		moveY = 0;
	}

	/**
	 * Volume keys go back to the system as their key code; the game's keys reach the engine.
	 */
	public int onKeyDown(int keyCode, KeyEvent event) {
		return onKey(keyCode, true);
	}

	public int onKeyUp(int keyCode, KeyEvent event) {
		return onKey(keyCode, false);
	}

	private int onKey(int keyCode, boolean down) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			// A key code is never negative, so it cannot be mistaken for either of the two results
			// above.
			return keyCode;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Releasing either horizontal key sets 0, so letting go of left while right is still
			// held stops the mouse.
			moveX = down ? -1 : 0;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveX = down ? 1 : 0;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_UP:
			moveY = down ? -1 : 0;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveY = down ? 1 : 0;
			return KEY_RESULT_TRUE;
		}
		// Keys outside isGameKey's set return -1 and never reach the engine.
		if (!isGameKey(keyCode)) {
			return KEY_RESULT_FALSE;
		}
		if (down) {
			DemoGLSurfaceView.nativeKeyDown(keyCode);
		} else {
			DemoGLSurfaceView.nativeKeyUp(keyCode);
		}
		return KEY_RESULT_TRUE;
	}

	private boolean isGameKey(int keyCode) {
		// KeyEvent.isGamepadButton covers controller buttons such as A, B and the shoulder
		// buttons.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| KeyEvent.isGamepadButton(keyCode);
	}

	/**
	 * Runs each frame: while a direction key is held the mouse moves one step, kept inside the
	 * game view, and the engine gets its new position.
	 */
	public void calculateMousePos() {
		// Returns early, with no native call, while no direction key is held.
		if (moveX == 0 && moveY == 0) {
			return;
		}
		// Clamped to 0..size-1, e.g. width 1280 and x 1276 moving right: 1276 + 8 = 1284, clamped
		// to 1279.
		mouseX = Math.max(0, Math.min(screenWidth - 1, mouseX + moveX * MOUSE_STEP));
		mouseY = Math.max(0, Math.min(screenHeight - 1, mouseY + moveY * MOUSE_STEP));
		DemoGLSurfaceView.nativeMouseMove(mouseX, mouseY);
	}
}
