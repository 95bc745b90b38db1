/*
 * Runs the gameplay state: it starts the level given to the constructor and passes updates,
 * rendering and touches to the shared GameManager. A GameListener turns the manager's state
 * notifications into overlay states: StateNextLevel or StateLevelsDone when a level is won, and
 * StateTryAgain when it is lost. BACK does not leave the game; it asks for an exit-confirmation
 * dialog.
 */
package com.norletra.connect;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;

public class StatePlay extends GameState {
	private	static final	String	TAG	= StatePlay.class.getSimpleName();

	private	GameManager	mGameManager;

	private	int	mLevelToStart;

	public StatePlay(int level) {
		mLevelToStart = level;
	}

	@Override
	public int onInit() {
		super.onInit();

		Debug.inf(TAG, "onInit()");

		Core.hideFps();

		mGameManager = GameManager.getInstance();
		mGameManager.enableOptionsMenu();

		Theme.setActiveBkg(GameConfig.getInstance().getBkgType());

		// The listener is registered before restartGame and nextLevel, so any notification those
		// calls raise is handled.
		initGameListener();

		mGameManager.restartGame(mLevelToStart);
		mGameManager.nextLevel();

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		Debug.inf(TAG, "onTerm()");

		// This undoes onInit: the game is finished and the options menu enabled there is disabled.
		mGameManager.finishGame();
		mGameManager.disableOptionsMenu();

		return 0;
	}

	@Override
	public int onPause() {
		Debug.inf(TAG, "onPause()");
		super.onPause();
		return 0;
	}

	@Override
	public int onResume() {
		Debug.inf(TAG, "onResume()");
		Core.showAd();
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate() {
		mGameManager.update();
		return 0;
	}

	@Override
	public int onRender() {
		Theme.render();

		mGameManager.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(final InputEvent event) {
		boolean ret = false;

		// Touches reach the game only while a level runs. The other states leave them unhandled.
		switch (mGameManager.getState()) {
			case GameManager.STATE_LEVEL_STARTED:
				ret = mGameManager.onTouchEvent(event);
				break;
			case GameManager.STATE_LEVEL_FINISHED:
			case GameManager.STATE_LEVEL_FAILED:
			case GameManager.STATE_GAME_FAILED:
			case GameManager.STATE_GAME_FINISHED:
				break;
			default:
				Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
				break;
		}

		return ret;
	}

	@Override
	public boolean onKeyDown(final InputEvent msg) {
		boolean ret = false;

		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// BACK only asks for the exit-confirmation dialog; leaving the game is up to whoever
			// handles that message.
			Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME, null);
			ret = true;
		} else {
			Debug.inf(TAG, "onKeyDown");
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(final InputEvent msg) {
		boolean ret = false;

		// BACK is consumed on key-up too, to match the key-down handling.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the MENU/BACK key!");
			ret = true;
		}

		return ret;
	}

	private void onLevelStarted() {
		Debug.inf(TAG, "onLevelStarted()");
	}

	private void onLevelFinished() {
		Debug.inf(TAG, "onLevelFinished, going to next level!");

		// If more levels remain, the next-level overlay is pushed; its listener calls nextLevel
		// and pops itself. Otherwise the game counts as finished.
		if (mGameManager.areMoreLevels()) {
			int ret = Core.pushState(new StateNextLevel());
			if (0 != ret) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		} else {
			Debug.inf(TAG, "No more levels, game finished!");
			onGameFinished();
		}
	}

	private void onLevelFailed() {
		Debug.inf(TAG, "onLevelFailed, restarting level");

		// The try-again overlay is pushed over this state, so the game keeps its state underneath.
		int ret = Core.pushState(new StateTryAgain());
		if (0 != ret) {
			Debug.err(TAG, "Problem with pushing the state!");
		}

	}

	private void onGameFailed() {
		Debug.inf(TAG, "onGameFailed");
	}

	private void onGameFinished() {
		Debug.inf(TAG, "onGameFinished");

		int ret = pushState(new StateLevelsDone());
		if (0 != ret) {
			Debug.err(TAG, "Problem with changing the state!");
		}
	}

	private	GameListener	mGameListener;

	private void initGameListener() {
		mGameListener = new GameListener() {
			@Override
			public void notify(GameManager gm, int state) {
				switch (state) {
					case GameManager.STATE_LEVEL_STARTED:
						onLevelStarted();
						break;
					case GameManager.STATE_LEVEL_FINISHED:
						onLevelFinished();
						break;
					case GameManager.STATE_LEVEL_FAILED:
						onLevelFailed();
						break;
					case GameManager.STATE_GAME_FAILED:
						onGameFailed();
						break;
					case GameManager.STATE_GAME_FINISHED:
						onGameFinished();
						break;
					default:
						Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
						break;
				}
			}
		};

		// The manager calls notify with the new state; each state value is sent to its matching
		// handler.
		mGameManager.setListener(mGameListener);
	}
}
