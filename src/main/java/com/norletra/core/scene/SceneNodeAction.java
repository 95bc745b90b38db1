package com.norletra.core.scene;

/**
 * Told when an action sets the finish flag of a node.
 */
public interface SceneNodeAction {
	public void notify(SceneNode node, int action);
}
