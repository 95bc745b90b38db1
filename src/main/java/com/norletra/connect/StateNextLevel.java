/*
 * Shows the between-levels overlay: a random praise line, a "Level completed" line and a two-item
 * menu over a dark full-screen rectangle. onInit builds the menu first, then places the texts
 * relative to the menu's height and offset, then starts the slide-in and fade-in animations.
 * Choosing an item, or pressing BACK, starts the out-animation, and a listener on the last menu
 * item's position modifier does the chosen action once the animation ends. Until every modifier
 * has finished, touches and BACK do nothing.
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
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class StateNextLevel extends GameState {
	private static final	String	TAG	= StateNextLevel.class.getSimpleName();

	/**
	 * Unscaled spacing, used both between menu items and as the menu's vertical offset.
	 */
	private	static final	int	MENU_BTN_SPACE	= 25;

	private	int	mMenuTextSize;

	private	Menu	mMenu;

	private	int	mHelpTextSize;
	private	int	mHelpTextSpace;

	/**
	 * Shared by all instances; prepareText picks one entry at random each time the state is
	 * initialised.
	 */
	private	static	String	mTexts[] = {
		"Good work",
		"Very nice",
		"Congratulations",
		"Great",
		"Fantastic",
	};

	private Text	mText1;
	private Text	mText2;
	private	String	mRandomText;

	/**
	 * Tells initMenuOutAnimation which listener to attach to the final modifier.
	 */
	private	enum	MenuAction {
		ACTION_NEXT_LEVEL,
		ACTION_MAIN_MENU,
	}

	@Override
	public int onInit() {
		super.onInit();

		// The sizes must be set before prepareMenu and prepareText, which read them.
		mHelpTextSize = (int)(24 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		mMenuTextSize = (int)(GameConfig.DEF_MENU_TEXT_SIZE * Core.getScale());

		Core.showAd();

		// The order matters: prepareText reads the menu's height and offset, and
		// initMenuInAnimation needs mText1 and mText2 to exist.
		prepareMenu();
		prepareText();
		initMenuInAnimation();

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
		// Updating the menu and the texts advances their modifiers, so the in and out animations
		// run and their listeners fire.
		mMenu.update();

		mText1.update();
		mText2.update();

		return 0;
	}

	@Override
	public int onRender() {
		// The dark rectangle goes down first so that the texts and the menu are drawn on top of
		// it.
		drawRect();
		drawHelp();

		mMenu.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(final InputEvent event)
	{
		// While any menu animation runs, the touch is reported as handled so that no item can be
		// chosen mid-animation.
		return (mMenu.areModifiersActive())
			? true
			: mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(final InputEvent msg) {
		boolean ret = false;

		// BACK acts like choosing "next level", but only when no menu animation is running, so a
		// second press cannot start another out-animation.
		if ((msg.getKeyCode() == KeyEvent.KEYCODE_BACK) && !mMenu.areModifiersActive()) {
			onMenuNextLevel();
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(final InputEvent msg) {
		boolean ret = false;

		// BACK is consumed on key-up as well, so it never reaches any other handler.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			ret = true;
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");
		}

		return ret;
	}

	private void prepareMenu() {
		Typeface ttf = Renderer.loadTtfFont("menu.ttf");

		mMenu = new Menu();

		// Items
		MenuHandler nextLevelHandler = new MenuHandler() {
			@Override
			public void onUp() {
				onMenuNextLevel();
			}

			@Override
			public void onMove() {
			}

			@Override
			public void onDown() {
			}
		};

		Text textNextLevel = new Text(Core.getString(R.string.menu_next_level), 0, 0, mMenuTextSize, Color.WHITE);
		Text textNextLevelHover = new Text(Core.getString(R.string.menu_next_level), 0, 0, mMenuTextSize, Color.GREEN);

		textNextLevel.setTypeface(ttf);
		textNextLevel.setStrokeEnable(false);
		textNextLevel.setStrokeColor(Color.WHITE);
		textNextLevel.setStrokeWidth(2);

		textNextLevelHover.setTypeface(ttf);
		textNextLevelHover.setStrokeEnable(false);
		textNextLevelHover.setStrokeColor(Color.WHITE);
		textNextLevelHover.setStrokeWidth(2);

		// The hover text is passed for both of the last two states, so the item turns green when
		// it is touched.
		mMenu.addItem(new MenuItem(textNextLevel, textNextLevelHover, textNextLevelHover, nextLevelHandler));

		MenuHandler mainMenuHandler = new MenuHandler() {
			@Override
			public void onUp() {
				onMenuMainMenu();
			}

			@Override
			public void onMove() {
			}

			@Override
			public void onDown() {
			}
		};

		Text textMainMenu = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.WHITE);
		Text textMainMenuHover = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.GREEN);

		textMainMenu.setTypeface(ttf);
		textMainMenu.setStrokeEnable(false);
		textMainMenu.setStrokeColor(Color.WHITE);
		textMainMenu.setStrokeWidth(2);

		textMainMenuHover.setTypeface(ttf);
		textMainMenuHover.setStrokeEnable(false);
		textMainMenuHover.setStrokeColor(Color.WHITE);
		textMainMenuHover.setStrokeWidth(2);

		mMenu.addItem(new MenuItem(textMainMenu, textMainMenuHover, textMainMenuHover, mainMenuHandler));

		// Visuals
		mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
		// The spacing is scaled and cut to an int for the gap between items, and kept as a scaled
		// float for the offset.
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, MENU_BTN_SPACE * Core.getScale());
	}

	/**
	 * Each node starts just off the left edge, at minus its width, and slides to its laid-out X
	 * while fading from 0 to 255. The delay grows by DEF_ANIM_START_OFFSET for every element, null
	 * ones included, so the items come in one after another.
	 */
	private void initMenuInAnimation() {
		long dt = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;

		Vector<SceneNode> menuNodes = mMenu.getNodes();
		Enumeration<SceneNode> e = menuNodes.elements();

		while (e.hasMoreElements()) {
			SceneNode node = e.nextElement();

			if (node != null) {
				Vector3d startVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				// The node is moved off-screen now so that it is not drawn at its final spot
				// before its delayed modifier starts.
				node.setCoordsX(-node.getWidth());
				ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startVec, endVec, dt, duration);
				node.addModifier(modPos);

				int startAlpha = 0;
				int endAlpha = 255;
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
				node.addModifier(modAlpha);
			}

			dt += GameConfig.DEF_ANIM_START_OFFSET;
		}

		// Text 1
		dt = GameConfig.DEF_ANIM_MENU_DELAY;
		int startAlpha = 0;
		int endAlpha = 255;
		mText1.setAlpha(startAlpha);
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
		mText1.addModifier(modAlpha);

		// Text 2
		dt += GameConfig.DEF_ANIM_START_OFFSET;
		startAlpha = 0;
		endAlpha = 255;
		mText2.setAlpha(startAlpha);
		ModifierAlpha modText2Alpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
		mText2.addModifier(modText2Alpha);
	}

	/**
	 * Slides each node from its current X to the right edge of the screen and fades it from 255 to
	 * 0, with the same staggered delays as the in-animation.
	 */
	private void initMenuOutAnimation(MenuAction action) {
		long dt = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;
		ModifierPosition modPos = null;

		Vector<SceneNode> menuNodes = mMenu.getNodes();
		Enumeration<SceneNode> e = menuNodes.elements();

		while (e.hasMoreElements()) {
			SceneNode node = e.nextElement();

			if (node != null) {
				Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				Vector3d endVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
				// modPos is overwritten for every node and ends as the last node's modifier. That
				// one has the largest delay and the same duration, so it finishes last: with delay
				// D and offset O, two items end at D+duration and D+O+duration.
				modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, startVec, endVec, dt, duration);
				node.addModifier(modPos);

				int startAlpha = 255;
				int endAlpha = 0;
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
				node.addModifier(modAlpha);
			}

			dt += GameConfig.DEF_ANIM_START_OFFSET;
		}

		// The last item's position modifier triggers the chosen action
		switch (action) {
			// The action listener goes on the last modifier only, so the state changes after every
			// item has left the screen.
			case ACTION_NEXT_LEVEL:
				modPos.addListener(new onMenuNextLevelListener());
				break;
			case ACTION_MAIN_MENU:
				modPos.addListener(new onMenuMainMenuListener());
				break;
			default:
				break;
		}

		// Text 1
		dt = GameConfig.DEF_ANIM_MENU_DELAY;
		int startAlpha = 255;
		int endAlpha = 0;
		mText1.setAlpha(startAlpha);
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
		mText1.addModifier(modAlpha);

		// Text 2
		dt += GameConfig.DEF_ANIM_START_OFFSET;
		startAlpha = 255;
		endAlpha = 0;
		mText2.setAlpha(startAlpha);
		ModifierAlpha modText2Alpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, dt, duration);
		mText2.addModifier(modText2Alpha);
	}

	private class onMenuMainMenuListener implements ModifierListener {
		@Override
		public void onFinish() {
			// Replaces this state with the main menu; a non-zero result means the change failed,
			// and it is only logged.
			int ret = Core.changeState(new StateMainMenu());
			if (0 != ret) {
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
		}
	}

	private class onMenuNextLevelListener implements ModifierListener {
		@Override
			public void onFinish() {
				Debug.inf(TAG, "Going to next level");

				// Advances the game to the next level before the pop, so the state underneath
				// resumes on the new level.
				GameManager.getInstance().nextLevel();

				// Returns to the state that pushed this overlay.
				int ret = Core.popState();
				if (0 != ret) {
					Debug.err(getClass().getName(), "Problem with poping the state!");
				}
			}
	}

	private void onMenuNextLevel() {
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}

	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	private void prepareText() {
		Typeface ttf = Typeface.DEFAULT;

		Random rand = new Random();
		int x = 0;
		int y = 0;

		// nextInt(length) gives an index from 0 to length-1.
		mRandomText = mTexts[rand.nextInt(mTexts.length)];

		// The top of the centred menu is (screenHeight - menuHeight) / 2 plus its Y offset.
		y = ((Renderer.getHeight() - mMenu.getMenuHeight()) / 2) + (int)mMenu.getOffsetY();
		// Moves up by two lines plus three gaps. At scale 1 that is 2*(24+5)+3*5 = 73 pixels above
		// the menu.
		y -= ((mHelpTextSize + mHelpTextSpace) * 2) + (mHelpTextSpace * 3);
		// The text is first created at x 0 so its width can be measured for centring; the praise
		// line is 10 scaled units larger than the help size.
		mText1 = new Text(mRandomText, x, y, mHelpTextSize + (int)(10 * Core.getScale()), Color.WHITE);
		mText1.setTypeface(ttf);
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);

		// mText2 sits one help-text height plus one gap below mText1.
		y += mHelpTextSize;

		mText2 = new Text("Level completed", x, y, mHelpTextSize, Color.WHITE);
		mText2.setTypeface(ttf);
		// It is centred again with its own width, since it differs from mText1's.
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y += mHelpTextSpace;
		mText2.setCoordsXY(x, y);
	}

	private void drawHelp() {
		mText1.render();
		mText2.render();
	}

	private void drawRect() {
		Renderer.setColor(Color.BLACK);
		// Alpha 100 makes the black cover translucent rather than solid.
		Renderer.setAlpha(100);
		Renderer.drawRect(0, 0, Renderer.getWidth(), Renderer.getHeight());
	}
}
