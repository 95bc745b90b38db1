/*
 * A game state shown after a failed level: a translucent black band with "Level failed" text above
 * a centered menu that offers to try again or go to the main menu. onInit scales the sizes, builds
 * the menu and then lays out the band and text from the menu's geometry. Try again, and also the
 * BACK key, restart the level through GameManager and pop this state. The main menu item replaces
 * this state with StateMainMenu. onUpdate does nothing, and onRender draws the band and text first
 * and the menu over them.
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
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Text;

public class StateTryAgain extends GameState {
    private static final String TAG = StateTryAgain.class.getSimpleName();

    private static final int MENU_BTN_SPACE = 25;

    private Menu mMenu;
    private Rectangle mRect;
    private Text mText1;

    private int mMenuTextSize;
    private int mHelpTextSize;
    private int mHelpTextSpace;

    public int onInit() {
        super.onInit();

        // The help text size reuses MENU_BTN_SPACE as its base; at a scale of 2 this gives 50 for
        // the help size, 10 for the space and 80 for the menu text.
        mHelpTextSize = (int)(MENU_BTN_SPACE * Core.getScale());
        mHelpTextSpace = (int)(5 * Core.getScale());
        mMenuTextSize = (int)(40 * Core.getScale());

        Core.showAd();

        // Has to run before prepareText, which reads the menu's height, its offset and the
        // coordinates of its nodes.
        prepareMenu();
        prepareText();

        return 0;
    }

    public int onTerm() {
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");



        return 0;
    }

    public int onPause() {
        super.onPause();
        Debug.inf(getClass().getName(), "onPause()");


        return 0;
    }

    public int onResume() {
        super.onResume();

        return 0;
    }

    public int onUpdate() {


        return 0;
    }

    public int onRender() {
        drawHelp();
        mMenu.render();

        return 0;
    }

    public boolean onTouchEvent(InputEvent event) {
        boolean consumed = false;

        // Touches are swallowed while menu modifiers are active, so items cannot fire during an
        // animation.
        if (!mMenu.areModifiersActive()) {
            consumed = mMenu.onTouchEvent(event);
        } else {
            consumed = true;
        }


        return consumed;
    }

    @Override
    public boolean onKeyDown(InputEvent msg) {
        boolean consumed = false;

        // BACK restarts the level as the try-again item does, so a failed level is not skipped,
        // and then pops. The key counts as consumed only when the pop succeeds.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            GameManager.getInstance().restartLevel();

            int ret = 0;
            ret = popState();
            if (ret != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            } else {
                consumed = true;
            }
        }

        return consumed;
    }

    @Override
    public boolean onKeyUp(InputEvent msg) {
        boolean consumed = false;

        // Key down already acted on BACK, so its key up is consumed here; any other key up passes
        // through.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");

            consumed = true;
        } else {

            Debug.inf(getClass().getName(), "onKeyUp");

            consumed = false;
        }

        return consumed;
    }

    /**
     * Builds two items with black text and a white stroke that turns gray when hovered. The
     * try-again item is added first, so it is node 0.
     */
    private void prepareMenu() {
        MenuHandler handler;
        Text text;
        Text text_hover;
        Typeface font = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

        // try again
        handler = new MenuHandler() {
            public void onUp() {onMenuTryAgain();}
            public void onDown() {}
            public void onMove() {}
        };

        text = new Text(Core.getString(R.string.menu_try_again), 0, 0, mMenuTextSize, Color.BLACK);
        text_hover = new Text(Core.getString(R.string.menu_try_again), 0, 0, mMenuTextSize, Color.GRAY);
        text.setTypeface(font);
        text.setStrokeEnable(true);
        text.setStrokeColor(Color.WHITE);
        text.setStrokeWidth(2);
        text_hover.setTypeface(font);
        text_hover.setStrokeEnable(true);
        text_hover.setStrokeColor(Color.WHITE);
        text_hover.setStrokeWidth(2);
        mMenu.addItem(new MenuItem(text, text_hover, text_hover, handler));



        // exit to menu
        handler = new MenuHandler() {
            public void onUp() {onMenuMainMenu();}
            public void onDown() {}
            public void onMove() {}
        };

        text = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.BLACK);
        text_hover = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.GRAY);
        text.setTypeface(font);
        text.setStrokeEnable(true);
        text.setStrokeColor(Color.WHITE);
        text.setStrokeWidth(2);
        text_hover.setTypeface(font);
        text_hover.setStrokeEnable(true);
        text_hover.setStrokeColor(Color.WHITE);
        text_hover.setStrokeWidth(2);
        mMenu.addItem(new MenuItem(text, text_hover, text_hover, handler));


        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0, 25 * Core.getScale());
    }

    private void onMenuTryAgain() {
        int ret = 0;
        Debug.inf(TAG, "Going to next level");

        GameManager.getInstance().restartLevel();


        ret = Core.popState();
        if (ret != 0) {
            Debug.err(getClass().getName(), "Problem with poping the state!");
        }
    }

    /**
     * Replaces this state instead of popping it, so the way back leads to the main menu rather
     * than the level.
     */
    private void onMenuMainMenu() {
        int ret = 0;
        ret = Core.changeState(new StateMainMenu());
        if (ret != 0) {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }

    private void prepareText() {
        Typeface font = Renderer.loadTtfFont("menu.ttf");
        int x;
        int y;

        x = 0;
        // y starts at the top of the centered menu block plus its vertical offset, then moves up
        // by one help line and two spaces; at a scale of 1 that is 25 + 5 + 10 = 40 px above the
        // menu. The band's top sits a further mMenuTextSize above y. Its height comes from node
        // 0's y minus two spaces, twice node 1's height and the offset.
        y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int)mMenu.getOffsetY();
        y -= (mHelpTextSize + mHelpTextSpace) * 1 + mHelpTextSpace * 2;
        mRect = new Rectangle(x, y - mMenuTextSize, Renderer.getWidth(), (int)mMenu.getNodes().get(0).getCoordsY() - mHelpTextSpace * 2 - mMenu.getNodes().get(1).getHeight() * 2 - (int)mMenu.getOffsetY());
        mRect.setColor(Color.BLACK);
        mRect.setAlpha(100);

        mText1 = new Text("Level failed", x, y, mHelpTextSize + (int)(10 * Core.getScale()), Color.WHITE);
        mText1.setTypeface(font);
        // The text is first built at x = 0 only so its width can be measured, then it is centered
        // horizontally.
        x = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(x, y);
    }

    /**
     * The band is drawn before the text so the text sits on top; onRender calls this before the
     * menu, so the menu draws over both.
     */
    private void drawHelp() {

        mRect.render();
        mText1.render();

    }

}
