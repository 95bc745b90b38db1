/*
 * Checks the engine: the order in which Core's state stack calls its states, that input reaches
 * only the top state and that a frame picks up a state pushed during it. It also covers how a Menu
 * routes touches and sizes itself, modifier timing, scene cleanup, texture caching and reference
 * counts, and several scene parts seen in rendered frames. Logged states append each callback to
 * the shared log, so a test can compare the exact sequence of calls. After start(), every change
 * to the state stack is made inside Core.getLock().
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.norletra.connect.Host;
import com.norletra.connect.R;
import com.norletra.connect.StateMainMenu;
import com.norletra.core.scene.Circle;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneManager;
import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.SpriteAnimated;
import com.norletra.core.scene.SpriteFramed;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;
import com.norletra.core.scene.Vector3d;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The engine's rules that the game rests on, and the parts the game does not use. */
public class EngineTest extends Host {
	private final List<String> log = new ArrayList<String>();

	/** Logs each callback; a touch or key is consumed. */
	private class Logged extends GameState {
		/**
		 * Prefix for each log entry, so the entries of several states can be told apart.
		 */
		private final String mName;

		Logged(String name) {
			mName = name;
		}

		public int onInit() {
			log.add(mName + ".init");
			return 0;
		}

		public int onTerm() {
			log.add(mName + ".term");
			return 0;
		}

		public int onPause() {
			log.add(mName + ".pause");
			return 0;
		}

		public int onResume() {
			log.add(mName + ".resume");
			return 0;
		}

		public boolean onTouchEvent(InputEvent event) {
			log.add(mName + ".touch");
			return true;
		}

		public boolean onKeyDown(InputEvent event) {
			log.add(mName + ".key");
			return true;
		}
	}

	@Test
	public void theStateStackCallsItsStatesInOrder() {
		// Trace: a starts. Pushing b pauses a, and popping b ends b and resumes a. Pushing c
		// pauses a again. changeState then ends c and a, top first, before starting d, so it
		// clears the whole stack. Popping d returns 0, and a pop on the empty stack returns a
		// non-zero code.
		Core.changeState(new Logged("a"));
		Core.pushState(new Logged("b"));
		Core.popState();
		Core.pushState(new Logged("c"));
		Core.changeState(new Logged("d"));
		assertEquals(0, Core.popState());
		assertNotEquals(0, Core.popState());
		assertEquals(List.of("a.init", "a.pause", "b.init", "b.term", "a.resume", "a.pause", "c.init",
				"c.term", "a.term", "d.init", "d.term"), log);
	}

	@Test
	public void inputGoesToTheTopStateOnlyAndTheFrameFollowsAStackChangedMidFrame() {
		start();
		synchronized (Core.getLock()) {
			Core.pushState(new Logged("top"));
		}
		// The tap logs two touches, one for each event it sends. The back key is consumed, so the
		// stack still holds both states, with the main menu at the bottom.
		tap(240, 345);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(List.of("top.init", "top.touch", "top.touch", "top.key"), log);
		assertEquals(2, states().size());
		assertTrue(states().get(0) instanceof StateMainMenu);
		synchronized (Core.getLock()) {
			Core.changeState(new GameState() {
				public int onUpdate() {
					// Pushes only while it is alone, so later frames do not push again.
					if (states().size() == 1) {
						log.add("pusher.update");
						pushState(new GameState() {
							public int onUpdate() {
								log.add("pushed.update");
								return 0;
							}
						});
					}
					return 0;
				}

				public int onRender() {
					log.add("render");
					return 0;
				}
			});
			// changeState ends the Logged state, which logs top.term, so the log is cleared here
			// to leave only the frame's entries.
			log.clear();
		}
		frames();
		// The state pushed during the update is updated in the same frame, before the render. Only
		// the first three entries are compared.
		assertEquals(List.of("pusher.update", "pushed.update", "render"), log.subList(0, 3));
	}

	@Test
	public void menuTouchesGoToTheLastVisibleEnabledItemAndUpOnlyAfterDown() {
		List<String> fired = new ArrayList<String>();
		Menu menu = new Menu();
		menu.setPositionType(Menu.POSITION_CUSTOM);
		MenuItem[] items = new MenuItem[3];
		for (int i = 0; i < 3; i++) {
			String name = "item" + i;
			items[i] = new MenuItem(new Rectangle(0, 0, 100, 100), null, null, new MenuHandler() {
				public void onUp() {
					fired.add(name);
				}

				public void onMove() {
				}

				public void onDown() {
				}
			});
			menu.addItem(items[i]);
		}
		// An up with no down before it fires nothing.
		menu.onTouchEvent(event(InputEvent.ACTION_TOUCH_UP, 50, 50));
		assertEquals(List.of(), fired);
		// All three items cover the same square, so the first down and up fire item2, the last
		// added. With item2 hidden and item1 disabled, the next tap reaches item0.
		menu.onTouchEvent(event(InputEvent.ACTION_TOUCH_DOWN, 50, 50));
		menu.onTouchEvent(event(InputEvent.ACTION_TOUCH_UP, 50, 50));
		items[2].hide();
		items[1].disable();
		menu.onTouchEvent(event(InputEvent.ACTION_TOUCH_DOWN, 50, 50));
		menu.onTouchEvent(event(InputEvent.ACTION_TOUCH_UP, 50, 50));
		assertEquals(List.of("item2", "item0"), fired);
	}

	@Test
	public void aHorizontalMenuIsAsHighAsItsTitleGapAndRowAndAnItemWithoutAnUpNodeDrawsNothing() {
		Menu menu = new Menu();
		menu.setShapeType(Menu.SHAPE_HORIZONTAL);
		menu.setTitle(new Rectangle(0, 0, 100, 40));
		menu.addItem(new MenuItem(new Rectangle(0, 0, 50, 30), null, null, null));
		menu.addItem(new MenuItem(new Rectangle(0, 0, 50, 30), null, null, null));
		// The two items sit in one row 30 high, so the height is the title's 40 plus the title
		// offset plus 30. An item whose first node is null still renders and returns SUCCESS.
		assertEquals(40 + (int) menu.getTitleOffsetY() + 30, menu.getMenuHeight());
		assertEquals(RetCode.SUCCESS, new MenuItem(null, new Rectangle(0, 0, 50, 30), null, null).render());
	}

	@Test
	public void anInterpolatorWaitsItsDelayEndsOnItsValueAndTellsItsListenerOnce() throws Exception {
		create();
		int[] finished = {0};
		Rectangle node = new Rectangle(0, 0, 10, 10);
		node.setAlpha(50);
		Core.getTimer().update();
		// The alpha is still 50 just after the modifier is added, strictly between 0 and 200 after
		// 300 ms, and exactly 200 after another 300 ms.
		ModifierAlpha fade = new ModifierAlpha(AnimationType.LINEAR, 0, 200, 200, 300);
		fade.addListener(() -> finished[0]++);
		node.addModifier(fade);
		// Each node.update follows a Core timer update, and the test sleeps in real time between
		// them.
		Core.getTimer().update();
		node.update();
		assertEquals(50, node.getAlpha());
		Thread.sleep(300);
		Core.getTimer().update();
		node.update();
		assertTrue(node.getAlpha() > 0 && node.getAlpha() < 200);
		assertTrue(node.areModifiersActive());
		Thread.sleep(300);
		Core.getTimer().update();
		node.update();
		// A second update after the end checks that the listener still ran only once and that the
		// node reports no active modifier.
		node.update();
		assertEquals(200, node.getAlpha());
		assertEquals(false, node.areModifiersActive());
		assertEquals(1, finished[0]);
	}

	@Test
	public void sceneUpdateDropsFinishedNodes() {
		int[] told = {0};
		Scene scene = new Scene();
		Rectangle kept = new Rectangle(0, 0, 10, 10);
		Rectangle done = new Rectangle(0, 0, 10, 10);
		scene.addNode(kept);
		scene.addNode(done);
		done.setActionCallback((node, action) -> told[0]++);
		// The finished node is removed on the next scene update, and its action callback runs
		// once.
		done.setFinish(true);
		scene.update();
		assertEquals(1, scene.getSize());
		assertSame(kept, scene.getFirst());
		assertEquals(1, told[0]);
		// Two moves of 0.6 give a left of 1. Rounding each move would give 2 and truncating each
		// would give 0, so the fractional position is kept between calls and 1.2 ends as 1.
		kept.updateCoordsXY(0.6f, 0);
		kept.updateCoordsXY(0.6f, 0);
		assertEquals(1, kept.getBounds().left);
	}

	@Test
	public void textureManagerCachesTexturesAndCountsTheirUsers() {
		create();
		Texture icon = TextureManager.load(R.drawable.icon);
		// load returns the cached texture and counts each caller, giving 2. loadRaw bypasses the
		// cache, so each call gives a new texture with a count of 1.
		assertSame(icon, TextureManager.load(R.drawable.icon));
		assertEquals(2, icon.getHandler().getRefCount());
		Texture raw = TextureManager.loadRaw(R.drawable.icon);
		assertNotSame(raw, TextureManager.loadRaw(R.drawable.icon));
		assertEquals(1, raw.getHandler().getRefCount());
		// After setObsolete and gc, the old texture keeps one count and leaves the cache, so the
		// next load builds a new texture.
		icon.setObsolete();
		TextureManager.gc();
		assertEquals(1, icon.getHandler().getRefCount());
		Texture shared = TextureManager.load(R.drawable.icon);
		assertNotSame(icon, shared);
		assertSame(shared, TextureManager.load(R.drawable.icon));
		// One release of three loads keeps the texture cached. After the other two releases, a
		// fresh load must still give a texture as wide as the raw one.
		shared.release();
		assertSame(shared, TextureManager.load(R.drawable.icon));
		shared.release();
		shared.release();
		Texture again = TextureManager.load(R.drawable.icon);
		assertEquals(raw.getWidth(), again.getWidth());
		again.release();
		again.setObsolete();
		TextureManager.gc();
		// A texture built straight from a bitmap has that bitmap's width.
		assertEquals(raw.getWidth(), new Texture(raw.getBitmap()).getWidth());
	}

	@Test
	public void theEnginesOtherPartsDrawThroughTheRenderer() {
		start();
		// The particles and the Button are drawn by a pushed state's update and render. The other
		// parts are drawn through a scene registered with SceneManager.
		SceneParticleSystem particles = new SceneParticleSystem(400, 700);
		Button button = new Button(new Rect(20, 700, 120, 760), Color.BLUE, "OK", Color.WHITE);
		synchronized (Core.getLock()) {
			Scene scene = new Scene();
			Rectangle outline = new Rectangle(new Rect(20, 580, 100, 660), Color.BLUE);
			outline.setStyle(Paint.Style.STROKE);
			scene.addNode(outline);
			scene.addNode(new Circle(new Vector3d(60, 620, 0), 20, Color.YELLOW));
			scene.addNode(new SpriteAnimated(R.drawable.level_unlocked, 120, 580, 10, 2, Core.getTimer()));
			scene.addNode(new SpriteFramed(new int[] {R.drawable.level_locked, R.drawable.level_unlocked},
					220, 580, 10, 2, Core.getTimer()));
			TextButton textButton = new TextButton();
			textButton.init(new Text("GO"), new Sprite(R.drawable.btn_play_level_normal, 0, 0), new Vector2d());
			textButton.setCoordsXY(320, 600);
			scene.addNode(textButton);
			SceneManager.addScene(scene);
			Core.pushState(new GameState() {
				public int onUpdate() {
					particles.update();
					return 0;
				}

				public int onRender() {
					particles.render();
					button.render();
					return 0;
				}
			});
		}
		boolean framedLocked = false;
		boolean framedUnlocked = false;
		// Over 20 rounds, each fixed part must show its expected colour every time. The framed
		// sprite at 260, 620 must show each of its two frames at least once, and some white pixel
		// must appear in the particle area each round.
		for (int i = 0; i < 20; i++) {
			frames();
			Bitmap frame = frame();
			assertEquals(Color.YELLOW, frame.getPixel(60, 620));
			assertEquals(0xff1f5fbf, frame.getPixel(140, 620));
			assertEquals(0xff3c3c3c, frame.getPixel(325, 618));
			assertEquals(Color.BLUE, frame.getPixel(25, 705));
			framedLocked |= frame.getPixel(260, 620) == 0xffa8a8a8;
			framedUnlocked |= frame.getPixel(260, 620) == 0xff1f5fbf;
			assertTrue("particles still drawn", white(frame, 300, 580, 500, 800));
		}
		assertTrue(framedLocked && framedUnlocked);
	}

	@Test
	public void spritesOutliveAFailedImageAndATextButtonKeepsAPositiveFontSize() {
		start();
		// A layout resource is passed where an image is expected. The animated sprite gets a frame
		// width of 0, and its update and render still run, as does the framed sprite's update with
		// one such frame.
		SpriteAnimated animated = new SpriteAnimated(R.layout.norletra_layout, 0, 0, 10, 2, Core.getTimer());
		assertEquals(0, animated.getFrameWidth());
		animated.update();
		animated.render();
		SpriteFramed framed = new SpriteFramed(new int[] {R.drawable.level_locked, R.layout.norletra_layout},
				0, 0, 10, 2, Core.getTimer());
		framed.update();
		SpriteFramed loaded = new SpriteFramed(new int[] {R.drawable.level_locked}, 0, 0, 10, 1, Core.getTimer());
		// With a single frame, the frame width equals the texture's width.
		assertEquals(TextureManager.load(R.drawable.level_locked).getWidth(), loaded.getFrameWidth());
		TextButton button = new TextButton();
		button.init(new Text("Far too long a caption for so small a button to show it at any size at all"),
				new Sprite(R.drawable.btn_play_level_normal, 0, 0), new Vector2d());
		// The caption is far too long for the button, yet the font size stays above 0.
		assertTrue(button.getText().getSize() > 0);
	}

	@Test
	public void setupAtOnceRestartsTheParticlesFromTheSystemsOrigin() {
		SceneParticleSystem particles = new SceneParticleSystem(100, 100);
		// After an update, the system moves to 300, 400 and calls setupAtOnce again. The particle,
		// read from the private mParticles list, must start at the new origin.
		particles.setupAtOnce(1, false);
		particles.update();
		particles.setLocation(300, 400);
		particles.setupAtOnce(1, false);
		List<SceneParticle> list = field(particles, "mParticles");
		assertEquals(300, list.get(0).getLocation().x, 0);
		assertEquals(400, list.get(0).getLocation().y, 0);
	}

	/**
	 * Scans the half-open rectangle column by column and returns true at the first pure white
	 * pixel, or false if there is none.
	 */
	private static boolean white(Bitmap frame, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (frame.getPixel(x, y) == Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}
}
