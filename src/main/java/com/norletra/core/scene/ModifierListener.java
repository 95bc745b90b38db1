package com.norletra.core.scene;

/**
 * Told once when a modifier has run its whole duration.
 */
public interface ModifierListener {
	public void onFinish();
}
