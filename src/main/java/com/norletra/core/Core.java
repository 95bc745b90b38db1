package com.norletra.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.SurfaceHolder;

import com.norletra.core.scene.SceneManager;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The engine: the state stack, the game loop thread that feeds it input, updates and renders it,
 * and the link to the activity. The layout base is 480 x 800 portrait, so the scale is the surface
 * width over 480.
 */
public class Core {
	private static final String TAG = Core.class.getSimpleName();
	
	private static final int DEF_LAYOUT_WIDTH = 480;
	private static final int DEF_INPUT_POOL_SIZE = 64;
	private static final String DEF_HOMEPAGE = "https://play.google.com/store/apps/details?id=";
	
	private static Context mContext;
	private static int mState = 0;
	private static SurfaceHolder mHolder;
	private static final Object mLock = new Object();
	private static final Vector<GameState> mStates = new Vector<GameState>();
	private static Timer mTimer;
	private static Thread mThread;
	private static volatile boolean mRunning = false;
	private static boolean mPaused = false;
	private static boolean mDlgShown = false;
	private static boolean mAdsEnabled = false;
	private static boolean mShowFps = true;
	private static float mScale = 1.0f;
	private static long mFramePeriod = 0;
	
	/**
	 * CoreView takes events from the pool and queues them; the loop returns them after use.
	 */
	static float mInputScale = 1.0f;
	static final ArrayBlockingQueue<InputEvent> mInputPool = new ArrayBlockingQueue<InputEvent>(DEF_INPUT_POOL_SIZE);
	static final ArrayBlockingQueue<InputEvent> mInputQueue = new ArrayBlockingQueue<InputEvent>(DEF_INPUT_POOL_SIZE);
	static {
		for (int i = 0; i < DEF_INPUT_POOL_SIZE; i++) {
			mInputPool.offer(new InputEvent(mInputPool));
		}
	}
	
	private static final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			Debug.inf(TAG, "surfaceCreated");
		}
		
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Debug.inf(TAG, "surfaceChanged: " + width + "x" + height);
			if (mThread == null) {
				start(width, height);
			}
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) {
			Debug.inf(TAG, "surfaceDestroyed");
		}
	};
	
	private static final Runnable mLoop = new Runnable() {
		public void run() {
			while (mRunning) {
				long frameStart = System.currentTimeMillis();
				frame();
				long sleep = mFramePeriod - (System.currentTimeMillis() - frameStart);
				if (sleep > 0) {
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						Debug.warn(TAG, "Game loop interrupted");
					}
				}
			}
		}
	};
	
	public static void setContext(Context context) {
		mContext = context;
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * 0 until init succeeds and again after term.
	 */
	public static int getState() {
		return mState;
	}
	
	public static Object getLock() {
		return mLock;
	}
	
	public static Timer getTimer() {
		return mTimer;
	}
	
	public static float getScale() {
		return mScale;
	}
	
	public static float getBitmapScale() {
		return mScale;
	}
	
	public static void setInputScale(float scale) {
		mInputScale = scale;
	}
	
	public static void setMaxFps(int fps) {
		mFramePeriod = 1000 / fps;
	}
	
	public static void hideFps() {
		mShowFps = false;
	}
	
	/**
	 * Sets up the managers and the timer, then waits for the surface: its first size starts the
	 * game loop.
	 */
	public static int init(SurfaceHolder holder, CoreActivity activity) {
		mContext = activity;
		TextureManager.init();
		SceneManager.init();
		Fps.init();
		mTimer = new Timer();
		mTimer.start();
		setSurfaceHolder(holder);
		mState = 1;
		return RetCode.SUCCESS;
	}
	
	public static void setSurfaceHolder(SurfaceHolder holder) {
		mHolder = holder;
		holder.addCallback(mSurfaceCallback);
	}
	
	private static void start(int width, int height) {
		Renderer.setSize(width, height);
		mScale = (float) width / DEF_LAYOUT_WIDTH;
		mRunning = true;
		mThread = new Thread(mLoop, TAG);
		mThread.start();
		((CoreActivity) mContext).ready();
	}
	
	/**
	 * One frame: input to the top state, then update and render of every state, bottom first. A
	 * state may change the stack meanwhile; the frame goes on with the stack as it then is.
	 */
	private static void frame() {
		synchronized (mLock) {
			if (!mPaused && !mDlgShown) {
				InputEvent event;
				while ((event = mInputQueue.poll()) != null) {
					if (!mStates.isEmpty()) {
						GameState top = mStates.lastElement();
						if (event.getType() == InputEvent.EVENT_TYPE_TOUCH) {
							top.onTouchEvent(event);
						} else if (event.getAction() == InputEvent.ACTION_KEY_DOWN) {
							top.onKeyDown(event);
						} else if (event.getAction() == InputEvent.ACTION_KEY_UP) {
							top.onKeyUp(event);
						}
					}
					event.returnToPool();
				}
				
				mTimer.update();
				for (int i = 0; i < mStates.size(); i++) {
					mStates.get(i).onUpdate();
				}
				SceneManager.update();
			}
			
			Canvas canvas = mHolder.lockCanvas();
			if (canvas != null) {
				Renderer.setCanvas(canvas);
				for (int i = 0; i < mStates.size(); i++) {
					mStates.get(i).onRender();
				}
				SceneManager.render();
				if (Debug.isDebugActive() && mShowFps) {
					Renderer.setColor(Color.WHITE);
					Renderer.drawText(Fps.getString(), 0, Renderer.getHeight());
				}
				mHolder.unlockCanvasAndPost(canvas);
				Fps.updateStats();
			}
		}
	}
	
	/**
	 * Ends every state on the stack, top first, and starts the new one.
	 */
	public static int changeState(GameState state) {
		termStates();
		mStates.add(state);
		state.onInit();
		return RetCode.SUCCESS;
	}
	
	private static void termStates() {
		while (!mStates.isEmpty()) {
			mStates.remove(mStates.size() - 1).onTerm();
		}
	}
	
	/**
	 * Pauses the top state and starts the new one over it.
	 */
	public static int pushState(GameState state) {
		if (!mStates.isEmpty()) {
			mStates.lastElement().onPause();
		}
		mStates.add(state);
		state.onInit();
		return RetCode.SUCCESS;
	}
	
	/**
	 * Ends the top state and resumes the one beneath; fails when the stack is empty.
	 */
	public static int popState() {
		if (mStates.isEmpty()) {
			Debug.err(TAG, "No state to pop!");
			return RetCode.FAILURE;
		}
		mStates.remove(mStates.size() - 1).onTerm();
		if (!mStates.isEmpty()) {
			mStates.lastElement().onResume();
		}
		return RetCode.SUCCESS;
	}
	
	public static void pause() {
		mPaused = true;
		mTimer.pause();
	}
	
	public static void resume() {
		mPaused = false;
		mTimer.resume();
	}
	
	/**
	 * Ends the game loop thread and waits for it.
	 */
	public static int stop() {
		mRunning = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Debug.err(TAG, "Interrupted while stopping the game loop");
				return RetCode.FAILURE;
			}
			mThread = null;
		}
		return RetCode.SUCCESS;
	}
	
	/**
	 * Ends every state and the managers.
	 */
	public static int term() {
		synchronized (mLock) {
			termStates();
			InputEvent event;
			while ((event = mInputQueue.poll()) != null) {
				event.returnToPool();
			}
		}
		mTimer.stop();
		SceneManager.term();
		TextureManager.term();
		mDlgShown = false;
		mState = 0;
		return RetCode.SUCCESS;
	}
	
	/**
	 * Hands a message to the activity, which delivers it on the UI thread.
	 */
	public static void sendMessage(int msgId, Object obj) {
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = obj;
		((CoreActivity) mContext).sendMessage(msg);
	}
	
	/**
	 * Sends the message that shows a dialog and holds the game until hideDlg.
	 */
	public static void showDlg(int msgId, Object obj) {
		mDlgShown = true;
		sendMessage(msgId, obj);
	}
	
	public static void hideDlg() {
		mDlgShown = false;
	}
	
	public static void enableAds() {
		mAdsEnabled = true;
		((CoreActivity) mContext).setAdCtrl(new AdViewCtrl());
	}
	
	public static void showAd() {
		if (mAdsEnabled) {
			sendMessage(CoreActivity.DEF_MSG_SHOW_AD, null);
		}
	}
	
	public static int getAdHeight() {
		return ((CoreActivity) mContext).getAdHeight();
	}
	
	public static String getString(int resId) {
		return mContext.getString(resId);
	}
	
	/**
	 * The file name that debug mode reads the image of a resource from, or null.
	 */
	public static String getImageFromId(int resId) {
		try {
			return mContext.getResources().getResourceEntryName(resId) + ".png";
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
	
	/**
	 * The folder that debug mode reads images from, ending with a separator.
	 */
	public static String getExternalImagePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getPackageName() + "/";
	}
	
	public static void openHomepage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEF_HOMEPAGE + mContext.getPackageName()));
		mContext.startActivity(intent);
	}
	
	/**
	 * Its argument is kept hidden from a reader and is not decoded here.
	 */
	public static void checkPackage(String pkg) {
		Debug.inf(TAG, "checkPackage");
	}
}
