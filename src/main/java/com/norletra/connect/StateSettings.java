/*
 * A settings screen game state that shows a centered menu with a difficulty toggle, a background
 * toggle and a back item under a "Settings" title. onInit loads GameConfig, builds the menu from
 * it and starts a staggered slide-in, and onUpdate and onRender hand each frame to the menu. A
 * release on a toggle cycles its value, saves it to GameConfig and swaps the item at that toggle's
 * fixed menu slot for a prebuilt item that shows the new value. The back item and the BACK key
 * both start a slide-out, and a listener on the last item's position modifier pops the state when
 * that finishes. Touches and BACK are swallowed while menu modifiers are running.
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
import java.util.Vector;

public class StateSettings extends GameState {
    /**
     * Unscaled vertical gap between menu items; prepareMenu multiplies it by Core.getScale().
     */
    private static final int MENU_BTN_SPACE = 25;
    /**
     * Menu slots of the two toggles, matching the order in which prepareMenu adds them;
     * replaceItem in the change handlers depends on that order staying the same.
     */
    private static final int DEF_MENU_POS_DIFF = 0;
    private static final int DEF_MENU_POS_BKG = 1;

    private Menu mMenu;
    private Text mMenuTitle;
    /**
     * Prebuilt items, one for each value. Only one item from each group is in the menu at a time,
     * and the others wait to be swapped in by replaceItem.
     */
    private MenuItem mMenuItemDiffLevel0;
    private MenuItem mMenuItemDiffLevel1;
    private MenuItem mMenuItemBkgBlue;
    private MenuItem mMenuItemBkgGreen;
    private MenuItem mMenuItemBkgRed;
    private MenuItem mMenuItemBkgYellow;
    private MenuItem mMenuItemBkgWhite;
    private MenuItem mMenuItemBkgOff;

    /**
     * Local copy of the GameConfig difficulty, read in prepareMenu and advanced in
     * onMenuDiffChange.
     */
    private int mCurrentDifficulty;

    private int mMenuTitleSize;
    private int mMenuOptionSize;
    private int mMenuTextSize;



    public int onInit() {
        super.onInit();

        // Sizes are scaled for the screen and truncated by the cast; for example, a scale of 1.5
        // gives a title size of 45.
        mMenuTitleSize = (int)(30 * Core.getScale());
        mMenuOptionSize = (int)(GameConfig.DEF_MENU_OPTION_SIZE * Core.getScale());
        mMenuTextSize = (int)(GameConfig.DEF_MENU_TEXT_SIZE * Core.getScale());

        // Has to run before prepareMenu, which reads the stored difficulty and background type to
        // choose which items to show.
        GameConfig.getInstance().load();

        Core.showAd();
        prepareMenu();

        // Runs after prepareMenu so that the menu nodes and the title exist; their current
        // coordinates become the end points of the animation.
        initInAnimation();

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

        mMenu.update();

        return 0;
    }

    public int onRender() {
        mMenu.render();

        return 0;
    }

    public boolean onTouchEvent(InputEvent event) {
        boolean consumed = false;

        // While the in or out animation is still running, touches are consumed without reaching
        // the items, so nothing can be pressed mid-slide.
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

        // Ignored while modifiers run, as touches are: a second out animation would add another
        // pop listener and pop the state twice.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK && !mMenu.areModifiersActive()) {
            onMenuBack();

            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean onKeyUp(InputEvent msg) {
        boolean consumed = false;

        // BACK is handled on key down, so its key up is always swallowed; any other key up is left
        // unconsumed.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");

            consumed = true;
        } else {

            Debug.inf(getClass().getName(), "onKeyUp");

            consumed = false;
        }

        return consumed;
    }

    private void prepareMenu() {
        MenuHandler handler;
        Text text;
        Text text_hover;
        // A single typeface is loaded here and shared by every item text.
        Typeface font = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

            // add difficulty level item
            handler = new MenuHandler() {
                // Both difficulty items share this handler, so a release on whichever one is shown
                // cycles the difficulty.
                public void onUp() {onMenuDiffChange();}
                public void onDown() {}
                public void onMove() {}
            };

            text = new Text(Core.getString(R.string.menu_mode_easy), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_mode_easy), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            // Each item gets its own pair of Text objects: white when idle and green for the other
            // two states.
            mMenuItemDiffLevel0 = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_mode_normal), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_mode_normal), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemDiffLevel1 = new MenuItem(text, text_hover, text_hover, handler);

            // Any stored value other than EASY or NORMAL shows the easy item, but
            // mCurrentDifficulty keeps the raw value until onMenuDiffChange wraps it.
            mCurrentDifficulty = GameConfig.getInstance().getDifficulty();

            MenuItem diffItem = null;
            switch (mCurrentDifficulty) {
                case GameConfig.DEF_DIFFICULTY_EASY:
                    diffItem = mMenuItemDiffLevel0;
                    break;

                case GameConfig.DEF_DIFFICULTY_NORMAL:
                    diffItem = mMenuItemDiffLevel1;
                    break;

                default:
                    diffItem = mMenuItemDiffLevel0;
                    break;
            }
            // Added first, so it sits at slot DEF_MENU_POS_DIFF.
            mMenu.addItem(diffItem);




            // add bkg item
            handler = new MenuHandler() {
                // Shared in the same way by all six background items.
                public void onUp() {onMenuBkgChange();}
                public void onDown() {}
                public void onMove() {}
            };

            text = new Text(Core.getString(R.string.menu_bkg_off), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_off), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            // The items are built in the order off, red, green, blue, yellow, white, which matches
            // types 0 to 5 in getBkgItem.
            mMenuItemBkgOff = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_bkg_red), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_red), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemBkgRed = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_bkg_green), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_green), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemBkgGreen = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_bkg_blue), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_blue), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemBkgBlue = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_bkg_yellow), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_yellow), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemBkgYellow = new MenuItem(text, text_hover, text_hover, handler);

            text = new Text(Core.getString(R.string.menu_bkg_white), 0, 0, mMenuOptionSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_bkg_white), 0, 0, mMenuOptionSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            mMenuItemBkgWhite = new MenuItem(text, text_hover, text_hover, handler);

            // Added second, at slot DEF_MENU_POS_BKG.
            MenuItem bkgItem = getBkgItem(GameConfig.getInstance().getBkgType());
            mMenu.addItem(bkgItem);




            // add back button
            handler = new MenuHandler() {
                public void onUp() {onMenuBack();}
                public void onDown() {}
                public void onMove() {}
            };

            // The back item uses the smaller text size mMenuTextSize instead of the option size.
            text = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, Color.WHITE);
            text_hover = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, Color.GREEN);
            text.setTypeface(font);
            text.setStrokeEnable(false);
            text.setStrokeColor(Color.WHITE);
            text.setStrokeWidth(2);
            text_hover.setTypeface(font);
            text_hover.setStrokeEnable(false);
            text_hover.setStrokeColor(Color.WHITE);
            text_hover.setStrokeWidth(2);
            // Added third; it is never replaced, so no field keeps it.
            mMenu.addItem(new MenuItem(text, text_hover, text_hover, handler));







        // add a title
            mMenuTitle = new Text("Settings", 0, 0, mMenuTitleSize, Color.WHITE);
            mMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);
            mMenuTitle.setAlpha(180);
        mMenu.setTitle(mMenuTitle);

        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        // The item gap and the offsets are scaled the same way as the text sizes.
        mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0, 20 * Core.getScale());
        mMenu.setTitleOffset(0, 10 * Core.getScale());
    }

    /**
     * Maps background types 1 to 5 to red, green, blue, yellow and white; 0 and any other value,
     * such as 7 or -1, give the "off" item.
     */
    private MenuItem getBkgItem(int bkgType) {
        MenuItem ret = null;

        switch (bkgType) {
            case 1:
                ret = mMenuItemBkgRed;
                break;

            case 2:
                ret = mMenuItemBkgGreen;
                break;

            case 3:
                ret = mMenuItemBkgBlue;
                break;

            case 4:
                ret = mMenuItemBkgYellow;
                break;

            case 5:
                ret = mMenuItemBkgWhite;
                break;

            default:
                ret = mMenuItemBkgOff;
                break;
        }

        return ret;
    }

    /**
     * Steps the difficulty forward and wraps to EASY once it passes NORMAL. The new value is saved
     * before the shown item is swapped.
     */
    private void onMenuDiffChange() {
        MenuItem diffItem = null;


        ++mCurrentDifficulty;
        if (mCurrentDifficulty > GameConfig.DEF_DIFFICULTY_NORMAL) {
            mCurrentDifficulty = GameConfig.DEF_DIFFICULTY_EASY;
        }

        GameConfig.getInstance().setDifficulty(mCurrentDifficulty);

        switch (mCurrentDifficulty) {
            case GameConfig.DEF_DIFFICULTY_EASY:
                diffItem = mMenuItemDiffLevel0;
                break;

            case GameConfig.DEF_DIFFICULTY_NORMAL:
                diffItem = mMenuItemDiffLevel1;
                break;

            default:
                diffItem = null;
                break;
        }

        mMenu.replaceItem(DEF_MENU_POS_DIFF, diffItem);

    }

    /**
     * Reads the current type from GameConfig rather than from a field. It steps by one and wraps
     * after 5, so 3 (blue) becomes 4 (yellow) and 5 (white) becomes 0 (off).
     */
    private void onMenuBkgChange() {
        int bkgType = GameConfig.getInstance().getBkgType();

        // cycle through the backgrounds, wrapping back to "off"
        ++bkgType;
        if (bkgType > 5) {
            bkgType = 0;
        }

        GameConfig.getInstance().setBkgType(bkgType);
        // Applies the new background straight away, so the change shows behind the menu while it
        // is still open.
        Theme.setActiveBkg(bkgType);

        MenuItem item = getBkgItem(bkgType);
        // Swaps the item at the background slot so its label matches the saved type.
        mMenu.replaceItem(DEF_MENU_POS_BKG, item);
    }

    /**
     * Each menu node starts one width off the left edge at x = -width, fully transparent, then
     * slides to its laid-out position while fading in from 0 to 255 with quadratic ease-out. Start
     * times are staggered by DEF_ANIM_START_OFFSET per slot. The title drops in from y = -height,
     * starting at the first delay.
     */
    private void initInAnimation() {
        ModifierPosition modPos = null;
        long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        long duration = GameConfig.DEF_ANIM_DURATION;

        Vector<SceneNode> childs = mMenu.getNodes();
        Enumeration<SceneNode> e = childs.elements();
        while (e.hasMoreElements()) {

            SceneNode node = e.nextElement();
            if (node != null) {
                // Both points are taken before setCoordsX moves the node, so the end point keeps
                // the layout position.
                Vector3d begin = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
                Vector3d end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                node.setCoordsX(-node.getWidth());
                modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, begin, end, startTime, duration);
                node.addModifier(modPos);

                int a_begin = 0;
                int a_end = 255;
                node.setAlpha(a_begin);
                ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, a_begin, a_end, startTime, duration);
                node.addModifier(modAlpha);
            }

            // The start time advances even for null slots, so the delay follows the slot index;
            // for example, the third slot starts two offsets after the first.
            startTime += GameConfig.DEF_ANIM_START_OFFSET;
        }

        startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        Vector3d begin = new Vector3d(mMenuTitle.getCoordsX(), -mMenuTitle.getHeight(), 0);
        Vector3d end = new Vector3d(mMenuTitle.getCoordsX(), mMenuTitle.getCoordsY(), 0);
        mMenuTitle.setCoordsY(-mMenuTitle.getHeight());
        modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, begin, end, startTime, duration);
        mMenuTitle.addModifier(modPos);

        int a_begin = 0;
        int a_end = 255;
        mMenuTitle.setAlpha(a_begin);
        ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, a_begin, a_end, startTime, duration);
        mMenuTitle.addModifier(modAlpha);
    }

    /**
     * Mirror of initInAnimation: nodes slide right to the screen width with ease-in and fade from
     * 255 to 0, using the same stagger. The title rises to y = -height.
     */
    private void initOutAnimation() {
        ModifierPosition modPos = null;
        long startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        long duration = GameConfig.DEF_ANIM_DURATION;

        Vector<SceneNode> childs = mMenu.getNodes();
        Enumeration<SceneNode> e = childs.elements();
        while (e.hasMoreElements()) {

            SceneNode node = e.nextElement();
            if (node != null) {
                Vector3d begin = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                Vector3d end = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
                modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, begin, end, startTime, duration);
                node.addModifier(modPos);

                int a_begin = 255;
                int a_end = 0;
                node.setAlpha(a_begin);
                ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, a_begin, a_end, startTime, duration);
                node.addModifier(modAlpha);
            }

            startTime += GameConfig.DEF_ANIM_START_OFFSET;
        }

        // leave the state once the last item has moved out
        modPos.addListener(new onMenuBackListener());


        // The title restarts at the initial delay, so it leaves together with the first item
        // rather than after the last one.
        startTime = GameConfig.DEF_ANIM_MENU_DELAY;
        Vector3d begin = new Vector3d(mMenuTitle.getCoordsX(), mMenuTitle.getCoordsY(), 0);
        Vector3d end = new Vector3d(mMenuTitle.getCoordsX(), -mMenuTitle.getHeight(), 0);
        modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, begin, end, startTime, duration);
        mMenuTitle.addModifier(modPos);

        int a_begin = 255;
        int a_end = 0;
        mMenuTitle.setAlpha(a_begin);
        ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, a_begin, a_end, startTime, duration);
        mMenuTitle.addModifier(modAlpha);
    }

    /**
     * No pop happens here; onMenuBackListener pops once the out animation of the last item ends.
     */
    private void onMenuBack() {
        initOutAnimation();
    }

    /**
     * Attached only to the position modifier of the last node. A nonzero result from Core.popState
     * is only logged.
     */
    private class onMenuBackListener implements ModifierListener {
        public void onFinish() {
            int ret = Core.popState();
            if (ret != 0) {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }
        }
    };

}
