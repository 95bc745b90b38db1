/*
 * Shows a help screen of nine centered white text lines above a single BACK menu button, fading
 * them in when the screen opens and out when it closes. onInit builds the menu first because
 * prepareHelp places the text block using the menu's height and vertical offset. It then attaches
 * fade and slide modifiers through initInAnimation. Each frame, onUpdate calls update on every
 * text and on the menu, and onRender draws the texts and then the menu. BACK, whether touched or
 * pressed as a key, starts initOutAnimation, and a listener on the button's exit movement pops
 * this state from Core when that movement finishes. Touch and back-key input do not reach the menu
 * while its modifiers are active.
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
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateHelp extends GameState {
    /**
     * Holds exactly one item, the BACK button, which both animation methods fetch as node 0 of the
     * menu.
     */
    private Menu mMenu;
    /**
     * mText1 to mText9 are the help lines from top to bottom. Each one is created in prepareHelp,
     * updated in onUpdate, drawn in drawHelp and faded in both animation methods, so adding or
     * removing a line means editing all five places.
     */
    private Text mText1;
    private Text mText2;
    private Text mText3;
    private Text mText4;
    private Text mText5;
    private Text mText6;
    private Text mText7;
    private Text mText8;
    private Text mText9;
    /**
     * DEF_MENU_TEXT_SIZE multiplied by the screen scale and truncated to an int; used for both the
     * normal and hover BACK texts.
     */
    private int mMenuTextSize;
    /**
     * Set in onInit before prepareHelp runs, because prepareHelp reads it and mHelpTextSpace to
     * space the lines; at scale 1.5 these become 24 and 7 (7.5 truncated).
     */
    private int mHelpTextSize;
    private int mHelpTextSpace;
    /**
     * Unscaled gap between menu items; prepareMenu multiplies it by Core.getScale() before passing
     * it to the menu.
     */
    private static final int MENU_BTN_SPACE = 25;

    @Override
    public int onInit() {
        super.onInit();
        Core.showAd();
        // The menu must exist before prepareHelp, which computes the top of the text block from
        // mMenu.getMenuHeight() and getOffsetY().
        prepareMenu();
        mHelpTextSize = (int) (16 * Core.getScale());
        mHelpTextSpace = (int) (5 * Core.getScale());
        prepareHelp();
        // Runs last because it needs every text object and the BACK item's laid-out coordinates,
        // which it captures as the end point of the slide-in.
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
        // Update is called on the texts before the menu; the same nine fields must stay in this
        // list or their modifiers are never advanced.
        mText1.update();
        mText2.update();
        mText3.update();
        mText4.update();
        mText5.update();
        mText6.update();
        mText7.update();
        mText8.update();
        mText9.update();
        mMenu.update();
        return 0;
    }

    @Override
    public int onRender() {
        // Texts are drawn first so the menu button is painted over them.
        drawHelp();
        mMenu.render();
        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent event) {
        boolean ret = true;

        // While the button's slide or fade modifiers run, the touch is reported as handled but
        // never reaches the menu. This means BACK cannot start a second exit animation while the
        // entry or exit animation is still playing.
        if (!mMenu.areModifiersActive()) {
            ret = mMenu.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(InputEvent msg) {
        boolean ret = false;

        // The back key is handled only when the menu is idle; during an animation it returns false
        // and nothing starts.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK && !mMenu.areModifiersActive()) {
            onMenuBack();
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(InputEvent msg) {
        boolean ret = false;
        // Key-up for BACK is always consumed, even mid-animation; every other key returns false.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");
            ret = true;
        } else {
            Debug.inf(getClass().getName(), "onKeyUp");
            ret = false;
        }

        return ret;
    }

    private void prepareMenu() {
        // The font is loaded from the menu.ttf asset each time this state initialises and is
        // shared by the normal and hover texts.
        Typeface typeface = Renderer.loadTtfFont("menu.ttf");
        mMenu = new Menu();

        // Only onUp does anything, routing through onMenuBack; onMove and onDown are deliberately
        // empty.
        MenuHandler handler = new MenuHandler() {
            @Override
            public void onUp() {
                onMenuBack();
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onDown() {
            }
        };

        // back button
        mMenuTextSize = (int) (GameConfig.DEF_MENU_TEXT_SIZE * Core.getScale());
        // The normal text is white and the hover text green; the same hover Text object is passed
        // as both the second and third MenuItem argument.
        Text normal = new Text("BACK", 0, 0, mMenuTextSize, Color.WHITE);
        Text hover = new Text("BACK", 0, 0, mMenuTextSize, Color.GREEN);
        normal.setTypeface(typeface);
        normal.setStrokeEnable(false);
        normal.setStrokeColor(Color.WHITE);
        normal.setStrokeWidth(2);
        hover.setTypeface(typeface);
        hover.setStrokeEnable(false);
        hover.setStrokeColor(Color.WHITE);
        hover.setStrokeWidth(2);
        mMenu.addItem(new MenuItem(normal, hover, hover, handler));
        // The menu is centred on screen and then offset by 120 scaled pixels on y, for example 240
        // at scale 2, leaving room above it for the help text.
        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0, 120 * Core.getScale());
    }

    private void prepareHelp() {
        int x = 0;
        // The block starts ten line-heights above the menu's top edge. For example, at scale 1
        // with a screen height of 800, a menu height of 40 and an offset of 120, this gives
        // (800-40)/2 + 120 - 21*10 = 290. The nine lines then sit at 290, 311 … 458, and with ten
        // heights reserved, one spare line of gap is left above the menu top at 500.
        int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY() -
                ((mHelpTextSize + mHelpTextSpace) * 10);

        mText1 = new Text("Touch and move around the red", x, y, mHelpTextSize, Color.WHITE);
        // The width is only known after the Text is built, so the constructor receives the
        // previous line's x as a placeholder. This is 0 for the first line, and the centred x then
        // replaces it through setCoordsXY.
        x = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(x, y);

        mText2 = new Text("handles to connect the grey dots.", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText2.getWidth()) / 2;
        // y is advanced by one line height plus spacing before the position is set, so each line
        // lands directly below the previous one.
        y += mHelpTextSize + mHelpTextSpace;
        mText2.setCoordsXY(x, y);

        mText3 = new Text("In easy mode you can connect dots", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText3.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText3.setCoordsXY(x, y);

        mText4 = new Text("in many ways. In normal mode every", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText4.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText4.setCoordsXY(x, y);

        mText5 = new Text("handle can connect only given number", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText5.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText5.setCoordsXY(x, y);

        mText6 = new Text("of dots. Next level is unlocked when", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText6.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText6.setCoordsXY(x, y);

        mText7 = new Text("the previous one is completed. Press", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText7.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText7.setCoordsXY(x, y);

        mText8 = new Text("MENU key to show the game menu.", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText8.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText8.setCoordsXY(x, y);

        mText9 = new Text("Enjoy!", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth() - mText9.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText9.setCoordsXY(x, y);
    }

    private void drawHelp() {
        mText1.render();
        mText2.render();
        mText3.render();
        mText4.render();
        mText5.render();
        mText6.render();
        mText7.render();
        mText8.render();
        mText9.render();
    }

    private void initInAnimation() {
        // Every text and the button share the same delay and duration, so the whole screen fades
        // in together.
        long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        long duration = GameConfig.DEF_ANIM_DURATION;

        {
            int startAlpha = 0;
            int endAlpha = 255;
            // Alpha is set to 0 immediately so the line stays invisible during the delay before
            // its modifier begins.
            mText1.setAlpha(startAlpha);
            ModifierAlpha modAlphaText1 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText1.addModifier(modAlphaText1);
        }

        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText2.setAlpha(startAlpha);
            ModifierAlpha modAlphaText2 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText2.addModifier(modAlphaText2);
        }

        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText3.setAlpha(startAlpha);
            ModifierAlpha modAlphaText3 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText3.addModifier(modAlphaText3);
        }
        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText4.setAlpha(startAlpha);
            ModifierAlpha modAlphaText4 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText4.addModifier(modAlphaText4);
        }

        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText5.setAlpha(startAlpha);
            ModifierAlpha modAlphaText5 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText5.addModifier(modAlphaText5);
        }
        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText6.setAlpha(startAlpha);
            ModifierAlpha modAlphaText6 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText6.addModifier(modAlphaText6);
        }
        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText7.setAlpha(startAlpha);
            ModifierAlpha modAlphaText7 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText7.addModifier(modAlphaText7);
        }

        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText8.setAlpha(startAlpha);
            ModifierAlpha modAlphaText8 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText8.addModifier(modAlphaText8);
        }

        {
            int startAlpha = 0;
            int endAlpha = 255;
            mText9.setAlpha(startAlpha);
            ModifierAlpha modAlphaText9 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText9.addModifier(modAlphaText9);
        }

        startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        MenuItem backItem = (MenuItem) mMenu.getNodes().get(0);
        // The button starts its slide at the bottom edge of the screen (y equals the renderer
        // height) and eases with QUADRATICOUT back to its laid-out position.
        Vector3d startVec = new Vector3d(backItem.getCoordsX(), Renderer.getHeight(), 0);
        Vector3d endVec = new Vector3d(backItem.getCoordsX(), backItem.getCoordsY(), 0);
        // This has to come after endVec is built; reading getCoordsY() after this line would make
        // the slide end off-screen.
        backItem.setCoordsY(Renderer.getHeight());
        ModifierPosition modPos = new ModifierPosition(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                startVec, endVec, startTime, duration);
        backItem.addModifier(modPos);

        {
            int startAlpha = 0;
            int endAlpha = 255;
            backItem.setAlpha(startAlpha);
            ModifierAlpha modAlphaNode = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            backItem.addModifier(modAlphaNode);
        }
    }


    private void initOutAnimation() {
        // Mirrors initInAnimation: each element starts at alpha 255 and fades to 0 with the same
        // delay and duration.
        long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        long duration = GameConfig.DEF_ANIM_DURATION;

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText1.setAlpha(startAlpha);
            ModifierAlpha modAlphaText1 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText1.addModifier(modAlphaText1);
        }

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText2.setAlpha(startAlpha);
            ModifierAlpha modAlphaText2 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText2.addModifier(modAlphaText2);
        }

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText3.setAlpha(startAlpha);
            ModifierAlpha modAlphaText3 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText3.addModifier(modAlphaText3);
        }
        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText4.setAlpha(startAlpha);
            ModifierAlpha modAlphaText4 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText4.addModifier(modAlphaText4);
        }

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText5.setAlpha(startAlpha);
            ModifierAlpha modAlphaText5 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText5.addModifier(modAlphaText5);
        }
        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText6.setAlpha(startAlpha);
            ModifierAlpha modAlphaText6 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText6.addModifier(modAlphaText6);
        }
        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText7.setAlpha(startAlpha);
            ModifierAlpha modAlphaText7 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText7.addModifier(modAlphaText7);
        }

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText8.setAlpha(startAlpha);
            ModifierAlpha modAlphaText8 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText8.addModifier(modAlphaText8);
        }

        {
            int startAlpha = 255;
            int endAlpha = 0;
            mText9.setAlpha(startAlpha);
            ModifierAlpha modAlphaText9 = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.LINEAR,
                    startAlpha, endAlpha, startTime, duration);
            mText9.addModifier(modAlphaText9);
        }

        // animate menu btn out from screen
        startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        MenuItem backItem = (MenuItem) mMenu.getNodes().get(0);
        // The start point is read from the button's current coordinates and the end point is the
        // bottom edge, with QUADRATICIN easing so it accelerates off-screen.
        Vector3d startVec = new Vector3d(backItem.getCoordsX(),
                backItem.getCoordsY(), 0);
        Vector3d endVec = new Vector3d(backItem.getCoordsX(),
                Renderer.getHeight(), 0);

        ModifierPosition modPos = new ModifierPosition(
                ModifierInterpolator.AnimationType.QUADRATICIN,
                startVec, endVec, startTime, duration);
        backItem.addModifier(modPos);
        // Only the position modifier carries the listener. Because the text fades and the button
        // fade use the same start and duration, leaving the screen is tied to the end of this
        // slide.
        modPos.addListener(new onMenuBackListener());

        {
            int startAlpha = 255;
            int endAlpha = 0;
            // The button's alpha fade uses QUADRATICOUT, unlike the LINEAR text fades, while
            // sharing their timing.
            backItem.setAlpha(startAlpha);
            ModifierAlpha modAlphaNode = new ModifierAlpha(
                    ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, startTime, duration);
            backItem.addModifier(modAlphaNode);
        }
    }

    /**
     * Both the touch handler's onUp and the back key route here; this method only starts the exit
     * animation, and the actual state pop happens later in onMenuBackListener.
     */
    private void onMenuBack() {
        initOutAnimation();
    }

    /**
     * Attached in initOutAnimation to the BACK button's exit slide; onFinish removes this help
     * state from Core's state stack.
     */
    private class onMenuBackListener implements ModifierListener {
        public void onFinish() {
            int ret = Core.popState();
            // A non-zero result from Core.popState is only logged; nothing retries, so this state
            // stays current.
            if (ret != 0) {
                Debug.err(this.getClass().getName(), "Problem with poping the state!");
            }
        }
    }
}
