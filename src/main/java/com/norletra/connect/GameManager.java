/*
 * Runs one game session: it owns the level's GroundManager, the player's level and move count, and
 * the top status bar with its menu button. The host calls update and render every frame and passes
 * touches to onTouchEvent, which offers them to the menu button first and then to the ground
 * manager. While the state is STATE_LEVEL_STARTED, update advances the level and ends it once all
 * connections are made. State changes go to the one registered GameListener. Moving between levels
 * goes through initLevel, which also saves the last and highest level reached in GameConfig.
 */
package com.norletra.connect;

import android.graphics.Color;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

// root object of the game
public class GameManager {
	
	private static final String TAG = GameManager.class.getSimpleName();
	
	// singleton
	private static GameManager mInstance = null;
	
	// listener
	private GameListener mListener;
	
	// current selected level
	private int mCurrentLevelId;
	
	// game state
	public static final int STATE_LEVEL_STARTED = 0;
	public static final int STATE_LEVEL_FINISHED = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_GAME_FAILED = 3;
	public static final int STATE_GAME_FINISHED = 4;
	private int mGameState;
	
	private GroundManager mGroundManager;
	
	// this is needed to separate game manager touching
	// from top level menu clicking (hold move down/up events)
	private boolean mIsTouching;
	
	private Menu mTopMenu;
	private MenuItem mTopMenuItem;
	private Text mTxtLevel;
	private Text mTxtDiff;
	private float mSpaceX;
	private float mSpaceY;
	private int mStatusLevelSize;
	private boolean mIsOptionsMenu;
	
	private Player mPlayer;
	
	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public static synchronized GameManager getInstance() {
		
		if (mInstance == null) {
			mInstance = new GameManager();
		}
		
		return mInstance;
	}
	
	private GameManager() {
		Debug.inf(TAG, "GameManager contructor");
		
		// top level menu paddings
		mSpaceX = 4 * Core.getScale();
		mSpaceY = 2 * Core.getScale();
		mStatusLevelSize = (int)(14 * Core.getScale());
		
		mPlayer = new Player();
		
		prepareTopMenu();
	}
	
	public void restartGame(int levelId) {
		
		GameConfig.getInstance().load();
		// A new ground manager is built each time with the saved difficulty. restartGame must run
		// before render, since it creates the status texts that render draws, and initTopStatus
		// must come before the two set calls that position them.
		mGroundManager = new GroundManager(GameConfig.getInstance().getDifficulty());
		mIsTouching = false;
		mCurrentLevelId = levelId;
		
		mGroundManager.clear();
		
		initPlayer();
		initTopStatus();
		setTopStatus();
		setTopStatusDiff();
	}
	
	private void prepareTopMenu() {
		
		mTopMenu = new Menu();
		
		MenuHandler h = new MenuHandler() {
			public void onUp() {
				onMenuTopShow();
			}
			
			public void onMove() {}
			public void onDown() {}
		};
		
		Sprite spr0 = new Sprite(R.drawable.btn_menu_normal, 0, 0);
		spr0.setAlpha(120);
		Sprite spr1 = new Sprite(R.drawable.btn_menu_hover, 0, 0);
		spr1.setAlpha(200);
		
		mTopMenuItem = new MenuItem(spr0, spr1, spr1, h);
		mTopMenu.addItem(mTopMenuItem);
		// custom position type: the item is placed at the right top below
		mTopMenu.setPositionType(Menu.POSITION_CUSTOM);
		
		// Places the button in the top right corner, e.g. screen width 480, sprite width 48 and
		// scale 1 give x = 428.
		float x = Renderer.getWidth() - spr0.getWidth() - mSpaceX;
		float y = mSpaceY;
		
		mTopMenuItem.setCoordsXY(x, y);
	}
	
	private void onMenuTopShow() {
		Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
	}
	
	public void update() {
		
		// Updates happen only while a level runs; once levelFinished changes the state, update
		// stops, so the listener hears of the finish once.
		if (mGameState == STATE_LEVEL_STARTED) {
			
			mGroundManager.update();
			
			checkGameStatus();
		}
	}
	
	public void render() {
		
		mGroundManager.render();
		
		drawTopStatus();
		mTopMenu.render();
	}
	
	public void finishGame() {
		// Clearing the listener makes later state changes notify nobody.
		mListener = null;
	}
	
	public boolean areMoreLevels() {
		
		return (mCurrentLevelId < GameConfig.DEF_MAX_LEVELS);
	}

	public void setListener(GameListener l) {
		mListener = l;
	}
	
	public void notifyListener() {
		if (mListener != null) {
			mListener.notify(this, mGameState);
		}
	}

	public boolean isOptionsMenuEnabled() {
		return mIsOptionsMenu;
	}
	
	public void enableOptionsMenu() {
		mIsOptionsMenu = true;
	}
	
	public void disableOptionsMenu() {
		mIsOptionsMenu = false;
	}
	
	public boolean isNextOptionsMenu() {
		
		boolean isnext = false;
		
		int gameLevel = GameConfig.getInstance().getMaxLevel();
		
		// Next is offered only below the highest level reached and below the last level, e.g. with
		// max level 7, level 7 gets no next option.
		if (mCurrentLevelId < gameLevel && mCurrentLevelId < GameConfig.DEF_MAX_LEVELS) {
			isnext = true;
		}
		
		return isnext;
	}
	
	public boolean isPrevOptionsMenu() {
		
		boolean isprev = false;
		
		if (mCurrentLevelId > 1) {
			isprev = true;
		}
		
		return isprev;
	}
	
	public boolean onTouchEvent(InputEvent ev) {
		
		boolean ret = false;
		
		if (mGameState == STATE_LEVEL_STARTED) {
		
			// top menu
			ret = mTopMenu.onTouchEvent(ev);
			if (ret) {
				return true;
			}
	
			switch (ev.getAction()) {
				// down
				case InputEvent.ACTION_TOUCH_DOWN:
					ret = mGroundManager.touchDown(ev.getX(), ev.getY());
					mIsTouching = true;
					break;
					
				// move
				case InputEvent.ACTION_TOUCH_MOVE:
					ret = mGroundManager.touchMove(ev.getX(), ev.getY());
					mIsTouching = true;
					break;
					
				// up
				case InputEvent.ACTION_TOUCH_UP:
					ret = mGroundManager.touchUp(ev.getX(), ev.getY());
					mIsTouching = false;
					break;
			}
			
			if (ret) {
				return true;
			}
		}
		
		return false;
	}
	
	public void nextLevel() {
		
		mCurrentLevelId++;
		
		// At level 50 the counter goes to 51, is put back to 50, and the game ends with
		// STATE_GAME_FINISHED instead of loading a level.
		if (mCurrentLevelId > GameConfig.DEF_MAX_LEVELS) {
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			gameFinished();
			
		} else {
			Debug.inf(TAG, "Going to play: " + mCurrentLevelId + " level");
			
			// initLevel notifies the listener with STATE_LEVEL_STARTED before the level data is
			// loaded.
			initLevel();
			initPlayer();
			
			mGroundManager.clear();
			mGroundManager.loadFromAssets(mCurrentLevelId);
			mGroundManager.randomize();
			
			setTopStatus();
		}
	}
	
	public void previousLevel() {
		
		if (mCurrentLevelId > 1) {
			Debug.inf(TAG, "Going to previous level");
			
			mCurrentLevelId--;
			
			initLevel();
			initPlayer();
			
			mGroundManager.clear();
			mGroundManager.loadFromAssets(mCurrentLevelId);
			mGroundManager.randomize();
			
			setTopStatus();
		}
	}
	
	public void restartLevel() {
		
		initLevel();
		initPlayer();
		mIsTouching = false;
		mGroundManager.clear();
		// Reloads the current level from assets and randomizes it again; the status texts are left
		// as they are.
		mGroundManager.loadFromAssets(mCurrentLevelId);
		mGroundManager.randomize();
	}
	
	public Player getPlayer() {
		return mPlayer;
	}

	public int getState() {
		return mGameState;
	}
	
	public boolean isTopScore() {
		return true;
	}

	private void initPlayer() {
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mPlayer.setMoves(0);
	}
	
	private void initLevel() {
		Debug.inf(TAG, "initLevel");
		
		mGameState = STATE_LEVEL_STARTED;
		
		// set last player level
		mPlayer.setCurrentLevel(mCurrentLevelId);
		GameConfig.getInstance().setLastLevel(mCurrentLevelId);
		
		// update new max score
		int gameLevel = GameConfig.getInstance().getMaxLevel();
		
		// The max level only rises, so replaying an earlier level leaves it unchanged.
		if (mCurrentLevelId > gameLevel) {
			GameConfig.getInstance().setMaxLevel(mCurrentLevelId);
		}
		
		notifyListener();
	}
	
	private void checkGameStatus() {
		
		// No finish is reported mid-drag; the check waits until touch up clears mIsTouching.
		if (mIsTouching) {
			// still touching
			return;
		}
		
		// Also waits until the ground manager stops animating before reporting the finish.
		if (mGroundManager.areAllConnected() && !mGroundManager.isAnimating()) {
			// player built the cable
			levelFinished();
		}
	}
	
	private void levelFinished() {
		mGameState = STATE_LEVEL_FINISHED;
		notifyListener();
	}
	
	private void levelFailed() {
		mGameState = STATE_LEVEL_FAILED;
		notifyListener();
	}
	
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
		mGameState = STATE_GAME_FINISHED;
		notifyListener();
	}
	
	private void gameFailed() {
		Debug.inf(TAG, "Game over!");
		mGameState = STATE_GAME_FAILED;
		notifyListener();
	}
	
	/*---------------------- game play status drawables -----------*/
	
	// top
	private void drawTopStatus() {
		mTxtLevel.render();
		mTxtDiff.render();
	}
	
	private void initTopStatus() {
		mTxtLevel = new Text("Level", (int)mSpaceX, mStatusLevelSize, mStatusLevelSize, Color.WHITE);
		mTxtDiff = new Text("DIFF", (int)mSpaceX, mStatusLevelSize, mStatusLevelSize, Color.WHITE);
	}
	
	private void setTopStatus() {
		
		mTxtLevel.setText("Level: " + Integer.toString(mCurrentLevelId));
		
		// align
		float x = mSpaceX;
		// Centres the text against the menu button and adds the text's height, so y is the bottom
		// of the centred text box; e.g. spaceY 2, button 40 and text 14 give 2 + 13 + 14 = 29.
		float y = mSpaceY + (mTopMenuItem.getHeight() - mTxtLevel.getHeight())/2 + mTxtLevel.getHeight();
		mTxtLevel.setCoordsXY(x, y);
	}
	
	private void setTopStatusDiff() {
		
		String str = GameConfig.getInstance().getDiffStr();
		mTxtDiff.setText(str);
		
		// align
		float x = mTopMenuItem.getCoordsX() - mTxtDiff.getWidth() - mSpaceX;
		float y = mSpaceY + (mTopMenuItem.getHeight() - mTxtDiff.getHeight())/2 + mTxtDiff.getHeight();
		mTxtDiff.setCoordsXY(x, y);
	}
}
