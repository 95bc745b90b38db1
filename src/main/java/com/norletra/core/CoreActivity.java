/*
 * Base game activity that sets up a full-screen window and lets a subclass build its view in
 * onMainCreate. It starts the shared Core once, choosing half resolution on large screens, and
 * later creations only hand Core the new surface holder and context. A main-thread Handler turns
 * message ids into ad, dialog or subclass actions. Lifecycle callbacks pause, resume, stop and
 * terminate Core and music, and subclasses plug in through setCoreView, setAdCtrl and the empty
 * on* hooks.
 */
package com.norletra.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class CoreActivity extends Activity 
{	
	// some integer used for message sending!
	public static final int DEF_MSG_SHOW_AD = 0;
	/**
	 * Ids 0 to 2 are handled directly by the main handler; every other id, such as
	 * DEF_MSG_NEXT_ID, is passed to onMessage.
	 */
	public static final int DEF_MSG_HIDE_AD = 1;
	public static final int DEF_MSG_SHOW_HELP = 2;
	public static final int DEF_MSG_NEXT_ID = 3;
	
	private static final String TAG = CoreActivity.class.getSimpleName();

	protected boolean mIsQuiting = false;
	
	// custom views
	protected Handler mMainHandler;
	protected CoreView mCoreView;
	protected AdViewCtrl mAdCtrl;

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// no title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// full screen game
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// setup core related stuff
		Core.setContext(this);
			
		// onMainCreate must call setCoreView, because both branches below read mCoreView's holder.
		onMainCreate();
		
		mIsQuiting = false;		
		// The Handler is built on the thread running onCreate, so handleMessage runs on the UI
		// thread and sendMessage can reach it from other threads.
		mMainHandler = new Handler() {
			public void handleMessage(Message msg) {
				int msgId = msg.what;				
				switch (msgId) {
				case DEF_MSG_SHOW_AD:
					showAd();
					break;
					
				case DEF_MSG_HIDE_AD:
					hideAd();
					break;
					
				case DEF_MSG_SHOW_HELP:
					showModalDialog();
					break;
					
				default:
					onMessage(msgId, msg.obj);
				}
			}
		};
			
		
		// Initialize the core!
		if (Core.getState() == 0) {		
			Debug.inf(TAG, "onCreate - first time, creating activity!");
			
			float screenWidth;
			float screenHeight;
			// Display.getSize exists from API level 13; older devices fall back to getWidth and
			// getHeight.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 13) {
				// using new getSize() call
		        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		        Display display = wm.getDefaultDisplay();
		        Point size = new Point();
		        display.getSize(size);		        
		        screenWidth = size.x;
		        screenHeight = size.y;		         
			} else {
				// using the deprecated API for SDK < 13
				Display display = getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
			
			// set scale to keep input ratio
			Core.setInputScale(1);
			
			// render at half resolution if half of the screen is still at least 480x800 in one dimension
			if ((screenWidth / 2 >= 480) || (screenHeight / 2 >= 800)) {
				screenWidth /= 2;
				screenHeight /= 2;
				
				// set scale to keep input ratio
				Core.setInputScale(0.5f);
				
				// set surface holder
				mCoreView.getHolder().setFixedSize((int) screenWidth, (int) screenHeight);				
			}			

			// uniformly init the core
			int ret = Core.init(mCoreView.getHolder(), this);			
			// A failed init is only logged; onInit still runs.
			if (ret != 0) {
				Debug.err(TAG, "Problem with initializing the core!");
			}
			
			onInit();
			
		} else {
			Debug.inf(TAG, "Core already initialized, initializing surface and context!");
			Core.setSurfaceHolder(mCoreView.getHolder());
			Core.setContext(this);
		}
	}
		
	public void showModalDialog() {
		// override this for showing alert dialog
	}
	
	public void sendMessage(Message msg) {
		mMainHandler.sendMessage(msg);
	}
	
	protected void onMessage(int msgId, Object obj) {
		Debug.inf(TAG, "Received message: " + msgId);
	}
	
	public void onDestroy()
	{		
		Debug.inf(TAG, "onDestroy");
		
		// always stop and terminate the core
		Debug.inf(TAG, "onDestroy - activity finished!");
		// Stop and terminate both run even if the first one fails, and onTerm runs before the base
		// class teardown.
		int ret = Core.stop();
		if (ret != 0) {
			Debug.err(TAG, "Couldn't stop the core!");
		}
		if (Core.term() != 0) {
			Debug.err(TAG, "Couldn't terminate the core!");
		}				

		Log.i("----",  "###################################################################");
		
		onTerm();
		
		super.onDestroy();
	}		
	
	public void ready() 
	{
		// ready may be called from any thread; onReady runs on the UI thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				onReady();
			}
		});		
	}
	
	public void showAd() {
		if (mAdCtrl != null) {
			Debug.inf(this.getClass().getName(), "Showing ad!");
			mAdCtrl.showAd();
		}
	}
	
	public void hideAd() {
		if (mAdCtrl != null) {
			Debug.inf(this.getClass().getName(), "Hiding ad!");
			mAdCtrl.hideAd();
		}
	}
		
	/**
	 * The controller may stay null; showAd, hideAd and enableTestAd then do nothing, and
	 * getAdHeight returns 0.
	 */
	protected void setAdCtrl(AdViewCtrl ctrl) {
		mAdCtrl = ctrl;		
	}
	
	protected void enableTestAd() {
		if (mAdCtrl != null) {
			mAdCtrl.enableTestAds();
		}
	}
	
	protected void setCoreView(CoreView view)
	{
		mCoreView = view;
	}
	
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		Debug.inf(TAG, "onSaveInstanceState()");		
	}
	
	protected void onMainCreate()
	{
		Debug.inf(TAG, "onMainCreate");
	}
	
	protected void onInit()
	{
		Debug.inf(TAG, "onInit");		
	}
	
	protected void onTerm() {
		Debug.inf(TAG, "onTerm");
	}
	
	protected void onReady()
	{
		Debug.inf(TAG, "onReady");
	}
	
	public void onPause() {
		super.onPause();		
		// Music is paused before Core here and resumed after Core in onResume.
		SoundManager.pauseMusic();
		
		Core.pause();
		if (mCoreView != null) {
			mCoreView.clearFocus();
		}
		
		Debug.inf(TAG, "onPause");
	}
	
	public void onResume() {
		super.onResume();
		Core.resume();
		if (mCoreView != null) {
			mCoreView.requestFocus();
			mCoreView.requestFocusFromTouch();
		}		
		SoundManager.resumeMusic();		
		
		Debug.inf(TAG, "onResume");
	}
	
	public void onStart() {
	        super.onStart();
	        Debug.inf(TAG, "onStart");
	}
	
	public void onStop() {
	        super.onStop();
	        Debug.inf(TAG, "onStop");
	}
	
	public void quit()
	{		
		mIsQuiting = true;
		finish();
	}
	
	public int getAdHeight()
	{
		int height = 0;
		if (mAdCtrl != null) {
			height = mAdCtrl.getAdHeight();
		}
		return height;
	}
	
	public AdViewCtrl getAdViewCtrl() {
		return mAdCtrl;
	}
	
	/**
	 * Adds or clears the window flag that stops the screen from dimming while this activity is
	 * shown.
	 */
	public void keepScreenOn(boolean keepOn) {
		if (keepOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
