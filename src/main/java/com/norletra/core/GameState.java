package com.norletra.core;

/**
 * Base of every game state on Core's state stack. Each callback returns 0 on success; the input
 * callbacks return true when they consume the event.
 */
public class GameState {
	public int onInit() {
		return 0;
	}
	
	public int onTerm() {
		return 0;
	}
	
	public int onPause() {
		return 0;
	}
	
	public int onResume() {
		return 0;
	}
	
	public int onUpdate() {
		return 0;
	}
	
	public int onRender() {
		return 0;
	}
	
	public boolean onTouchEvent(InputEvent event) {
		return false;
	}
	
	public boolean onKeyDown(InputEvent event) {
		return false;
	}
	
	public boolean onKeyUp(InputEvent event) {
		return false;
	}
	
	public int changeState(GameState state) {
		return Core.changeState(state);
	}
	
	public int pushState(GameState state) {
		return Core.pushState(state);
	}
	
	public int popState() {
		return Core.popState();
	}
}
