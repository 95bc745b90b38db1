/*
 * End-to-end tests that play MainActivity through Host: taps, drags, keys and dialog clicks go in
 * through the window, then each test waits for Core's top state to change and checks states,
 * GameConfig values, reflected fields, started intents or pixels of the last posted frame. setUp
 * runs Host.start, so each test begins on the main menu with the game loop thread running.
 */
package com.norletra.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.norletra.core.Core;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

import org.junit.Before;
import org.junit.Test;

/** Each of the game's features, through MainActivity as a player uses it. */
public class GameTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	/**
	 * Compares red, green and blue only, each within 7 either way, and ignores alpha; for
	 * 0xffc62828, a red from 191 to 205 passes.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(String.format("expected %08x, got %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	private GameConfig config() {
		return GameConfig.getInstance();
	}

	@Test
	public void startShowsTheAnimatedMainMenu() {
		Menu menu = field(top(), "mMenu");
		Sprite title = field(top(), "mSprTitle");
		assertTrue(menu.areModifiersActive());
		// Items move while the modifiers run, so the pixel check waits for the animation to end
		// and then for two fresh frames.
		waitFor(() -> !menu.areModifiersActive());
		frames();
		assertEquals(5, menu.getSize());
		assertEquals("Start", ((Text) ((MenuItem) menu.getFirst()).getNodeUp()).getText());
		assertColor(0xffc62828, frame().getPixel((int) title.getCoordsX() + 30, (int) title.getCoordsY() + 50));
	}

	@Test
	public void levelListPlaysOnlyUnlockedTilesAndBackLeaves() {
		tapMenu(0);
		waitForTop(StateChooseLevel.class);
		Menu tiles = field(field(top(), "mScrollPanel"), "mPanel");
		assertEquals(50, tiles.getSize());
		// Index 1 is level 2; the tap is expected to do nothing, so the list must still be on top
		// after 300 ms.
		tap(tiles.getNodes().get(1));
		idle(300);
		assertTrue(top() instanceof StateChooseLevel);
		key(KeyEvent.KEYCODE_BACK);
		waitForTop(StateMainMenu.class);
		play(1);
		assertEquals(1, level());
	}

	@Test
	public void levelListScrollsWithAFlingStopsAtTheEndsAndPlaysTheLastLevel() {
		config().setMaxLevel(2);
		config().setLastLevel(2);
		tapMenu(0);
		waitForTop(StateChooseLevel.class);
		Menu tiles = field(field(top(), "mScrollPanel"), "mPanel");
		SceneNode first = tiles.getFirst();
		MenuItem last = (MenuItem) tiles.getLast();
		float top = first.getCoordsY();
		drag(240, 600, 240, 520);
		settle(first);
		// An 80-pixel drag must move the list more than 80 pixels, so the motion goes on after the
		// finger lifts.
		assertTrue(top - first.getCoordsY() > 80);
		drag(240, 700, 240, 200);
		settle(first);
		// A long drag up stops at the lower end, with the last tile's bottom exactly at the
		// screen's bottom.
		assertEquals(Host.HEIGHT, last.getCoordsY() + last.getHeight(), 0);
		float bottom = first.getCoordsY();
		drag(240, 700, 240, 720);
		settle(first);
		drag(240, 700, 240, 720);
		settle(first);
		// Two 20-pixel drags down from the lower end must leave the list strictly between its two
		// ends.
		assertTrue(first.getCoordsY() > bottom && first.getCoordsY() < top);
		drag(240, 200, 240, 700);
		settle(first);
		assertEquals(top, first.getCoordsY(), 0);
		// The top item opens the last level played, set to 2 above.
		tap(field(top(), "mTopMenuItem"));
		waitForBoard();
		assertEquals(2, level());
	}

	/**
	 * Returns once the node's y is the same before and after two new frames, so the list has come
	 * to rest.
	 */
	private void settle(SceneNode node) {
		float y;
		do {
			y = node.getCoordsY();
			frames();
		} while (y != node.getCoordsY());
	}

	@Test
	public void playingALevelInNormalModeEndsWhenEveryHandleHasItsCount() {
		config().setDifficulty(GameConfig.DEF_DIFFICULTY_NORMAL);
		play(1);
		assertEquals("Level: 1", ((Text) field(GameManager.getInstance(), "mTxtLevel")).getText());
		assertEquals("Normal", ((Text) field(GameManager.getInstance(), "mTxtDiff")).getText());
		GroundManager ground = field(GameManager.getInstance(), "mGroundManager");
		CheckPoint point = (CheckPoint) ground.getCheckPoints().getFirst();
		solve();
		waitForTop(StateNextLevel.class);
		assertTrue(lit(frame(), point));
	}

	/**
	 * Samples 17 pixels on a shallow diagonal through the centre, dy being dx / 2 in integer
	 * division, and counts the point lit if any is clearly green: green 120 with red 40 passes, as
	 * 120 > 80 and 120 > 2 * 40.
	 */
	private static boolean lit(Bitmap frame, CheckPoint point) {
		boolean lit = false;
		for (int dx = -8; dx <= 8; dx++) {
			int pixel = frame.getPixel((int) point.mCenter.x + dx, (int) point.mCenter.y + dx / 2);
			lit |= Color.green(pixel) > 2 * Color.red(pixel) && Color.green(pixel) > 80;
		}
		return lit;
	}

	@Test
	public void aCompletedLevelLeadsToTheNextOneOrTheMainMenu() {
		play(1);
		solve();
		waitForTop(StateNextLevel.class);
		assertEquals("Level completed", ((Text) field(top(), "mText2")).getText());
		tapMenu(0);
		waitForBoard();
		assertEquals(2, level());
		assertEquals(stored().size(), handles().size());
		assertEquals(2, config().getLastLevel());
		solve();
		waitForTop(StateNextLevel.class);
		// Back from the completed-level screen also leads to the next level; it is sent only after
		// the menu animation ends.
		still();
		key(KeyEvent.KEYCODE_BACK);
		waitForBoard();
		assertEquals(3, level());
		solve();
		waitForTop(StateNextLevel.class);
		tapMenu(1);
		waitForTop(StateMainMenu.class);
		assertEquals(3, config().getMaxLevel());
		config().setDifficulty(GameConfig.DEF_DIFFICULTY_NORMAL);
		// Max level reads 3 at the current difficulty but 1 after switching to normal, so it
		// depends on the difficulty.
		assertEquals(1, config().getMaxLevel());
	}

	@Test
	public void theLastLevelLeadsToAllLevelsCompleted() {
		config().setMaxLevel(50);
		config().setLastLevel(50);
		play(50);
		solve();
		waitForTop(StateLevelsDone.class);
		tapMenu(0);
		waitForTop(StateMainMenu.class);
	}

	@Test
	public void theGameMenuRestartsTheLevelOrLeaves() {
		play(1);
		Vector2d before = firstCenter();
		tap(field(GameManager.getInstance(), "mTopMenuItem"));
		// The top item's list dialog restarts on item 0, and the restart scatters the handles
		// anew, which moved() detects.
		assertEquals("Restart", shadowOf(dialog()).getItems()[0]);
		dialog("0");
		assertTrue(top() instanceof StatePlay);
		assertTrue(moved(before));
		key(KeyEvent.KEYCODE_MENU);
		dialog("1");
		waitForTop(StateMainMenu.class);
	}

	/** A copy of the first handle's centre, which moves with the handle. */
	private static Vector2d firstCenter() {
		Vector2d center = ((Handle) handles().get(0)).mCenter;
		return new Vector2d(center.x, center.y);
	}

	/**
	 * Exact float comparison: any change of the first handle's centre counts as moved.
	 */
	private static boolean moved(Vector2d before) {
		Vector2d now = ((Handle) handles().get(0)).mCenter;
		return now.x != before.x || now.y != before.y;
	}

	@Test
	public void backInTheGameAsksBeforeLeaving() {
		play(1);
		key(KeyEvent.KEYCODE_BACK);
		dialog("no");
		// Gives a wrong change of state time to take effect before the check.
		idle(200);
		assertTrue(top() instanceof StatePlay);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("main menu"));
		dialog("yes");
		waitForTop(StateMainMenu.class);
	}

	@Test
	public void settingsCycleAreSavedAndTheBackgroundChangesAtOnce() {
		tapMenu(1);
		waitForTop(StateSettings.class);
		// The first tap of item 0 gives normal, the second easy.
		tapMenu(0);
		assertEquals(GameConfig.DEF_DIFFICULTY_NORMAL, config().getDifficulty());
		tapMenu(0);
		assertEquals(GameConfig.DEF_DIFFICULTY_EASY, config().getDifficulty());
		tapMenu(1);
		assertEquals(2, config().getBkgType());
		frames();
		assertColor(0xff10461e, frame().getPixel(5, 795));
		View decor = activity.getWindow().getDecorView();
		// Holding Core's lock keeps frame() from draining input until all four key events are
		// queued, so both backs are handled in one frame's input step.
		synchronized (Core.getLock()) {
			for (int i = 0; i < 2; i++) {
				decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		}
		waitForTop(StateMainMenu.class);
		still();
		// After both backs, the main menu must be the only state on the stack.
		assertEquals(1, states().size());
		tapMenu(1);
		waitForTop(StateSettings.class);
		tapMenu(2);
		waitForTop(StateMainMenu.class);
	}

	@Test
	public void helpShowsNineLinesAndGoesBack() {
		tapMenu(4);
		waitForTop(StateHelp.class);
		assertEquals("Enjoy!", ((Text) field(top(), "mText9")).getText());
		tapMenu(0);
		waitForTop(StateMainMenu.class);
		tapMenu(4);
		waitForTop(StateHelp.class);
		still();
		key(KeyEvent.KEYCODE_BACK);
		waitForTop(StateMainMenu.class);
	}

	@Test
	public void homepageOpensTheGamesPage() {
		tapMenu(2);
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.norletra.connect", intent.getDataString());
	}

	@Test
	public void shareOffersAChooserWithTheShareText() {
		tapMenu(3);
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norletra.connect"));
	}

	@Test
	public void backOnTheMainMenuAsksBeforeQuitting() {
		key(KeyEvent.KEYCODE_BACK);
		dialog("no");
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		dialog("yes");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theTryAgainItemAndBackRestartTheLevelAndMainMenuLeaves() {
		play(1);
		Vector2d before = firstCenter();
		// pushState takes no lock itself while the loop thread walks the stack under this one, so
		// the test pushes only while holding it.
		synchronized (Core.getLock()) {
			Core.pushState(new StateTryAgain());
		}
		tapMenu(0);
		waitForBoard();
		assertEquals(1, level());
		assertTrue(moved(before));
		synchronized (Core.getLock()) {
			Core.pushState(new StateTryAgain());
		}
		// Taken after the push, so the back-key restart is compared with the board as it then
		// stood.
		before = firstCenter();
		key(KeyEvent.KEYCODE_BACK);
		waitForBoard();
		assertEquals(1, level());
		assertTrue(moved(before));
		synchronized (Core.getLock()) {
			Core.pushState(new StateTryAgain());
		}
		tapMenu(1);
		waitForTop(StateMainMenu.class);
	}
}
