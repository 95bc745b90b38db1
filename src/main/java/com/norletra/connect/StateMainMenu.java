/*
 * Drives the main menu screen. On init it builds a five-item menu with a title sprite and two
 * overlay title sprites, then slides and fades them all in. Each frame it renders the theme
 * background and, unless a submenu has been requested, updates and draws the overlays and the
 * menu. Choosing Settings or Help plays a staggered out-animation; a listener on the last menu
 * node's position modifier sets the matching flag and pushes the sub-state, and on resume those
 * flags make the state rebuild the menu and replay the in-animation. Start switches straight to
 * the level chooser, while Homepage and Share hand off to the platform.
 */
package com.norletra.connect;

import android.content.Intent;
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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The flags mIsSettings and mIsHelp are the state shared between the completion listeners and the
 * lifecycle methods: they gate update, render and pause hiding, and onResume clears them.
 */
public class StateMainMenu extends GameState{	
	/**
	 * Completion callback attached for ACTION_NEW_GAME. It replaces this state with play at one
	 * less than the stored last level, e.g. a stored last level of 3 opens index 2 and a stored 1
	 * opens index 0; a non-zero result is only logged.
	 */
	private class onMenuStartListener implements ModifierListener {		
		public void onFinish() {
			Debug.inf(TAG, "Going to play!");
			int ret = changeState(new StatePlay( GameConfig.getInstance().getLastLevel() - 1 ));
			if (ret != 0) {
				Debug.err(TAG, "Problem with changing the state!");
			}
		}
	};

	/**
	 * Completion callback for ACTION_SETTINGS. The flag is raised before pushState, so any
	 * callback reached during the push already sees the menu as left, and onResume later knows to
	 * rebuild it.
	 */
	private class onMenuSettingsListener implements ModifierListener {		
		public void onFinish() {
			mIsSettings = true;
			Debug.inf(TAG,  "Going to show settings!");
			int ret = pushState(new StateSettings());
			if (ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
	};

	/**
	 * Same pattern as the settings listener, for ACTION_HELP, without the log line before the
	 * push.
	 */
	private class onMenuHelpListener implements ModifierListener {		
		public void onFinish() {
			mIsHelp = true;
			int ret = pushState(new StateHelp());
			if (ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
	};

	private static final String TAG =
		StateMainMenu.class.getSimpleName();

	/**
	 * Replaced by a fresh instance on every prepareMenu call, so nodes fetched from an earlier
	 * menu are not the ones drawn after onResume rebuilds it.
	 */
	private Menu					mMenu;
	/**
	 * Pixel size for every menu item text, computed once in onInit from the base size and the
	 * display scale.
	 */
	private int						mMenuTextSize;
	/**
	 * True from the end of the settings out-animation until onResume; while this or mIsHelp is
	 * true, the menu and overlays are neither updated nor drawn.
	 */
	private boolean					mIsSettings;
	private boolean					mIsHelp;
	
	/**
	 * Handed to the menu as its title in prepareMenu; its Y coordinate is the anchor the two
	 * overlay sprites are centred against.
	 */
	private SpriteTitle mSprTitle;
	/**
	 * Overlay that enters from the left and leaves to the right, while mSprTitleAlpha2 enters from
	 * the right and leaves to the left.
	 */
	private SpriteTitle mSprTitleAlpha1;
	private SpriteTitle mSprTitleAlpha2;
	
	/**
	 * Vertical gap between items before scaling, e.g. 25 at a scale of 2 gives 50 pixels.
	 */
	private static final int MENU_BTN_SPACE = 25;

	/**
	 * Selects which completion listener initMenuOutAnimation attaches.
	 */
	private enum MenuAction {
		ACTION_NEW_GAME,
		ACTION_SETTINGS,
		ACTION_HELP
	}
	
    /**
     * Order matters here: the title sprite and both overlays must exist before prepareMenu
     * positions them. prepareMenu must then run before initMenuInAnimation, which reads the
     * laid-out coordinates as its animation end points.
     */
    @Override
    public int onInit() {
		super.onInit();

		mSprTitle = new SpriteTitle(R.drawable.main_title, 0, 0, -5, 5, 0.1f);
		
		Theme.setActiveBkg( GameConfig.getInstance().getBkgType() );

        GameManager.getInstance();

        // Display the AD
        Core.showAd();

        mIsSettings = false;
		mIsHelp = false;
		// The cast truncates, e.g. a base size of 30 at scale 1.25 gives 37.5, stored as 37.
		mMenuTextSize = (int)(GameConfig.DEF_MENU_TEXT_SIZE * Core.getScale());
		
		// Both overlays are created before prepareMenu, which reads their sizes to centre them on
		// the title.
		mSprTitleAlpha1 = new SpriteTitle(R.drawable.main_title_alpha1, 0, 0, -20, 20, 0.1f);
		mSprTitleAlpha2 = new SpriteTitle(R.drawable.main_title_alpha2, 0, 0, -15, 15, 0.2f);
		
		prepareMenu();
		
		// Restarted immediately before initMenuInAnimation attaches its delayed modifiers.
		Core.getTimer().restart();
		
		//
		// Set the 'in' animation for the menu
		//
		initMenuInAnimation();
		
        return 0;
    }
    
    /**
     * Adds only a log line to the base class teardown.
     */
    @Override
    public int onTerm() {
	    super.onTerm();
	    Debug.inf(TAG, "onTerm()");

        return 0;
    }

    /**
     * The menu is hidden only when the pause comes from entering Settings or Help, detected
     * through the flags the listeners set before pushing. Other pauses leave it as it is.
     */
    @Override
    public int onPause() {
	    super.onPause();
	    Debug.inf(TAG, "onPause()");

	    //
	    // Hide the menu if entering a submenu.
	    //
	    if (mIsHelp || mIsSettings) {
	    	mMenu.hide();
	    }
	    
        return 0;
    }

    /**
     * The ad is shown on every resume. Returning from a submenu shows the menu, clears both flags,
     * rebuilds the menu with prepareMenu and replays the in-animation. The rebuild creates new
     * item nodes, which replace those the out-animation left at the right edge and fully
     * transparent.
     */
    @Override
    public int onResume() {
	    super.onResume();
	    Debug.inf(TAG, "onResume()");

        // Display the AD
        Core.showAd();
		
		if (mIsHelp || mIsSettings) {
			mMenu.show();
			mIsHelp = mIsSettings = false;
			prepareMenu();
			//
			// Set the 'in' animation for the menu
			//
			initMenuInAnimation();
		}
		
        return 0;
    }

    /**
     * While a submenu flag is set, the update calls for the menu and overlays are skipped until
     * onResume clears the flags.
     */
    @Override    
    public int onUpdate() {
	    if (!mIsHelp && !mIsSettings) {
			mMenu.update();
			mSprTitleAlpha1.update();
			mSprTitleAlpha2.update();
	    }
        return 0;
    }
    
    /**
     * The theme background is always drawn. The overlays are drawn before the menu, so the menu is
     * painted over them.
     */
    @Override
    public int onRender(){
    	
    	Theme.render();
    	
		if (!mIsHelp && !mIsSettings) {
			// Render the title alpha sprites
			mSprTitleAlpha1.render();
			mSprTitleAlpha2.render();
	
			// Render the menu
			mMenu.render();
		}
    	
        return 0;
    }

    /**
     * While any menu modifier is still running, the touch is reported as handled but not
     * forwarded. Items therefore cannot be chosen mid-animation, e.g. a second tap during an
     * out-animation does nothing.
     */
    @Override
    public boolean onTouchEvent(InputEvent msg) {
        boolean			ret = true;
        
		if (!mMenu.areModifiersActive()) {
			ret = mMenu.onTouchEvent(msg);
		}

        return ret;
    }
    
    /**
     * BACK asks the host to show the exit confirmation dialog and is consumed; every other key is
     * reported as unhandled.
     */
    @Override
    public boolean onKeyDown(InputEvent msg) {
        boolean			ret = false;
        
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	
        	// Exit the game
        	Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP, null);
        	ret = true;
        }
        
        return ret;
    }

    /**
     * BACK is consumed on release too, with nothing sent, so only the key-down message leads to
     * the exit prompt.
     */
    @Override
    public boolean onKeyUp(InputEvent msg) {
        boolean			ret = false;

    	if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		
        	// Don't send a message so as to quit.
    		Debug.inf(TAG, "Blocking the BACK key!");
    		ret = true;
        } else {
	    	Debug.inf(TAG, "onKeyUp");
        }

        return ret;	  	
    }

    /*********************************************************
     * 
     * Functions.
     * 
     *********************************************************/
    
    private void prepareMenu() {
        // Builds a new menu whose five items appear in the order Start, Settings, Homepage, Share
        // and Help. Each item uses white text when idle and the same green Text object for both of
        // its other states. Stroke colour and width are set on every text, but stroke stays
        // disabled.
        MenuHandler 		menuHandler;
        MenuItem 			menuItem;
        int					fontColorOff;
        int					fontColorOn;
        int					fontStrokeColor;
        int					fontStrokeWidth;
		boolean				fontEnableStroke;
   
        Typeface tf = Renderer.loadTtfFont("menu.ttf");
       
        mMenu = new Menu();
       		
        // Each handler acts only on release; move and down are left empty.
        menuHandler = new MenuHandler() {
			public void onUp() {
				onMenuNewGame();
			}
			@Override
			public void onMove() {
			}
			@Override
			public void onDown() {
			}
        };
        fontColorOff = Color.WHITE;
        fontColorOn = Color.GREEN;
        fontStrokeColor = Color.WHITE;
        fontStrokeWidth = 2;
        fontEnableStroke = false;
        
        Text textOff = new Text( Core.getString(R.string.menu_start), 0, 0, mMenuTextSize, fontColorOff);
        Text textOn = new Text( Core.getString(R.string.menu_start), 0, 0, mMenuTextSize, fontColorOn);
        textOff.setTypeface(tf);     
        textOff.setStrokeEnable(fontEnableStroke);
        textOff.setStrokeColor(fontStrokeColor);
        textOff.setStrokeWidth(fontStrokeWidth);
        textOn .setTypeface(tf);     
        textOn.setStrokeEnable(fontEnableStroke);
        textOn.setStrokeColor(fontStrokeColor);
        textOn.setStrokeWidth(fontStrokeWidth);
        menuItem = new MenuItem(textOff, textOn, textOn, menuHandler);
        mMenu.addItem(menuItem);

        menuHandler = new MenuHandler() {
			public void onUp() {
				onMenuSettings();
			}
			@Override
			public void onMove() {
			}
			@Override
			public void onDown() {
			}
        };
        fontColorOff = Color.WHITE;
        fontColorOn = Color.GREEN;
        fontStrokeColor = Color.WHITE;
        fontStrokeWidth = 2;
        fontEnableStroke = false;
        
        textOff = new Text( Core.getString(R.string.menu_settings), 0, 0, mMenuTextSize, fontColorOff);
        textOn = new Text( Core.getString(R.string.menu_settings), 0, 0, mMenuTextSize, fontColorOn);
        textOff.setTypeface(tf);     
        textOff.setStrokeEnable(fontEnableStroke);
        textOff.setStrokeColor(fontStrokeColor);
        textOff.setStrokeWidth(fontStrokeWidth);
        textOn .setTypeface(tf);     
        textOn.setStrokeEnable(fontEnableStroke);
        textOn.setStrokeColor(fontStrokeColor);
        textOn.setStrokeWidth(fontStrokeWidth);
        menuItem = new MenuItem(textOff, textOn, textOn, menuHandler);
        mMenu.addItem(menuItem);
        
        menuHandler = new MenuHandler() {
			public void onUp() {
				onMenuHomepage();
			}
			@Override
			public void onMove() {
			}
			@Override
			public void onDown() {
			}
        };
        fontColorOff = Color.WHITE;
        fontColorOn = Color.GREEN;
        fontStrokeColor = Color.WHITE;
        fontStrokeWidth = 2;
        fontEnableStroke = false;
        
        textOff = new Text( Core.getString(R.string.menu_homepage), 0, 0, mMenuTextSize, fontColorOff);
        textOn = new Text( Core.getString(R.string.menu_homepage), 0, 0, mMenuTextSize, fontColorOn);
        textOff.setTypeface(tf);     
        textOff.setStrokeEnable(fontEnableStroke);
        textOff.setStrokeColor(fontStrokeColor);
        textOff.setStrokeWidth(fontStrokeWidth);
        textOn .setTypeface(tf);     
        textOn.setStrokeEnable(fontEnableStroke);
        textOn.setStrokeColor(fontStrokeColor);
        textOn.setStrokeWidth(fontStrokeWidth);
        menuItem = new MenuItem(textOff, textOn, textOn, menuHandler);
        mMenu.addItem(menuItem);
        
        menuHandler = new MenuHandler() {
			public void onUp() {
				onMenuShare();
			}
			@Override
			public void onMove() {
			}
			@Override
			public void onDown() {
			}
        };
        fontColorOff = Color.WHITE;
        fontColorOn = Color.GREEN;
        fontStrokeColor = Color.WHITE;
        fontStrokeWidth = 2;
        fontEnableStroke = false;
        
        textOff = new Text( Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, fontColorOff);
        textOn = new Text( Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, fontColorOn);
        textOff.setTypeface(tf);     
        textOff.setStrokeEnable(fontEnableStroke);
        textOff.setStrokeColor(fontStrokeColor);
        textOff.setStrokeWidth(fontStrokeWidth);
        textOn .setTypeface(tf);     
        textOn.setStrokeEnable(fontEnableStroke);
        textOn.setStrokeColor(fontStrokeColor);
        textOn.setStrokeWidth(fontStrokeWidth);
        menuItem = new MenuItem(textOff, textOn, textOn, menuHandler);
        mMenu.addItem(menuItem);

        menuHandler = new MenuHandler() {
			public void onUp() {
				onMenuHelp();
			}
			@Override
			public void onMove() {
			}
			@Override
			public void onDown() {
			}
        };
        fontColorOff = Color.WHITE;
        fontColorOn = Color.GREEN;
        fontStrokeColor = Color.WHITE;
        fontStrokeWidth = 2;
        fontEnableStroke = false;
        
        textOff = new Text( Core.getString(R.string.menu_help), 0, 0, mMenuTextSize, fontColorOff);
        textOn = new Text( Core.getString(R.string.menu_help), 0, 0, mMenuTextSize, fontColorOn);
        textOff.setTypeface(tf);     
        textOff.setStrokeEnable(fontEnableStroke);
        textOff.setStrokeColor(fontStrokeColor);
        textOff.setStrokeWidth(fontStrokeWidth);
        textOn .setTypeface(tf);     
        textOn.setStrokeEnable(fontEnableStroke);
        textOn.setStrokeColor(fontStrokeColor);
        textOn.setStrokeWidth(fontStrokeWidth);
        menuItem = new MenuItem(textOff, textOn, textOn, menuHandler);
        mMenu.addItem(menuItem);

        // Layout is applied after all items are added: centred placement, a scaled item gap, zero
        // extra menu offset and a title offset of 50 scaled pixels.
        mMenu.setPositionType( Menu.POSITION_CENTER_CENTER );
        mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0, 0 * Core.getScale());
        mMenu.setTitle(mSprTitle);
        mMenu.setTitleOffset(0, 50 * Core.getScale());

		// Each overlay is centred horizontally on the screen and vertically on the title. For
		// example, a 480-pixel screen and a 400-pixel overlay give X 40, and a title at Y 100 with
		// height 120 plus an overlay of height 160 give Y 100 - 20 = 80.
		mSprTitleAlpha1.setCoordsX((Renderer.getWidth() - mSprTitleAlpha1.getWidth()) / 2);
		mSprTitleAlpha1.setCoordsY(mSprTitle.getCoordsY() - ((mSprTitleAlpha1.getHeight() - mSprTitle.getHeight()) / 2));
		mSprTitleAlpha2.setCoordsX((Renderer.getWidth() - mSprTitleAlpha2.getWidth()) / 2);
		mSprTitleAlpha2.setCoordsY(mSprTitle.getCoordsY() - ((mSprTitleAlpha2.getHeight() - mSprTitle.getHeight()) / 2));

    }

    /*********************************************************
     * 
     * Animation functions.
     * 
     *********************************************************/
    
    private void initMenuInAnimation() {
		// Gives every menu node, the title and both overlays a position modifier and a 0-to-255
		// alpha modifier, all with the same easing and duration. Each target is first moved to its
		// start point: menu nodes and the first overlay just off the left edge, the title just
		// above the top, the second overlay just off the right edge. Its prior coordinates become
		// the end point, so running this again without a fresh layout would take the off-screen
		// start as the end point.
		Vector<SceneNode>			nodes;
		Enumeration<SceneNode>		enu;
		AnimationType				animationType;
		long						animationDelay;
		long						animationDuration;
		
		animationType = AnimationType.QUADRATICOUT;
		animationDelay = GameConfig.DEF_ANIM_MENU_DELAY;
		animationDuration = GameConfig.DEF_ANIM_DURATION;

		// Set-up menu nodes
		nodes = mMenu.getNodes();
		// Delays are staggered by node order: node k starts at DEF_ANIM_MENU_DELAY plus k times
		// DEF_ANIM_START_OFFSET, so the third node gets two offsets. A null node is skipped but
		// still uses up one step.
		for (enu = nodes.elements(); enu.hasMoreElements();) {
			SceneNode		node;
			
			node = enu.nextElement();
			if (node != null) {
				Vector3d					startPos;
				Vector3d					endPos;
				ModifierPosition			modPos;
				ModifierAlpha				modAlpha;
				int							startAlpha;
				int							endAlpha;
				
				startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

				node.setCoordsX(-node.getWidth());
				modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
				node.addModifier(modPos);
				
				startAlpha = 0;
				endAlpha = 255;
				
				node.setAlpha(startAlpha);
				modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
				node.addModifier(modAlpha);
			}
			
			// Increase the delay for the next node
			animationDelay += GameConfig.DEF_ANIM_START_OFFSET;
		}

		// The title group restarts the stagger at the base delay. The title starts together with
		// the first menu node, and the two overlays follow one and two offsets later.
		animationDelay = GameConfig.DEF_ANIM_MENU_DELAY;

		// Add modifiers to the title sprite
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierPosition			modPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
			endPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);	
			
			mSprTitle.setCoordsY(-mSprTitle.getHeight());
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitle.addModifier(modPos);
			
			startAlpha = 0;
			endAlpha = 255;
			
			mSprTitle.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitle.addModifier(modAlpha);
		}
		
		animationDelay += GameConfig.DEF_ANIM_START_OFFSET;

		// Add modifiers to the title sprite alpha 1
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierPosition			modPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(-mSprTitleAlpha1.getWidth(), mSprTitleAlpha1.getCoordsY(), 0);
			endPos = new Vector3d(mSprTitleAlpha1.getCoordsX(), mSprTitleAlpha1.getCoordsY(), 0);	
			
			mSprTitleAlpha1.setCoordsX(-mSprTitleAlpha1.getWidth());
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitleAlpha1.addModifier(modPos);
			
			startAlpha = 0;
			endAlpha = 255;
			
			mSprTitleAlpha1.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitleAlpha1.addModifier(modAlpha);
		}

		animationDelay += GameConfig.DEF_ANIM_START_OFFSET;

		// Add modifiers to the title sprite alpha 2
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierPosition			modPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(Renderer.getWidth(), mSprTitleAlpha2.getCoordsY(), 0);
			endPos = new Vector3d(mSprTitleAlpha2.getCoordsX(), mSprTitleAlpha2.getCoordsY(), 0);	
			
			mSprTitleAlpha2.setCoordsX(Renderer.getWidth());
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitleAlpha2.addModifier(modPos);
			
			startAlpha = 0;
			endAlpha = 255;
			
			mSprTitleAlpha2.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitleAlpha2.addModifier(modAlpha);
		}

    }
    
    /**
     * Mirror of the in-animation. Menu nodes slide from where they are to the right edge with
     * quadratic-in easing while fading from 255 to 0 with quadratic-out. The title rises above the
     * top, the first overlay exits right and the second exits left, staggered the same way as on
     * the way in.
     */
    private void initMenuOutAnimation(MenuAction action) {
		Vector<SceneNode>			nodes;
		Enumeration<SceneNode>		enu;
		AnimationType				animationType;
		long						animationDelay;
		long						animationDuration;
		ModifierPosition			modPos;
		
		animationType = AnimationType.QUADRATICOUT;
		animationDelay = GameConfig.DEF_ANIM_MENU_DELAY;
		animationDuration = GameConfig.DEF_ANIM_DURATION;
		modPos = null;

		// Set-up menu nodes
		nodes = mMenu.getNodes();
		for (enu = nodes.elements(); enu.hasMoreElements();) {
			SceneNode		node;
			
			node = enu.nextElement();
			if (node != null) {
				Vector3d					startPos;
				Vector3d					endPos;
				ModifierAlpha				modAlpha;
				int							startAlpha;
				int							endAlpha;
				
				startPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				endPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);

				animationType = AnimationType.QUADRATICIN;
				modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
				node.addModifier(modPos);
				
				startAlpha = 255;
				endAlpha = 0;
				
				node.setAlpha(startAlpha);
				animationType = AnimationType.QUADRATICOUT;
				modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
				node.addModifier(modAlpha);
			}
			
			// Increase the delay for the next node
			animationDelay += GameConfig.DEF_ANIM_START_OFFSET;
		}
		
		
		// The listener goes on the position modifier of the last non-null node from the loop,
		// which has the largest delay among the menu nodes, so the state change waits until that
		// final slide-out ends. This relies on the menu having at least one non-null node, since
		// modPos starts as null.
		switch (action) {
		case ACTION_SETTINGS:
			modPos.addListener(new onMenuSettingsListener());
			break;
		case ACTION_HELP:
			modPos.addListener(new onMenuHelpListener());
			break;
		case ACTION_NEW_GAME:
			modPos.addListener(new onMenuStartListener());
			break;
		}
		
		// The title group is staggered from the base delay again, however many menu nodes came
		// before.
		animationDelay = GameConfig.DEF_ANIM_MENU_DELAY;

		// Add modifiers to the title sprite
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
			endPos = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);	

			animationType = AnimationType.QUADRATICOUT;
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitle.addModifier(modPos);
			
			startAlpha = 255;
			endAlpha = 0;
			
			mSprTitle.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitle.addModifier(modAlpha);
		}

		animationDelay += GameConfig.DEF_ANIM_START_OFFSET;

		// Add modifiers to the title sprite alpha 1
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(mSprTitleAlpha1.getCoordsX(), mSprTitleAlpha1.getCoordsY(), 0);
			endPos = new Vector3d(Renderer.getWidth(), mSprTitleAlpha1.getCoordsY(), 0);	

			animationType = AnimationType.QUADRATICOUT;
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitleAlpha1.addModifier(modPos);
			
			startAlpha = 255;
			endAlpha = 0;
			
			mSprTitleAlpha1.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitleAlpha1.addModifier(modAlpha);
		}

		animationDelay += GameConfig.DEF_ANIM_START_OFFSET;

		// Add modifiers to the title sprite alpha 2
		{
			Vector3d					startPos;
			Vector3d					endPos;
			ModifierAlpha				modAlpha;
			int							startAlpha;
			int							endAlpha;
			
			startPos = new Vector3d(mSprTitleAlpha2.getCoordsX(), mSprTitleAlpha2.getCoordsY(), 0);
			endPos = new Vector3d(-mSprTitleAlpha2.getWidth(), mSprTitleAlpha2.getCoordsY(), 0);	

			animationType = AnimationType.QUADRATICOUT;
			modPos = new ModifierPosition(animationType, startPos, endPos, animationDelay, animationDuration);
			mSprTitleAlpha2.addModifier(modPos);
			
			startAlpha = 255;
			endAlpha = 0;
			
			mSprTitleAlpha2.setAlpha(startAlpha);
			modAlpha = new ModifierAlpha(animationType, startAlpha, endAlpha, animationDelay, animationDuration);
			mSprTitleAlpha2.addModifier(modAlpha);
		}

    }
    
    /*********************************************************
     * 
     * On-click actions.
     * 
     *********************************************************/
    
    private void onMenuNewGame() {
	    // Switches straight to the level chooser through Core, with no out-animation; a non-zero
	    // return is only logged.
	    Debug.inf(TAG, "Going to play!");
	    
	    int ret = Core.changeState(new StateChooseLevel());
		if (ret != 0) {
			Debug.err(TAG, "Problem with changing the state!");
		}
    }

    /**
     * Settings and Help defer their state change to the listener attached by initMenuOutAnimation,
     * so the submenu opens only after the exit animation.
     */
    private void onMenuSettings() {
		initMenuOutAnimation(MenuAction.ACTION_SETTINGS);
    }

    private void onMenuHelp() {
		initMenuOutAnimation(MenuAction.ACTION_HELP);
    }
    
    /**
     * Builds a plain-text send intent with a subject and a fixed message, then starts the system
     * chooser from the core context.
     */
    private void onMenuShare() {
	    Debug.inf(TAG, "Sharing!");
	    
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    String shareBody = "Check out this game: "+ "https://play.google.com/store/apps/details?id=com.norletra.connect";
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Connect");
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    Core.getContext().startActivity(Intent.createChooser(sharingIntent, "Select an action"));
    }

    /**
     * Delegates entirely to Core.openHomepage; no menu state or flag is changed here.
     */
    private void onMenuHomepage() {
	    Debug.inf(TAG, "Going to view the homepage.");

	    Core.openHomepage();
    }
}
