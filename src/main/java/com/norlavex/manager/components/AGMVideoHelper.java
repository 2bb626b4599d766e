/*
 * Holds one process-wide video overlay that is added straight to the WindowManager above the app.
 * The usual sequence is createView(activity) to measure the screen and build the layout params and
 * view, then the chained setters for path, scales and action type, then videoShow. onPause and
 * onResume remove and re-add the view across Activity pauses, and they use isHideOnPause to re-add
 * only a view they removed themselves. videoClose removes the view and, if playback was still
 * running, runs the configured end script with the argument "0".
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.views.AGMVideoView;
import com.norlavex.manager.views.AGMVideoView.OnAGMVideoPlayListener;

/**
 * Reached through getInstance; it is not itself thread-safe apart from creating the instance.
 */
public class AGMVideoHelper {
	// video play type
	public static final int VIDEO_MODE_ACTIVITY = 0;
	/**
	 * videoType is only stored and read back; the shown code does not act on it.
	 */
	public static final int VIDEO_MODE_FLOATE = 1;
	// action type(when video displays)
	public static final int ACTION_TYPE_PLAY = 0;
	public static final int ACTION_TYPE_SKIP = 1;
	/**
	 * With AUTO the overlay closes by itself when playback finishes; with the other values it
	 * stays on screen.
	 */
	public static final int ACTION_TYPE_AUTO = -1;
	/**
	 * The setters return this shared instance, which also equals this, so calls can be chained.
	 */
	private static AGMVideoHelper instance = null;
	private WindowManager.LayoutParams videoLayoutParams;
	private int videoType = VIDEO_MODE_ACTIVITY;
	private String videoPath = "";
	private int actionType = ACTION_TYPE_AUTO;
	/**
	 * The four scales are fractions of the screen, and videoShow multiplies them by the measured
	 * screen size in pixels.
	 */
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
	private float scaleW = 1.0f;
	private float scaleH = 1.0f;
	private String videoEndCallbackScriptName = null;
	/**
	 * isShow tracks whether the view is attached to the window, isStart whether playback is still
	 * running, and isHideOnPause whether onPause removed the view.
	 */
	private boolean isShow = false;
	private boolean isStart = false;
	private boolean isHideOnPause = false;
	private AGMVideoView agmVideoView = null;
	private WindowManager windowManager = null;
	private int screenWidth = 0;
	private int screenHeight = 0;

	private AGMVideoHelper() {
	}

	/**
	 * Synchronized so that two threads cannot both create an instance.
	 */
	public synchronized static AGMVideoHelper getInstance() {
		if (instance == null) {
			instance = new AGMVideoHelper();
		}
		return instance;
	}
	
	/**
	 * Removes only a visible view and records that it did so, so onResume does not add a view that
	 * videoClose had removed.
	 */
	public void onPause() {
		// hide video view
		if (isShow && agmVideoView != null && videoLayoutParams != null) {
			windowManager.removeView(agmVideoView);
			isShow = false;
			isHideOnPause = true;
		}
	}

	/**
	 * Needs the isHideOnPause flag set by onPause, so a resume without an earlier hide does
	 * nothing.
	 */
	public void onResume() {
		// show video view
		if (!isShow && isHideOnPause && agmVideoView != null && videoLayoutParams != null) {
			windowManager.addView(agmVideoView, videoLayoutParams);
			isShow = true;
			isHideOnPause = false;
		}
	}

	/**
	 * Requires createView first, because the layout params, window manager and view are all built
	 * there.
	 */
	public void videoShow() {
		// On API 25 and later, when a non-empty AGP version is reported, a CMD_SET_FLOAT_VIEW
		// command with the value false is sent before the video appears.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !TextUtils.isEmpty(AGMAdministrator.getAGPVersion(AGMAdministrator.getActivity()))) {
			AGMController.getInstance().getAGMNativeHandler().handleMessage(AGMCommander.create(AGMCommander.CMD_SET_FLOAT_VIEW + AGMCommander.SEPARATOR + false));
		}
		
		// A view that is already showing is closed first so it is not added twice, and that close
		// can run the end script of the previous video.
		if (isShow) {
			videoClose();
		}
		AGMDebugUtil.logPrint("[AGMVideoHelper][videoShow():EXECUTE]");
		// init sets windowManager and videoLayoutParams together, so a non-null window manager
		// means the params exist too.
		if (windowManager != null) {
			// set the video show location and size through SCALE
			videoLayoutParams.x = (int) (screenWidth * scaleX); // x scale, from 0-1
			videoLayoutParams.y = (int) (screenHeight * scaleY); // y scale, from 0-1
			videoLayoutParams.width = (int) (screenWidth * scaleW); // width scale, from 0-1
			videoLayoutParams.height = (int) (screenHeight * scaleH); // height scale, from 0-1
			windowManager.addView(agmVideoView, videoLayoutParams);
			// get the video path(can a URI or a network path, such as: Uri.parse(path))
			Uri uri = Uri.parse(videoPath);
			// The listener runs when playback ends and reads actionType and the script name at
			// that moment, not the values set when the video started.
			agmVideoView.playVideo(uri, new OnAGMVideoPlayListener() {
				@Override
				public void onPlayFinish() {
					// isStart is cleared before videoClose so that videoClose does not run the end
					// script, and the check below runs it once.
					if (actionType == ACTION_TYPE_AUTO) { // auto
						isStart = false;
						videoClose();
					}
					// Without AUTO the view stays on screen, but the script still runs and isStart
					// is cleared, so a later videoClose will not run it again.
					if (!TextUtils.isEmpty(videoEndCallbackScriptName)) {
						isStart = false;
						AGMController.getInstance().runScripts(videoEndCallbackScriptName, "0");
					}
				}
			});
			// Set after addView and playVideo, so a throw from either leaves both flags false.
			isStart = true;
			isShow = true;
		}
	}

	/**
	 * Does nothing until createView has built the view and a media player exists.
	 */
	public void videoPause() {
		AGMDebugUtil.logPrint("[AGMVideoHelper][videoPause():EXECUTE]");
		if (agmVideoView != null && agmVideoView.getMediaPlayer() != null) {
			agmVideoView.getMediaPlayer().pause();
		}
	}

	public void videoResume() {
		AGMDebugUtil.logPrint("[AGMVideoHelper][videoResume():EXECUTE]");
		if (agmVideoView != null && agmVideoView.getMediaPlayer() != null) {
			agmVideoView.getMediaPlayer().start();
		}
	}

	/**
	 * The flag is cleared even when nothing is showing, so a later onResume cannot bring back a
	 * closed video.
	 */
	public void videoClose() {
		AGMDebugUtil.logPrint("[AGMVideoHelper][videoClose():EXECUTE]");
		isHideOnPause = false;

		// removeViewImmediate detaches the view at once, so videoShow can add it again right after
		// a close.
		if (windowManager != null && agmVideoView != null && isShow) {
			isShow = false;
			windowManager.removeViewImmediate(agmVideoView);
		}
		// The end script runs only if playback had not finished, so a user close and a natural end
		// each report once.
		if (isStart) {
			isStart = false;
			if (!TextUtils.isEmpty(videoEndCallbackScriptName)) {
				AGMController.getInstance().runScripts(videoEndCallbackScriptName, "0");
			}
		}
	}

	/**
	 * The view is kept while it belongs to the same Activity and rebuilt for a new one; each call
	 * also rebuilds the layout params.
	 */
	public void createView(Activity activity) {
		init(activity);
		if (agmVideoView == null || agmVideoView.getContext() != activity) {
			agmVideoView = new AGMVideoView(activity);
		}
		isStart = false;
	}

	/**
	 * Below API 17 the metrics may omit system bar areas, and from 17 getRealSize returns the full
	 * display size.
	 */
	private void init(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		} else {
			Point point = new Point();
			windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getRealSize(point);

			screenWidth = point.x;
			screenHeight = point.y;
		}
		// swap so that width is the longer side
		if (screenHeight > screenWidth) {
			// Swaps without a temporary value, for example 1080 by 1920: height becomes 3000,
			// width 3000-1080 = 1920, height 3000-1920 = 1080, so width always holds the longer
			// side.
			screenHeight += screenWidth;
			screenWidth = screenHeight - screenWidth;
			screenHeight = screenHeight - screenWidth;
		}
		// A new params object is made on every init, so earlier x, y, width and height are dropped
		// until the next videoShow sets them.
		videoLayoutParams = new WindowManager.LayoutParams();
		// From API 19 the window is a toast-type window with translucent system bars; older
		// versions use TYPE_PHONE, which has no translucent flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
			videoLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			videoLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
			videoLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			videoLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else {
			videoLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			videoLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		// With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen.
		videoLayoutParams.format = PixelFormat.RGBA_8888;
		videoLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	public int getVideoType() {
		return videoType;
	}

	public AGMVideoHelper setVideoType(int videoType) {
		this.videoType = videoType;
		return instance;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public AGMVideoHelper setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		return instance;
	}

	public int getActionType() {
		return actionType;
	}

	public AGMVideoHelper setActionType(int actionType) {
		this.actionType = actionType;
		return instance;
	}

	public float getScaleX() {
		return scaleX;
	}

	public AGMVideoHelper setScaleX(float scaleX) {
		this.scaleX = scaleX;
		return instance;
	}

	public float getScaleY() {
		return scaleY;
	}

	public AGMVideoHelper setScaleY(float scaleY) {
		this.scaleY = scaleY;
		return instance;
	}

	public float getScaleW() {
		return scaleW;
	}

	public AGMVideoHelper setScaleW(float scaleW) {
		this.scaleW = scaleW;
		return instance;
	}

	public float getScaleH() {
		return scaleH;
	}

	public AGMVideoHelper setScaleH(float scaleH) {
		this.scaleH = scaleH;
		return instance;
	}

	public boolean isShow() {
		return isShow;
	}

	public String getVideoEndCallbackScriptName() {
		return videoEndCallbackScriptName;
	}

	/**
	 * Unlike the other setters it returns nothing, so it cannot be chained; null or empty turns
	 * the end script off.
	 */
	public void setVideoEndCallbackScriptName(String videoEndCallbackScriptName) {
		this.videoEndCallbackScriptName = videoEndCallbackScriptName;
	}
}
