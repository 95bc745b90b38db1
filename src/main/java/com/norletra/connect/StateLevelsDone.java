/*
 * Shows the screen that follows completing every level: a dimmed backdrop, the title sprite, two
 * centered labels and one menu button that returns to the main menu. onInit builds the menu, then
 * the labels, then the intro animation, because each step reads positions set by the one before.
 * The menu button or the Back key runs the outro animation. A listener on the button's outgoing
 * position modifier then switches to StateMainMenu. Touch and Back input are held back while menu
 * modifiers are still running.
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
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateLevelsDone extends GameState {
	/**
	 * Base spacing between menu items, scaled in prepareMenu; at scale 2 it becomes 50.
	 */
	private static final int MENU_BTN_SPACE = 25;
	
	private Sprite mSprTitle;
	private Text mText1;
	private Text mText2;
	
	private int mHelpTextSize;
	private int mHelpTextSpace;
	private int mMenuTextSize;
	
	private Menu mMenu;

	@Override
	public int onInit() {
		super.onInit();
		
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);

		// Sizes are computed before prepareMenu and prepareText, which both read them; at scale
		// 1.5 this gives 37, and the spacing below gives 7.
		mHelpTextSize = (int)(25 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		mMenuTextSize = (int)(GameConfig.DEF_MENU_TEXT_SIZE * Core.getScale());
		
		Core.showAd();
		// prepareMenu attaches the title sprite to the menu, and prepareText then reads that
		// sprite's Y and height to place the labels beneath it.
		prepareMenu();
		prepareText();
		
		// Must run last, since it captures the positions set above as the animation end points.
		initInAnimation();
		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		return 0;
	}
	
	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate() {
		mMenu.update();
		// The labels are not added to mMenu, so they are updated here on their own.
		mText1.update();
		mText2.update();
		return 0;
	}

	@Override
	public int onRender() {
		// Draw order sets layering: the dim fill first, then the labels, then the menu and its
		// title on top.
		drawRect();
		drawHelp();
		mMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent e) {
		boolean processed = false;
		
		// While menu modifiers are active, the touch is reported as handled without reaching the
		// menu, so a tap during the intro or outro cannot start another outro.
		if(!mMenu.areModifiersActive())
			processed = mMenu.onTouchEvent(e);
		else
			processed = true;
		
		return processed;
	}

	@Override
	public boolean onKeyDown(InputEvent msg) {
		boolean processed = false;
		
		// During an animation Back is not acted on and false is returned, which keeps the outro
		// from being queued twice.
		if(msg.getKeyCode() == KeyEvent.KEYCODE_BACK && !mMenu.areModifiersActive()) {
			onMenuMainMenu();
			processed = true;
		}
			
		return processed;
	}
	
	@Override
	public boolean onKeyUp(InputEvent msg) {
		boolean processed = false;
		
		// Every BACK key-up is consumed whatever the animation state; other keys are only logged
		// and returned unhandled.
		if(msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			processed = true;
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");
		}
			
		return processed;
	}
	
	private void prepareMenu() {
		Typeface font = Renderer.loadTtfFont("menu.ttf");  
		mMenu = new Menu();
		Text txtNormal, txtFocus;
		
		MenuHandler handler = new MenuHandler() {
			@Override
			public void onDown() { }

			@Override
			public void onUp() {
				// Only releasing the button triggers the transition; press and move are ignored.
				onMenuMainMenu();
			}

			@Override
			public void onMove() { }
		};
		
		txtNormal = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.WHITE);
		txtFocus = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.GREEN);
		
		txtNormal.setTypeface(font);
		txtNormal.setStrokeEnable(false);
		txtNormal.setStrokeColor(Color.WHITE);
		txtNormal.setStrokeWidth(2);
		
		txtFocus.setTypeface(font);
		txtFocus.setStrokeEnable(false);
		txtFocus.setStrokeColor(Color.WHITE);
		txtFocus.setStrokeWidth(2);
		
		// the focused text also serves as the pressed state
		MenuItem item = new MenuItem(txtNormal, txtFocus, txtFocus, handler);
		mMenu.addItem(item);
		
		mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		// Shifts the centered menu by -45 scaled units on the Y axis.
		mMenu.setOffset(0, -45 * Core.getScale());
		
		mMenu.setTitle(mSprTitle);
		// Title position relative to the menu, again scaled by Core.getScale.
		mMenu.setTitleOffset(0, 120 * Core.getScale());
	}
	
	private void prepareText() {
		Typeface font = Typeface.DEFAULT;
		int x=0, y=0;
		
		//prepare labels
		x=0;
		// The first label sits below the title with a gap of twice the help text size. For
		// example, a title at Y 100 with height 200 and text size 25 gives y = 350.
		y=(int)mSprTitle.getCoordsY() + mSprTitle.getHeight() + mHelpTextSize*2;
		mText1 = new Text("Great work!", 
				x, 
				y, 
				mHelpTextSize + (int)(10 * Core.getScale()), 
				Color.WHITE);
		mText1.setTypeface(font);
		// Centering must follow construction, because the width is only known once the text
		// exists; a 480-wide screen and 200-wide text give x = 140.
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);
		
		// Created at the first label's position, then recentered and moved down by size plus
		// spacing, for example 350 + 25 + 5 = 380.
		mText2 = new Text("All levels completed!", 
				x, 
				y, 
				mHelpTextSize, 
				Color.WHITE);
		mText2.setTypeface(font);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y+= mHelpTextSize + mHelpTextSpace;
		mText2.setCoordsXY(x, y);
	}
	
	private void drawHelp() {
		mText1.render();
		mText2.render();
	}
	
	private void drawRect() {
		Renderer.setColor(Color.BLACK);
		// Alpha 100 out of 255 gives a partially transparent black fill over the whole screen.
		Renderer.setAlpha(100);
		Renderer.drawRect(0, 0, Renderer.getWidth(), Renderer.getHeight());
	}

	private void initInAnimation() {
		ModifierPosition modPos;
		ModifierAlpha modAlpha;
		
		// Every intro modifier shares this delay and duration, so title, button and labels move
		// together.
		long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;
		
		Vector3d startVec;
		Vector3d endVec;
		
		//logo from top to bottom
		startVec = new Vector3d(
				mSprTitle.getCoordsX(), 
				-mSprTitle.getHeight(),
				0);
		
		endVec = new Vector3d(
				mSprTitle.getCoordsX(), 
				mSprTitle.getCoordsY(),
				0);
		
		// The sprite is placed at the start point before the modifier is added, so nothing is
		// drawn at the final spot before the animation begins.
		mSprTitle.setCoordsY(-mSprTitle.getHeight());
		modPos = new ModifierPosition(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				startVec, 
				endVec, 
				startTime,
				duration);
		mSprTitle.addModifier(modPos);
		
		//logo alpha
		int startAlpha = 0;
		int endAlpha = 255;
		 
		mSprTitle.setAlpha(startAlpha);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mSprTitle.addModifier(modAlpha);
		
		//menu items from bottom up
		startTime = GameConfig.DEF_ANIM_MENU_DELAY;
		
		// prepareMenu adds exactly one item, so index 0 is the main-menu button.
		MenuItem item = (MenuItem)mMenu.getNodes().get(0);
		
		startVec = new Vector3d(
				item.getCoordsX(),
				Renderer.getHeight(),
				0);
		
		endVec = new Vector3d(
				item.getCoordsX(),
				item.getCoordsY(),
				0);
		
		// Starts the button just below the bottom edge, matching startVec.
		item.setCoordsY(Renderer.getHeight());
		modPos = new ModifierPosition(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				startVec,
				endVec,
				startTime,
				duration);
		item.addModifier(modPos);
		
		startAlpha = 0;
		endAlpha = 255;
		item.setAlpha(startAlpha);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				startAlpha,
				endAlpha,	
				startTime,
				duration);
		item.addModifier(modAlpha);
		
		//help label alphas
		startAlpha = 0;
		endAlpha = 255;
		mText1.setAlpha(startAlpha);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mText1.addModifier(modAlpha);
		
		startAlpha = 0;
		endAlpha = 255;
		mText2.setAlpha(startAlpha);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mText2.addModifier(modAlpha);
	}
	
	/**
	 * Mirrors the intro: everything starts from its current coordinates and alpha and moves or
	 * fades off screen.
	 */
	private void initOutAnimation() {
		ModifierPosition modPos1;
		ModifierAlpha modAlpha;
		ModifierAlpha modAlpha1;
		ModifierAlpha modAlpha2;
		ModifierAlpha modAlpha3;
		
		long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;
		
		Vector3d startVec;
		Vector3d endVec;
		
		//logo up off the screen
		startVec = new Vector3d(
				mSprTitle.getCoordsX(), 
				mSprTitle.getCoordsY(),
				0);
		
		endVec = new Vector3d(
				mSprTitle.getCoordsX(), 
				-mSprTitle.getHeight(),
				0);
		
		modPos1 = new ModifierPosition(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				startVec, 
				endVec, 
				startTime,
				duration);
		mSprTitle.addModifier(modPos1);
		
		//logo alpha
		int startAlpha = 255;
		int endAlpha = 0;
		 
		mSprTitle.setAlpha(startAlpha);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mSprTitle.addModifier(modAlpha);
		
		//menu items down off the screen
		startTime = GameConfig.DEF_ANIM_MENU_DELAY;
		
		MenuItem item = (MenuItem)mMenu.getNodes().get(0);
		
		startVec = new Vector3d(
				item.getCoordsX(),
				item.getCoordsY(),
				0);
		
		endVec = new Vector3d(
				item.getCoordsX(),
				Renderer.getHeight(),
				0);
		
		// QUADRATICIN accelerates the button as it leaves. The listener is attached only to this
		// modifier, so the state change is requested once, when the button finishes leaving.
		modPos1 = new ModifierPosition(
				ModifierInterpolator.AnimationType.QUADRATICIN,
				startVec,
				endVec,
				startTime,
				duration);
		item.addModifier(modPos1);
		modPos1.addListener(new onMenuMainMenuListener());
		
		startAlpha = 255;
		endAlpha = 0;
		item.setAlpha(startAlpha);
		modAlpha1 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				startAlpha,
				endAlpha,	
				startTime,
				duration);
		item.addModifier(modAlpha1);
		
		//help label alphas
		startAlpha = 255;
		endAlpha = 0;
		mText1.setAlpha(startAlpha);
		// The labels fade linearly, unlike the eased fades on the title and button.
		modAlpha2 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.LINEAR, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mText1.addModifier(modAlpha2);
		
		mText2.setAlpha(startAlpha);
		modAlpha3 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.LINEAR, 
				startAlpha, 
				endAlpha, 
				startTime, 
				duration);
		mText2.addModifier(modAlpha3);
	}
	
	//button handlers
	private void onMenuMainMenu() {
		// Shared by the Back key and the button; both callers check areModifiersActive before
		// reaching it.
		initOutAnimation();
	}

	/**
	 * Fired when the button's outgoing position modifier finishes, which ends this screen.
	 */
	private class onMenuMainMenuListener implements ModifierListener {
		@Override
		public void onFinish() {
			int ret = Core.changeState(new StateMainMenu());
			
			// A nonzero return from changeState is only logged; this screen stays current with its
			// elements already animated off.
			if(ret != 0)
				Debug.err(getClass().getName(), "Problem with changing the state!");
		}
	}
}
