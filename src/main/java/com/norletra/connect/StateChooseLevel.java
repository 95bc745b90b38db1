/*
 * Level-select screen that fills a ScrollPanel with one tile per level up to
 * GameConfig.DEF_MAX_LEVELS and scrolls to the last played level. It also draws a top bar with a
 * title and a play button for that level. Touches go to the top menu first and reach the panel
 * only when the menu does not consume them. Releasing an unlocked tile or the play button switches
 * to StatePlay, and Back returns to the main menu.
 */
package com.norletra.connect;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class StateChooseLevel extends GameState {

	private Menu mTopMenu;
	private MenuItem mTopMenuItem;
	private Text mTopText;
	
	private ScrollPanel mScrollPanel;
	private int mTopHeight;
	
	public int onInit() {
		super.onInit();
		Core.showAd();

		// The top bar is 44 bitmap-scaled pixels tall. Rows start right under it, the first item's
		// top is held 10 scaled pixels below it, and the bottom limit leaves 1.5 ad heights free.
		mTopHeight = (int) (44 * Core.getBitmapScale());
		mScrollPanel = new ScrollPanel(Renderer.getWidth(), Renderer.getHeight(), mTopHeight, 
				mTopHeight+(int) (10 * Core.getScale()), Renderer.getHeight()-(int) (1.5*Core.getAdHeight()));
		
		int x = (int) (4 * Core.getScale());
		int y = 0;
		mTopText = new Text("Select level", x, y, (int) (18 * Core.getScale()), Color.WHITE);
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(false);
		int h = mTopText.getHeight();
		// Centres the text in the bar from its height, e.g. bar 44 and text 18 give y = 18 + 13 =
		// 31.
		y = h + (mTopHeight-h)/2;
		mTopText.setCoordsXY(x, y);

		initLevels();
		// The tiles must exist before scrolling; getLastLevel is 1-based and the panel index is
		// 0-based.
		mScrollPanel.scrollToItem(GameConfig.getInstance().getLastLevel() - 1);
		
		prepareTopMenu();
		return 0;
	}
	
	public int onUpdate() {
		mScrollPanel.update();
		return 0;
	}
	
	public int onRender() {
		Theme.render();
		mScrollPanel.render();
		mTopText.render();
		mTopMenu.render();
		return 0;
	}
	
	public boolean onTouchEvent(InputEvent event) {
		if(mTopMenu.onTouchEvent(event)) {
			return true;
		} else {
			mScrollPanel.touchEvent(event);
		}
		return false;
	}
	
	public boolean onKeyDown(InputEvent msg) {
		boolean ret = false;
		// Back is acted on at key down, and the matching key up is consumed in onKeyUp.
		if(msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onMenuMainMenu();
			ret = true;			
		}
		return ret;
	}
	
	public boolean onKeyUp(InputEvent msg) {
		boolean ret = false;
		if(msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			ret = true;			
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");
		}
		return ret;
	}

	private void prepareTopMenu() {
		mTopMenu = new Menu();
		MenuHandler handler = new MenuHandler() {
			public void onMove() { }
			public void onDown() { }
			public void onUp() {
				StateChooseLevel.this.onMenuTopPlayLevel();
			}
		};
		
		Sprite sprNormal = new Sprite(R.drawable.btn_play_level_normal, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.btn_play_level_hover, 0.0f, 0.0f);
		mTopMenuItem = new MenuItem(sprNormal, sprHover, sprHover, handler);
		mTopMenu.addItem(mTopMenuItem);
		mTopMenu.setPositionType(Menu.POSITION_CUSTOM);
				
		// The play button sits 8 scaled pixels from the right edge, centred vertically in the bar.
		float x = Renderer.getWidth() - sprNormal.getWidth() - 8.0f * Renderer.getBitmapScaleFactor();
		float y = (mTopHeight - sprNormal.getHeight()) / 2;
		mTopMenuItem.setCoordsXY(x, y);
	}
	
	private void onMenuTopPlayLevel() {
		playLevel(GameConfig.getInstance().getLastLevel());
	}
	
	private void initLevels() {
		// Both values are turned into 0-based indexes, so a max level of 3 unlocks the tiles for
		// levels 1 to 3.
		int maxLevel = GameConfig.getInstance().getMaxLevel() - 1;
		int currentLevel = GameConfig.getInstance().getLastLevel() - 1;
		boolean isCurrent;
		boolean isUnlocked;
		
		for(int i=0; i<GameConfig.DEF_MAX_LEVELS; ++i) {
			isUnlocked = false;
			isCurrent = (i == currentLevel);
			if(i <= maxLevel) {
				isUnlocked = true;
			}
			
			LevelInfo levelInfo = new LevelInfo(i+1, isUnlocked, isCurrent, false);
			levelInfo.init();
			// The hover and hover-move tiles are built identically, both with the hover flag set.
			LevelInfo levelInfoHover = new LevelInfo(i+1, isUnlocked, isCurrent, true);
			levelInfoHover.init();
			LevelInfo levelInfoHoverMove = new LevelInfo(i+1, isUnlocked, isCurrent, true);
			levelInfoHoverMove.init();
			
			LevelMenuHandler handler = new LevelMenuHandler(i+1, isUnlocked);
			MenuItem item = new MenuItem(levelInfo, levelInfoHoverMove, levelInfoHover, handler);
			
			// The touch area covers the whole normal tile.
			item.setCollisionBounds(0, 0, levelInfo.getWidth(), levelInfo.getHeight());
			mScrollPanel.addMenuItem(item);
		}
	}
	
	private void onMenuMainMenu() {
		Core.changeState(new StateMainMenu());
	}
	
	private void playLevel(int level) {
		// StatePlay takes a 0-based index, while the handlers pass 1-based level ids.
		Core.changeState(new StatePlay(level-1));
	}
	
    private class LevelMenuHandler implements MenuHandler {
    	private int mLevelId;
    	private boolean mUnlocked;
    	
    	public LevelMenuHandler(int levelId, boolean unlocked) {
    		mLevelId = levelId;
    		mUnlocked = unlocked;
    	}
    	
    	public void onMove() { }
    	public void onDown() { }
    	/**
    	 * Releasing a locked tile does nothing.
    	 */
    	public void onUp() {
    		if(mUnlocked) {
        		playLevel(mLevelId);
    		}
    	}
    }
}
