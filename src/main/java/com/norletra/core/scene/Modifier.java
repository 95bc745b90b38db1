package com.norletra.core.scene;

/**
 * Changes a value of the node it is attached to on every update of that node.
 */
public interface Modifier {
	public int start();
	
	public int stop();
	
	public int update(SceneNode node);
}
