/*
 * Plays a video from a URI on a full-size SurfaceView inside a FrameLayout, with a skip button in
 * the top-right corner over it. The surface callbacks attach and detach the current MediaPlayer's
 * display, so the player draws only while a surface exists. playVideo replaces any earlier player,
 * prepares the new one asynchronously, starts it once it is prepared and tells the listener when
 * it completes. The skip button's visibility and its close action both go through the
 * AGMVideoHelper singleton.
 */
package com.norlavex.manager.views;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlavex.manager.components.AGMVideoHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMResUtil;

/**
 * The view that AGMVideoHelper adds to the window: it plays a URI with a MediaPlayer on its surface
 * and, for the skip action type, shows a button that closes the video.
 */
public class AGMVideoView extends FrameLayout implements SurfaceHolder.Callback {

	/**
	 * 影片播放結束回調接口
	 */
	public interface OnAGMVideoPlayListener {

		void onPlayFinish();
	}

	private MediaPlayer mediaPlayer = null;

	private Button skipButton;

	public AGMVideoView(Activity activity) {
		super(activity);
		SurfaceView surfaceView = new SurfaceView(activity);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		skipButton = new Button(activity);
		skipButton.setText(AGMResUtil.getStringId(activity, "egls_agm_text_skip"));
		skipButton.setTextColor(Color.WHITE);
		skipButton.setBackgroundResource(activity.getResources().getIdentifier("egls_agm_media_skip_selector",
				"drawable", activity.getPackageName()));
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AGMVideoHelper.getInstance().videoClose();
			}
		});
		addView(skipButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void playVideo(Uri uri, final OnAGMVideoPlayListener listener) {
		// A second call releases the earlier player before building a new one, so only one player
		// is tied to this view's listeners.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// Visibility is worked out again on every play, so it follows the helper's action type at
		// the time of each video.
		skipButton.setVisibility(AGMVideoHelper.getInstance().getActionType() == AGMVideoHelper.ACTION_TYPE_SKIP
				? View.VISIBLE : View.GONE);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onPlayFinish();
			}
		});
		// Failures in setDataSource or prepareAsync are only logged: playback never starts and the
		// listener is never called.
		try {
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			AGMDebugUtil.logErrorPrint("[AGMVideoView][playVideo():" + e + "]");
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Before any playVideo the field is null and nothing is bound.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching keeps the player from drawing to a surface that is gone, while its playback
		// state is kept.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
