/*
 * Callback through which GameManager reports its STATE_ codes to a listener.
 */
package com.norletra.connect;

public interface GameListener {
	public void notify(GameManager gm, int state);
}
