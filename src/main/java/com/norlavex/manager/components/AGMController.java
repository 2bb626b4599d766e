/*
 * Singleton that ties the game activity to the engine. initAGMSetting fills the settings from
 * string resources, and onCreate stores the command handler, builds the GL view and the content
 * layout, then tells the activity it is ready. Engine messages go through handleMessage to the
 * handler, scripts go back through DemoRenderer, and the activity's lifecycle and key events are
 * passed to the view, the video helper and AGMInputKeyControl.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.view.KeyEvent;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.bean.AGMSetting;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMResUtil;

/**
 * Runs the AGM layer for the game activity: its settings, the game view, the engine's commands and
 * the activity's lifecycle and keys.
 */
public class AGMController {

	private static AGMController instance = null;

	private AGMSetting agmSetting = new AGMSetting();

	private AGMNativeHandler agmNativeHandler = null;

	/** 遊戲 GL view，onCreate 前為 null */
	private DemoGLSurfaceView demoGLSurfaceView = null;

	private AGMController() {
	}

	/**
	 * Lazy and synchronized, so threads calling at the same moment still share one instance.
	 */
	public synchronized static AGMController getInstance() {
		if (instance == null) {
			instance = new AGMController();
		}
		return instance;
	}

	/**
	 * Reads the settings from the string resources named by the AGMGlobal.KEY_* names; a missing one
	 * keeps its default.
	 */
	public void initAGMSetting() {
		// A fresh object comes first, so a second call drops the values read before and rereads
		// them all.
		agmSetting = new AGMSetting();
		agmSetting.setGameType(readIntSetting(AGMGlobal.KEY_GAME_TYPE, agmSetting.getGameType()));
		agmSetting.setLibVersion(readIntSetting(AGMGlobal.KEY_LIB_VERSION, agmSetting.getLibVersion()));
		// Only the value 1 turns the SDK exit on, e.g. "1" gives true, while "2" or an unreadable
		// resource gives false.
		agmSetting.setUseSDKExitMethod(readIntSetting(AGMGlobal.KEY_USE_SDK_EXIT_METHOD, 0) == 1);
		AGMDebugUtil.logPrint("[AGMController][initAGMSetting():gameType = " + agmSetting.getGameType()
				+ ", libVersion = " + agmSetting.getLibVersion() + ", useSDKExitMethod = "
				+ agmSetting.isUseSDKExitMethod() + "]");
	}

	private int readIntSetting(String key, int defaultValue) {
		Activity activity = AGMAdministrator.getActivity();
		try {
			// Whitespace is trimmed before parsing; any failure, in the lookup or from non-numeric
			// text, returns the default.
			return Integer.parseInt(activity.getString(AGMResUtil.getStringId(activity, key)).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Makes the game view and the input view the activity's content and prepares the video view.
	 */
	public void onCreate(AGMNativeHandler agmNativeHandler) {
		this.agmNativeHandler = agmNativeHandler;
		// The activity must implement AGMInteractionListener, because onCreate ends by casting it
		// to report that init is done.
		Activity activity = AGMAdministrator.getActivity();
		demoGLSurfaceView = new DemoGLSurfaceView(activity);
		// Sets the activity's content view, so it needs the GL view built on the line above.
		AGMViewContainer.getInstance().init(activity, demoGLSurfaceView);
		AGMVideoHelper.getInstance().createView(activity);
		((AGMInteractionListener) activity).callbackInitOK();
	}

	public AGMSetting getAGMSetting() {
		return agmSetting;
	}

	public AGMNativeHandler getAGMNativeHandler() {
		return agmNativeHandler;
	}

	/**
	 * An engine message "id@arg1@arg2..."; it is dropped before onCreate gives the handler.
	 */
	public void handleMessage(String message) {
		AGMDebugUtil.logPrint("[AGMController][handleMessage():" + message + "]");
		if (agmNativeHandler != null) {
			// Parsing happens on the caller's thread, so a message with a bad id throws here,
			// before the handler is reached.
			agmNativeHandler.handleMessage(AGMCommander.create(message));
		}
	}

	public void runScripts(String scriptName, String args) {
		AGMDebugUtil.logPrint("[AGMController][runScripts():" + scriptName + "(" + args + ")]");
		// Goes straight to the engine on the calling thread.
		DemoRenderer.nativeRunScript(scriptName, args);
	}

	/**
	 * Ends the activity, then the engine; before the game view exists only the activity ends.
	 */
	public void exitGame() {
		AGMDebugUtil.logPrint("[AGMController][exitGame():EXECUTE]");
		((AGMInteractionListener) AGMAdministrator.getActivity()).exit();
		if (demoGLSurfaceView != null) {
			demoGLSurfaceView.getRenderer().finishRender();
		}
	}

	public void onResume() {
		// GLSurfaceView must get the activity's pause and resume to stop and restart its render
		// thread; the null check covers calls that come before onCreate.
		if (demoGLSurfaceView != null) {
			demoGLSurfaceView.onResume();
		}
		AGMVideoHelper.getInstance().onResume();
	}

	public void onPause() {
		if (demoGLSurfaceView != null) {
			demoGLSurfaceView.onPause();
		}
		AGMVideoHelper.getInstance().onPause();
	}

	public void onStop() {
		AGMDebugUtil.logPrint("[AGMController][onStop():EXECUTE]");
	}

	/**
	 * A video still in the window is closed with the activity.
	 */
	public void onDestroy() {
		AGMDebugUtil.logPrint("[AGMController][onDestroy():EXECUTE]");
		AGMVideoHelper.getInstance().videoClose();
	}

	/**
	 * Keeps the data of the intent that MainActivity has just set.
	 */
	public void onNewIntent() {
		// Reads getIntent(), so the activity must call setIntent with the new intent before this;
		// getData is null when the intent has no data.
		AGMAdministrator.setResumeData(AGMAdministrator.getActivity().getIntent().getData());
	}

	public int onKeyDown(int keyCode, KeyEvent event) {
		// Returns AGMInputKeyControl's codes unchanged: -1 for unhandled, -2 for taken, or the
		// volume key's own code.
		return AGMInputKeyControl.getInstance().onKeyDown(keyCode, event);
	}

	public int onKeyUp(int keyCode, KeyEvent event) {
		return AGMInputKeyControl.getInstance().onKeyUp(keyCode, event);
	}
}
