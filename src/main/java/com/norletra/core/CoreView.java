/*
 * Runs on the UI thread and only produces input; Core's loop thread consumes it, and the pool and
 * queue are the only link between the two.
 */
package com.norletra.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The game's surface. Touches and keys become pooled InputEvents queued for Core's game loop; keys
 * then go on to the activity as well.
 */
public class CoreView extends SurfaceView {
	private static final String TAG = CoreView.class.getSimpleName();
	
	public CoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Key events reach only a focused view, and focusable in touch mode keeps that focus after
		// the screen is touched.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty pool means all 64 events are queued or in use, so the touch is dropped rather
		// than allocated.
		InputEvent input = Core.mInputPool.poll();
		if (input == null) {
			Debug.warn(TAG, "Input lost due to empty pool");
		} else {
			input.useEvent(event);
			// Only touches are scaled by mInputScale; queueKey leaves key events unscaled.
			input.setX(input.getX() * Core.mInputScale);
			input.setY(input.getY() * Core.mInputScale);
			Core.mInputQueue.offer(input);
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		queueKey(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		queueKey(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
	
	private void queueKey(int keyCode, KeyEvent event) {
		InputEvent input = Core.mInputPool.poll();
		if (input == null) {
			Debug.warn(TAG, "Input lost due to empty pool");
		} else {
			input.useEvent(keyCode, event);
			Core.mInputQueue.offer(input);
		}
	}
}
