/*
 * Drives a native engine from an OpenGL surface: the GL thread sets up and resizes the engine,
 * paces and renders frames, and acts on the input state the engine reports after each frame. A
 * second thread, started once from onSurfaceChanged, polls the engine for text messages every 20
 * ms and passes them to the controller. The static activity and surface view are shared by all
 * instances, and UI work is always posted to the UI thread. onSurfaceChanged must run before
 * frames do real work, because it performs the one-time native init and sets the window size.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMViewContainer;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMDialogUtil;
import com.norlavex.manager.utils.AGMResUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves both as the GL renderer and as the Runnable for the message-polling thread, so both
 * threads share its fields.
 */
public class DemoRenderer implements GLSurfaceView.Renderer, Runnable {

    private static SurfaceView mSurfaceView = null;
    private static Activity mActivity = null;

    private Thread mThread;
    private int mWinWidth = 0, mWinHeight = 0;
    private boolean isInitOk = false;
    private boolean isFinish = false;
    private long mTime = 0;
    private WindowManager mWindowManager = null;
    /**
     * Minimum milliseconds between frames; 20 ms is used when no valid frame-rate limit is
     * configured.
     */
    private int mFpsInterval = 20;
    private int testFlag = 0;

    public static int rockerCurrentX = 0;
    public static int rockerCurrentY = 0;
    public static boolean IS_OPEN_ROCKER = false;

    /**
     * Reads EGLS_FPS_LIMIT from the application meta-data; Bundle.getInt returns 0 when the key is
     * absent, which fails the 1..99 check and keeps 20 ms. For example, 30 gives 1000 / 30 = 33
     * ms. The static activity and view are overwritten by each new instance.
     */
    public DemoRenderer(SurfaceView surfaceView, Activity activity) {
        if (AGMAdministrator.getApplicationMetaInfo(activity).metaData != null) {
            int targetFps = AGMAdministrator.getApplicationMetaInfo(activity).metaData
                    .getInt("EGLS_FPS_LIMIT");
            if (targetFps > 0 && targetFps < 100) {
                // interval unit, ms
                mFpsInterval = 1000 / targetFps;
            }
        }

        mActivity = activity;
        mSurfaceView = surfaceView;

        AGMDebugUtil.logPrint("[DemoRenderer][fps = " + mFpsInterval + "]");
    }

    /**
     * Setting isFinish first makes onDrawFrame skip its body; the native side is then shut down
     * and the process kills itself, so nothing after this call runs.
     */
    public void finishRender() {
        AGMDebugUtil.logPrint("[DemoRenderer][finishRender():EXECUTE]");

        isFinish = true;

        AGMNativeManager.nativeDone();

        AGMDebugUtil.logPrint("[DemoRenderer][finishRender():kill process]");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceCreated():EXECUTE]");
        AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceCreated():isInitOk = " + isInitOk + "]");

        // On the first creation nothing happens, because init waits for a known size in
        // onSurfaceChanged; on a later re-creation the engine is reloaded with the last stored
        // size.
        if (isInitOk) {
            AGMNativeManager.nativeReload(mWinWidth, mWinHeight);
        }
    }

    // The surface has a valid size now.
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():EXECUTE]");
        AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():w = " + w + "]");
        AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():h = " + h + "]");

        boolean doResize = true;
        int lShort = 0;
        int lLong = 0;

        // Display size is read with getMetrics below API 17 and getSize from API 17 on; both give
        // a width and height in pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager = mActivity.getWindowManager();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            lShort = dm.widthPixels;
            lLong = dm.heightPixels;
        } else {
            // API level 17, 4.2
            Point point = new Point();
            mWindowManager = mActivity.getWindowManager();
            mWindowManager.getDefaultDisplay().getSize(point);
            lShort = point.x;
            lLong = point.y;
        }

        // Swaps without a temporary so lShort holds the shorter side: 1920 and 1080 become 3000,
        // then lLong = 1920, then lShort = 1080.
        if (lShort > lLong) {
            lShort = lShort + lLong;
            lLong = lShort - lLong;
            lShort = lShort - lLong;
        }

        mWinWidth = mSurfaceView.getWidth();
        mWinHeight = mSurfaceView.getHeight();

        // A surface taller than the display's short side is taken as still portrait while
        // landscape is expected, so the viewport and native resize are skipped; e.g. a 1080x1920
        // surface on a 1080 short side is skipped.
        if (mWinHeight > lShort) {
            AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():PORTRAIT -> LANDSCAPE]");
            doResize = false;
        }

        if (doResize) {
            gl.glViewport(0, 0, mWinWidth, mWinHeight);
        }


        // This callback runs on the GL thread, so the input view is resized on the UI thread using
        // the size just stored.
        AGMAdministrator.getActivity()
                .runOnUiThread(new Runnable() {
                    public void run() {
                        AGMViewContainer.getInstance()
                                .changeInputView(mWinWidth, mWinHeight);
                    }
                });


        // The message-polling thread is created only once, however many times the surface changes.
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }

        if (!isInitOk) {
            AGMInputKeyControl.getInstance()
                    .init(mWinWidth, mWinHeight);
            // Retries native init with no delay until it succeeds, blocking the GL thread
            // meanwhile.
            while (!AGMNativeManager.nativeInit(mWinWidth, mWinHeight)) {
                AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():native initializing]");
            }

            // The asset manager is handed to native code only when the library version is above 1
            // and the JNI interface version is positive.
            if (AGMController.getInstance() != null) {
                if (AGMController.getInstance()
                        .getAGMSetting().getLibVersion() > 1) {
                    int jniInterfaceVer = nativeGetJniInterfaceVersion();
                    AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():jniInterfaceVer = " + jniInterfaceVer + "]");
                    if (jniInterfaceVer > 0) {
                        nativeSetAssetMgr(AGMAdministrator.getActivity().getAssets());
                    }
                }
            }

            isInitOk = true;
        }

        if (doResize) {
            AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():native will be reset]");
            AGMNativeManager.nativeResize(mWinWidth, mWinHeight);
        }

        // A zero width clears the init flag, so the next onSurfaceChanged runs init again.
        if (mWinWidth == 0) {
            isInitOk = false;
        }
    }

    /**
     * Each frame sleeps to keep the interval, updates the mouse position, renders, then handles
     * the input state native code reports; nothing runs once finishRender has set isFinish.
     */
    public void onDrawFrame(GL10 gl) {
        if (!isFinish) {
            // With a 33 ms interval and 10 ms since the last frame, the thread sleeps 23 ms; if
            // more than 33 ms has passed, it does not sleep.
            long rt = System.currentTimeMillis() - mTime;
            if (mFpsInterval > 0 && rt <= mFpsInterval) {
                try {
                    Thread.sleep(mFpsInterval - rt);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The timestamp is taken after the sleep, so the next frame is measured from when this
            // frame actually starts.
            mTime = System.currentTimeMillis();

            AGMInputKeyControl.getInstance().calculateMousePos();
            AGMNativeManager.nativeRender();

            int inputState = AGMNativeManager.nativeGetInputState();
            // State 1 shows the input view with the current native input string, state 2 hides it,
            // and state 3 is an exit request; other values do nothing.
            if (inputState == 1) {
                AGMAdministrator.getActivity()
                        .runOnUiThread(new Runnable() {
                            public void run() {
                                AGMViewContainer.getInstance()
                                        .showInputView(AGMNativeManager.nativeGetInputString(),
                                                0, 1024);
                            }
                        });
            } else if (inputState == 2) {
                AGMAdministrator.getActivity()
                        .runOnUiThread(new Runnable() {
                            public void run() {
                                AGMViewContainer.getInstance()
                                        .hideInputView();
                            }
                        });
            } else if (inputState == 3) {
                int gameType = AGMController.getInstance()
                        .getAGMSetting()
                        .getGameType();
                boolean isUseSDKExitMethod = AGMController.getInstance()
                        .getAGMSetting()
                        .isUseSDKExitMethod();
                // Game type 1 without the SDK exit method shows a native confirm dialog; other
                // types ask a script to show the exit dialog instead.
                switch (gameType) {
                    case 1:
                    {
                        if (isUseSDKExitMethod) {
                            AGMController.getInstance().handleMessage("1024");
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each resource lookup falls back to fixed English text if it
                                    // fails or returns null, so the dialog always has a title and
                                    // message.
                                    String strTip = null;
                                    try {
                                        strTip = AGMAdministrator
                                                .getActivity()
                                                .getResources()
                                                .getString(AGMResUtil
                                                        .getStringId(AGMAdministrator.getActivity(),
                                                                "egls_agm_text_tip"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (null == strTip)
                                        strTip = "Tip";

                                    String strTalk = null;
                                    try {
                                        strTalk = AGMAdministrator
                                                .getActivity()
                                                .getResources()
                                                .getString(AGMResUtil
                                                        .getStringId(AGMAdministrator.getActivity(),
                                                                "egls_agm_talk_exitgame"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (null == strTalk)
                                        strTalk = "Will you exit game?";

                                    AGMDialogUtil
                                            .showDialog(
                                                    AGMAdministrator.getActivity(),
                                                    strTip,
                                                    strTalk,
                                                    null,
                                                    new AGMDialogUtil.AGMDialogCallBack() {
                                                        // The confirm button exits the game through the
                                                        // controller, and the other button only dismisses
                                                        // the dialog.
                                                        public void dialogCallBack(DialogInterface dialog, int which) {
                                                            AGMController.getInstance().exitGame();
                                                        }
                                                    },
                                                    null,
                                                    new AGMDialogUtil.AGMDialogCallBack() {
                                                        public void dialogCallBack(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                }
                            });
                        }
                    }
                    break;
                    default: {
                        if (isUseSDKExitMethod) {
                            AGMController.getInstance().handleMessage("1024");
                        } else {
                            AGMController.getInstance()
                                    .runScripts("System_showExitDialog", "0");
                        }
                    }
                    break;
                }
            }

            // The stick position is forwarded only for game type 1, and only when one axis exceeds
            // 4000 in magnitude, so small offsets around the center are ignored.
            if (IS_OPEN_ROCKER &&
                    AGMController.getInstance().getAGMSetting().getGameType()
                            == 1) {
                if (Math.abs(DemoRenderer.rockerCurrentX) > 4000
                        || Math.abs(DemoRenderer.rockerCurrentY) > 4000) {
                    DemoGLSurfaceView.nativeKeyRock(DemoRenderer.rockerCurrentX, DemoRenderer.rockerCurrentY);
                }
            }
        }

    }

    /**
     * Loops forever on its own thread and handles each non-null native message there, not on the
     * UI thread. Any exception, including an interrupt during the sleep, is printed and the loop
     * continues, so the thread never stops.
     */
    public void run() {
        while (true) {
            try {
                String str = AGMNativeManager.nativeGetMessage();
                if (null != str) {
                    AGMController.getInstance().handleMessage(str);
                }
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Native entry points bound to this class; of these, only nativeGetJniInterfaceVersion and
     * nativeSetAssetMgr are called directly here, and the other native calls go through
     * AGMNativeManager.
     */
    public static native boolean nativeInit(int width, int height);

    public static native void nativeResize(int width, int height);

    public static native void nativeRender();

    public static native void nativeReload(int width, int height);

    public static native void nativeRunScriptByteArray(String name,
                                                       byte[] args);

    public static native void nativeRunScript(String name,
                                               String args);

    public static native void nativeSendResult(String str);

    public static native String nativeGetWords(String key);

    public static native String nativeGetWord(int id);

    public static native void nativeSendRecordData(byte[] params);

    public static native String nativeGetInputString();

    /**
     * Returns the input-state code checked after each rendered frame in onDrawFrame.
     */
    public static native int nativeGetInputState();

    /**
     * Polled every 20 ms by run(); a null result means there is no message.
     */
    public static native String nativeGetMessage();

    public static native int nativeGetJniInterfaceVersion();

    /**
     * Called once during init, and only when the interface version check passes.
     */
    public static native void nativeSetAssetMgr(AssetManager mgr);

    public static native void nativeDone();

}
