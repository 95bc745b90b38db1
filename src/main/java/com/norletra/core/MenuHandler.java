package com.norletra.core;

/**
 * Receives the touch callbacks of a MenuItem.
 */
public interface MenuHandler {
	public void onUp();
	
	public void onMove();
	
	public void onDown();
}
