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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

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

	/** Starts MainActivity, reports the surface and waits for the main menu. */
	public Host start() {
		screen = new Screen();
		ShadowAlertDialog.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		screen.report();
		waitFor(() -> top() instanceof StateMainMenu);
		return this;
	}

	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Runs the main looper for ms milliseconds of real time while the game loop goes on. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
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

	@SuppressWarnings("unchecked")
	public static Vector<GameState> states() {
		try {
			Field field = Core.class.getDeclaredField("mStates");
			field.setAccessible(true);
			return (Vector<GameState>) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
