/*
 * Reusable input record that is filled from an Android KeyEvent or MotionEvent, or copied from
 * another record, translating Android actions into its own key and touch codes. Records built with
 * a queue can be handed back with returnToPool, which offers them to that queue without blocking.
 */
package com.norletra.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

public class InputEvent {
	// flags!
	public static final byte EVENT_TYPE_KEY = 1;
	public static final byte EVENT_TYPE_TOUCH = 2;
	
	/**
	 * Key and touch actions share one numbering; 0 marks an action the useEvent methods do not
	 * map.
	 */
	public static final int ACTION_KEY_DOWN = 1;
	public static final int ACTION_KEY_UP = 2;
	public static final int ACTION_TOUCH_DOWN = 3;
	public static final int ACTION_TOUCH_MOVE = 4;
	public static final int ACTION_TOUCH_UP = 5;	
	
	/**
	 * Set only by the one-argument constructor; returnToPool offers the record to this queue.
	 */
	public ArrayBlockingQueue<InputEvent> mPool;
	public byte mEventType;
	public long mTime;
	public int mAction;
	public int mKeyCode;
	public float mX;
	public float mY;
	
	public InputEvent(ArrayBlockingQueue<InputEvent> pool) {
		mPool = pool;
	}
	
	public InputEvent() {		
	}
	
	public byte getType() {
		return mEventType;
	}
	
	public long getTime() {
		return mTime;
	}
	
	public int getAction() {
		return mAction;
	}
	
	public int getKeyCode() {
		return mKeyCode;
	}
	
	public void setX(float x) {
		mX = x;
	}
	
	public float getX() {
		return mX;
	}
	
	public void setY(float y) {
		mY = y;
	}
	
	public float getY() {
		return mY;
	}	
		
	public void useEvent(int keyCode, KeyEvent event) {
		mEventType = EVENT_TYPE_KEY;
		// mX and mY are not set for key events and keep the values from the record's previous use.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			mAction = ACTION_KEY_DOWN;
			break;
			
		case KeyEvent.ACTION_UP:
			mAction = ACTION_KEY_UP;
			break;
			
		default:
			mAction = 0;
		}
		mTime = event.getEventTime();
		mKeyCode = keyCode;		
	}
	
	public void useEvent(MotionEvent event) {
		mEventType = EVENT_TYPE_TOUCH;
		// Multi-touch pointer actions carry pointer-index bits in getAction, so they fall to the
		// default and become 0.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mAction = ACTION_TOUCH_DOWN;
			break;
			
		case MotionEvent.ACTION_UP:
			mAction = ACTION_TOUCH_UP;
			break;
			
		case MotionEvent.ACTION_MOVE:
			mAction = ACTION_TOUCH_MOVE;
			break;
			
		default:
			mAction = 0;
		}
		mTime = event.getEventTime();
		// Coordinates are truncated to whole pixels, so 12.7 is stored as 12.0.
		mX = (int)event.getX();
		mY = (int)event.getY();
	}
	
	public void useEvent(InputEvent event) {
		mEventType = event.getType();
		mAction = event.getAction();
		mKeyCode = event.getKeyCode();
		mTime = event.getTime();
		mX = event.getX();
		mY = event.getY();
	}
	
	public void returnToPool() {
		// offer returns false instead of waiting when the queue is full, and the record is then
		// not kept.
		boolean res = mPool.offer(this);
		if (res == false) {
			Debug.warn("InputEvet", "Input lost due to full queue");
		}
	}
}
