/*
 * Checks the game's rules: which check points a connection crosses, when a ground counts as fully
 * connected in each mode, that every stored level solves itself, how GameConfig splits saved
 * levels by difficulty, and that a ScrollPanel tells a tap from a drag. The three helpers build a
 * ground by hand. A test creates handles, joins them with connect and adds points, then calls
 * checkConnections before reading any result.
 */
package com.norletra.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletra.core.InputEvent;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector2d;

import org.junit.Test;

/** The game's rules that its screens rest on. */
public class RulesTest extends Host {
	private static Handle handle(GroundManager ground, int type, float x, float y) {
		Handle handle = new Handle(new Vector2d(x, y), type);
		ground.addHandle(handle);
		return handle;
	}

	/**
	 * The connection is registered on both end handles and on the ground. The normal-mode test
	 * shows what its last argument means.
	 */
	private static Connection connect(GroundManager ground, Handle a, Handle b, int points) {
		Connection conn = new Connection(a.mCenter, b.mCenter, 0, 0, points);
		a.addConnection(conn);
		b.addConnection(conn);
		ground.addConnection(conn);
		return conn;
	}

	private static CheckPoint point(GroundManager ground, float x, float y) {
		CheckPoint point = new CheckPoint(new Vector2d(x, y));
		ground.addCheckPoint(point);
		return point;
	}

	@Test
	public void checkConnectionsCrossesPointsOnTheSegmentsOnly() {
		GroundManager ground = new GroundManager(0);
		connect(ground, handle(ground, 0, 100, 100), handle(ground, 0, 300, 300), 1);
		connect(ground, handle(ground, 0, 100, 400), handle(ground, 0, 100, 600), 1);
		connect(ground, handle(ground, 0, 400, 700), handle(ground, 0, 200, 700), 1);
		// sloped lies about 7.1 off the line y = x (|205 - 195| / √2), vertical lies 5 off its
		// line and horizontal 8 off its line. besideTheLine is about 17.7 off (25 / √2), and
		// pastTheEnd lies on the line but beyond the end at 300, 300. The asserts hold only for a
		// reach between 8 and 17.7 that stops at the end points.
		CheckPoint sloped = point(ground, 205, 195);
		CheckPoint vertical = point(ground, 105, 500);
		CheckPoint horizontal = point(ground, 300, 708);
		CheckPoint pastTheEnd = point(ground, 340, 340);
		CheckPoint besideTheLine = point(ground, 200, 225);
		ground.checkConnections();
		assertTrue(sloped.isCrossed());
		assertTrue(vertical.isCrossed());
		assertTrue(horizontal.isCrossed());
		assertFalse(pastTheEnd.isCrossed());
		assertFalse(besideTheLine.isCrossed());
	}

	@Test
	public void normalModeAlsoNeedsEachHandlesExactCount() {
		// Mode 0 passes with one point on a-b, which was built with 2. Mode 1 fails until a second
		// point at 150, 100 gives a-b two points; b-c has one point for its 1.
		for (int mode = 0; mode <= 1; mode++) {
			GroundManager ground = new GroundManager(mode);
			Handle a = handle(ground, mode, 100, 100);
			Handle b = handle(ground, mode, 300, 100);
			Handle c = handle(ground, mode, 300, 300);
			connect(ground, a, b, 2);
			connect(ground, b, c, 1);
			point(ground, 200, 100);
			point(ground, 300, 200);
			ground.checkConnections();
			assertEquals(mode == 0, ground.areAllConnected());
			// A point lying on no connection makes both modes fail. It is then removed from the
			// ground's check point list before the next step.
			CheckPoint away = point(ground, 50, 700);
			ground.checkConnections();
			assertFalse(ground.areAllConnected());
			ground.getCheckPoints().removeNode(away);
			point(ground, 150, 100);
			ground.checkConnections();
			assertTrue(ground.areAllConnected());
		}
	}

	@Test
	public void everyLevelFileIsSolvedByItsStoredHandlesInBothModes() {
		create();
		for (int level = 1; level <= GameConfig.DEF_MAX_LEVELS; level++) {
			for (int mode = 0; mode <= 1; mode++) {
				GroundManager ground = new GroundManager(mode);
				ground.loadFromAssets(level);
				assertTrue(ground.getHandles().getSize() > 0);
				ground.checkConnections();
				assertTrue("level " + level, ground.areAllConnected());
				((Handle) ground.getHandles().getFirst()).setCenter(470, 790);
				ground.checkConnections();
				assertFalse("level " + level, ground.areAllConnected());
			}
		}
	}

	@Test
	public void gameConfigKeepsLevelsPerModeAndStoresOnlyEasyOrNormal() {
		create();
		GameConfig config = GameConfig.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("CONNECT_PREFS", Context.MODE_PRIVATE);
		// As the asserts show, setLastLevel(7) here writes both lastLevel and lastLevel_0, and
		// setMaxLevel writes the plain maxLevel.
		config.setLastLevel(7);
		config.setMaxLevel(9);
		assertEquals(7, prefs.getInt("lastLevel", 0));
		assertEquals(7, prefs.getInt("lastLevel_0", 0));
		assertEquals(9, prefs.getInt("maxLevel", 0));
		// Hard is not stored: asking for it leaves easy as the difficulty.
		config.setDifficulty(GameConfig.DEF_DIFFICULTY_HARD);
		assertEquals(GameConfig.DEF_DIFFICULTY_EASY, config.getDifficulty());
		config.setDifficulty(GameConfig.DEF_DIFFICULTY_NORMAL);
		assertEquals(GameConfig.DEF_DIFFICULTY_NORMAL, config.getDifficulty());
		// Normal mode has no saved last level yet, so it reads 1. Its max level of 4 goes to a key
		// other than maxLevel, which keeps 9, and switching back to easy reads 9 again.
		assertEquals(1, config.getLastLevel());
		config.setMaxLevel(4);
		assertEquals(4, config.getMaxLevel());
		assertEquals(9, prefs.getInt("maxLevel", 0));
		config.setDifficulty(GameConfig.DEF_DIFFICULTY_EASY);
		assertEquals(9, config.getMaxLevel());
	}

	@Test
	public void scrollPanelPassesATapToTheItemButNotADrag() {
		// An array, so the anonymous handler can count its calls.
		int[] ups = {0};
		ScrollPanel panel = new ScrollPanel(480, 800, 44, 54, 800);
		MenuHandler handler = new MenuHandler() {
			public void onUp() {
				ups[0]++;
			}

			public void onMove() {
			}

			public void onDown() {
			}
		};
		for (int i = 0; i < 10; i++) {
			MenuItem item = new MenuItem(new Rectangle(0, 0, 80, 80), null, null, handler);
			item.setCollisionBounds(0, 0, 80, 80);
			panel.addMenuItem(item);
		}
		// The tap aims at the centre of the first of the ten 80 by 80 items, where the panel
		// placed it, read from the panel's private mPanel menu.
		SceneNode first = ((com.norletra.core.Menu) field(panel, "mPanel")).getFirst();
		float x = first.getCoordsX() + 40;
		float y = first.getCoordsY() + 40;
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_DOWN, x, y));
		// A 5 pixel sideways move still ends as a tap and fires onUp once. A 20 pixel vertical
		// move turns the same gesture into a drag, and the count stays at 1.
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_MOVE, x + 5, y));
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_UP, x + 5, y));
		assertEquals(1, ups[0]);
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_DOWN, x, y));
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_MOVE, x, y + 20));
		panel.touchEvent(event(InputEvent.ACTION_TOUCH_UP, x, y + 20));
		assertEquals(1, ups[0]);
	}
}
