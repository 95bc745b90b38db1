package com.norletra.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norletra.core.Core;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for MainActivity under Robolectric, shared by the launcher (Play) and the tests:
 * a 480 x 800 portrait screen whose surface is a bitmap, touches and keys sent the way the window
 * sends them, and the main looper kept running while the game's own loop thread draws. Tests
 * and the launcher extend it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = Host.ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	/** Robolectric's SurfaceView holder gives no canvas; this one hands out the bitmap screen. */
	@Implements(SurfaceView.class)
	public static class ShadowScreen extends ShadowSurfaceView {
		@Implementation
		protected SurfaceHolder getHolder() {
			return screen;
		}
	}

	/** A surface backed by a bitmap: each posted frame is copied to the front bitmap. */
	public static class Screen implements SurfaceHolder {
		private final List<Callback> mCallbacks = new ArrayList<Callback>();
		private final Bitmap mBack = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		private final Bitmap mFront = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		private volatile int mFrames = 0;

		public void addCallback(Callback callback) {
			mCallbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Canvas lockCanvas() {
			return new Canvas(mBack);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(mFront).drawBitmap(mBack, 0, 0, null);
			mFrames++;
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		public Surface getSurface() {
			return null;
		}

		public synchronized Bitmap frame() {
			return mFront.copy(Bitmap.Config.ARGB_8888, false);
		}

		void report() {
			for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
			}
		}
	}

	static Screen screen;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** Only creates MainActivity, which sets up the engine; the surface is not reported yet. */
	public Host create() {
		screen = new Screen();
		ShadowAlertDialog.reset();
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		return this;
	}

	/** Starts MainActivity, reports the surface and waits for the main menu. */
	public Host start() {
		create();
		controller.start().postCreate(null).resume().visible();
		screen.report();
		waitFor(() -> top() instanceof StateMainMenu);
		return this;
	}

	/** Ends MainActivity, and with it the engine, after each test. */
	@After
	public void stop() {
		if (controller != null) {
			if (activity.getWindow().getDecorView().isAttachedToWindow()) {
				controller.pause().stop();
			}
			controller.destroy();
			controller = null;
		}
	}

	/** Runs the main looper for ms milliseconds of real time while the game loop goes on. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for two frames drawn after this call. */
	public void frames() {
		int frames = screen.mFrames + 2;
		waitFor(() -> screen.mFrames >= frames);
	}

	public void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting; top state: " + top());
			}
			idle(10);
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	/** Down, a move every frame in ten steps, then up. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			idle(30);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		idle(30);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames();
	}

	public void key(int keyCode) {
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle(30);
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames();
	}

	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks a button of the open dialog (yes or no), or its list item n. */
	public void dialog(String which) {
		AlertDialog dialog = dialog();
		if (which.equals("yes")) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else if (which.equals("no")) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		} else {
			shadowOf(dialog).clickOnItem(Integer.parseInt(which));
		}
		idle(50);
		frames();
	}

	public Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	public Bitmap frame() {
		return screen.frame();
	}

	public void shot(String name) throws IOException {
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The state on top of Core's stack. */
	public static GameState top() {
		Vector<GameState> states = states();
		synchronized (Core.getLock()) {
			return states.isEmpty() ? null : states.lastElement();
		}
	}

	public static Vector<GameState> states() {
		return field(Core.class, "mStates");
	}

	/** A private field of an object, or a static one of a class, as the game holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("No field " + name);
	}

	/**
	 * Taps the middle of a menu item: a text stands on its baseline, an image hangs from its top.
	 * Measuring text uses the Renderer's Paint, so under the lock.
	 */
	public void tap(SceneNode node) {
		float x, y;
		synchronized (Core.getLock()) {
			boolean text = ((MenuItem) node).getNodeUp() instanceof Text;
			x = node.getCoordsX() + node.getWidth() / 2;
			y = node.getCoordsY() + (text ? -node.getHeight() / 2 : node.getHeight() / 2);
		}
		tap(x, y);
	}

	/** Waits for the end of the top state's menu animation, which holds its input. */
	public Menu still() {
		Menu menu = field(top(), "mMenu");
		waitFor(() -> !menu.areModifiersActive());
		return menu;
	}

	public void tapMenu(int n) {
		tap(still().getNodes().get(n));
	}

	public void waitForTop(Class<? extends GameState> state) {
		waitFor(() -> state.isInstance(top()));
	}

	/** From the main menu through the level list to the given level, as a player does. */
	public void play(int level) {
		tapMenu(0);
		waitForTop(StateChooseLevel.class);
		Menu tiles = field(field(top(), "mScrollPanel"), "mPanel");
		tap(tiles.getNodes().get(level - 1));
		waitForBoard();
	}

	/**
	 * Waits for a board, scattered anew should chance have left it solved, or left a handle that
	 * solve() cannot grab: a solved board ends only after its check points' pulse, so there is
	 * time to see it.
	 */
	public void waitForBoard() {
		waitForTop(StatePlay.class);
		synchronized (Core.getLock()) {
			GroundManager ground = field(GameManager.getInstance(), "mGroundManager");
			Vector<SceneNode> stored = stored();
			while (ground.checkConnections() && ground.areAllConnected() || grips(stored) == null) {
				GameManager.getInstance().restartLevel();
			}
		}
	}

	public static int level() {
		return field(GameManager.getInstance(), "mCurrentLevelId");
	}

	public static Vector<SceneNode> handles() {
		GroundManager ground = field(GameManager.getInstance(), "mGroundManager");
		return ground.getHandles().getNodes();
	}

	/** The handles at their places in the current level's file. */
	public static Vector<SceneNode> stored() {
		GroundManager stored = new GroundManager(0);
		stored.loadFromAssets(level());
		return stored.getHandles().getNodes();
	}

	/** Drags every handle, in order, to its place in the level file. */
	public void solve() {
		Vector<SceneNode> stored;
		int[][] grips;
		synchronized (Core.getLock()) {
			stored = stored();
			grips = grips(stored);
		}
		Vector<SceneNode> handles = handles();
		for (int i = 0; i < handles.size(); i++) {
			Handle handle = (Handle) handles.get(i);
			Vector2d to = ((Handle) stored.get(i)).mCenter;
			float x = handle.mCenter.x + grips[i][0];
			float y = handle.mCenter.y + grips[i][1];
			drag(x, y, to.x + grips[i][0], to.y + grips[i][1]);
		}
	}

	/**
	 * Where each handle can be grabbed once those before it stand in their places, below the top
	 * bar: the game grabs the first handle hit. Null when one cannot be.
	 */
	private static int[][] grips(Vector<SceneNode> placed) {
		Vector<SceneNode> handles = handles();
		int[][] grips = new int[handles.size()][];
		for (int i = 0; i < grips.length; i++) {
			Vector2d at = ((Handle) handles.get(i)).mCenter;
			for (int dy = -24; dy <= 24 && grips[i] == null; dy += 8) {
				for (int dx = -24; dx <= 24 && grips[i] == null; dx += 8) {
					boolean free = at.y + dy > 56 && dx * dx + dy * dy < 28 * 28;
					for (SceneNode before : placed.subList(0, i)) {
						free &= !before.isCollisionPoint(at.x + dx, at.y + dy);
					}
					grips[i] = free ? new int[] {dx, dy} : null;
				}
			}
			if (grips[i] == null) {
				return null;
			}
		}
		return grips;
	}

	/** A touch as CoreView queues it. */
	public static InputEvent event(int action, float x, float y) {
		InputEvent event = new InputEvent();
		event.mEventType = InputEvent.EVENT_TYPE_TOUCH;
		event.mAction = action;
		event.mX = x;
		event.mY = y;
		return event;
	}
}
