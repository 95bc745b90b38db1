package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.RetCode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Scene class containing Vector of SceneNodes.
 * Use provided functions to add, modify, nodes.
 */
public class Scene {
	private static final String TAG = Scene.class.getSimpleName();

	private boolean mVisible;
	private boolean mEnabled;

	/**
	 * List of nodes in scene.
	 */
	protected Vector<SceneNode> mNodes;

	/**
	 * Scene constructor
	 */
	public Scene() {
		mVisible = true;
		mEnabled = true;
		// Nodes are updated and rendered in this vector's order, so later nodes are drawn after
		// earlier ones.
		mNodes   = new Vector<SceneNode>();
	}

	/**
	 * Adds node at the end of list.
	 * @param node node to add
	 * @return 0 if added, 2 if bad param
	 */
	public int addNode(SceneNode node) {
		if(node == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		// Duplicates are not checked; a node added twice is updated and rendered twice.
		mNodes.add(node);
		return RetCode.SUCCESS;
	}

	/**
	 * Inserts node at specified position.
	 * @param pos position on which node is inserted
	 * @param node node to add
	 * @return 0 if inserted, 2 if bad param
	 */
	public int insertNode(int pos, SceneNode node) {
		if(node == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		try {
			// pos may range from 0 to size inclusive, and size appends. An out-of-range pos throws
			// ArrayIndexOutOfBoundsException, which is reported as 2.
			mNodes.add(pos, node);
		} catch(ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "Bad parameter, e: " + e.toString());
			return RetCode.BAD_PARAM;
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Replace node at position.
	 * @param pos position on which to place new node
	 * @param node node to add
	 * @return 0 if replaced, 2 if bad param
	 */
	public int replaceNode(int pos, SceneNode node) {
		if(node == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		try {
			// Unlike insertNode, pos must be below size.
			mNodes.set(pos, node);
		} catch(ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "Bad parameter, e: " + e.toString());
			return RetCode.BAD_PARAM;
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Removes node.
	 * @param node node to delete
	 * @return 0 if removed, 1 if not found
	 */
	public int removeNode(SceneNode node) {
		// Removes only the first occurrence.
		if(mNodes.remove(node)) {
			return RetCode.SUCCESS;
		} else {
			Debug.err(TAG, "Node not found!");
			return RetCode.FAILURE;
		}
	}

	/**
	 * Removes all nodes.
	 * @return 0
	 */
	public int removeAll() {
		mNodes.clear();
		return RetCode.SUCCESS;
	}

	/**
	 * Gets list size
	 * @return nodes list size
	 */
	public int getSize() {
		return mNodes.size();
	}

	/**
	 * Updating engine function.
	 * @return 0 on success, 1 when update failed 
	 */
	public int update() {
		// A disabled scene still renders while visible; the two flags are independent.
		if(mEnabled) {
			// Walks a copy, so dropping a finished node does not skip the node after it.
			Enumeration<SceneNode> nodes = new Vector<SceneNode>(mNodes).elements();

			while(nodes.hasMoreElements()) {
				SceneNode n = nodes.nextElement();
				// The first failing node stops the pass, so nodes after it are not updated this
				// frame.
				if(n.update() != 0) {
					Debug.err(TAG, "Problem with updating the nodes!");
					return RetCode.FAILURE;
				}

				// Nodes flagged through setFinish are dropped from the scene after their update.
				if(n.isFinished()) {
					removeNode(n);
				}
			}
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Rendering engine function.
	 * @return 0 on success, 1 when rendering failed
	 */
	public int render() {
		if(mVisible) {
			Enumeration<SceneNode> nodes = mNodes.elements();

			while(nodes.hasMoreElements()) {
				SceneNode n = nodes.nextElement();
				if(n.render() != 0) {
					Debug.err(TAG, "Problem with rendering the nodes!");
					return RetCode.FAILURE;
				}
			}
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Checks if all nodes in scene are done. Done == no more actions to perform.
	 * @return true if all nodes are done or no more nodes
	 */
	public boolean areNodesDone() {
		// An empty scene counts as done.
		Enumeration<SceneNode> nodes = mNodes.elements();

		while(nodes.hasMoreElements()) {
			SceneNode n = nodes.nextElement();
			if(!n.isDone()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks if there are active modifiers in scene.
	 * @return true if there is at least one node with modifier
	 */
	public boolean areModifiersActive() {
		// An empty scene reports false.
		Enumeration<SceneNode> nodes = mNodes.elements();

		while(nodes.hasMoreElements()) {
			SceneNode n = nodes.nextElement();
			if(n.areModifiersActive()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets node list.
	 * @return reference to node list
	 */
	public Vector<SceneNode> getNodes() {
		// Returns the live vector, so changes to it affect the scene directly.
		return mNodes;
	}

	/**
	 * Gets first node.
	 * @return first node in vector
	 */
	public SceneNode getFirst() {
		// Throws NoSuchElementException on an empty scene, as getLast does.
		return mNodes.firstElement();
	}

	/**
	 * Gets last node.
	 * @return last node in vector
	 */
	public SceneNode getLast() {
		return mNodes.lastElement();
	}

	/**
	 * Shows scene.
	 */
	public void show() {
		mVisible = true;
	}

	/**
	 * Hides scene.
	 */
	public void hide() {
		mVisible = false;
	}

	/**
	 * Sets visibility.
	 * @param visible if scene should be visible
	 */
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	/**
	 * Checks if scene visible.
	 * @return true if visible
	 */
	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * Enables scene update.
	 */
	public void enable() {
		mEnabled = true;
	}

	/**
	 * Disables scene update.
	 */
	public void disable() {
		mEnabled = false;
	}

	/**
	 * Sets enable value.
	 * @param enable if scene should be enabled
	 */
	public void setEnable(boolean enable) {
		mEnabled = enable;
	}

	/**
	 * Internal comparer class used for sorting.
	 */
	class ComparerZ implements Comparator<SceneNode> {
		/**
		 * Compares two nodes by Z position
		 * @param s1 first node
		 * @param s2 second node
		 * @return 0 if s1.z == s2.z, -1 if s1.z < s2.z, 1 if s1.z > s2.z
		 */
		public int compare(SceneNode s1, SceneNode s2) {
			int result = 0;

			result = (s1.mCoords.z < s2.mCoords.z) ? -1 : (s1.mCoords.z == s2.mCoords.z) ? 0 : 1;

			return result;
		}
	}

	/**
	 * Sorts whole vector by Z params.
	 * <li>Lowest first, highest last.
	 */
	public void sortByZ() {
		// Collections.sort is stable, so nodes with equal z keep their current order. Combined
		// with render order, higher z is drawn last.
		Collections.sort(mNodes, new ComparerZ());
	}

	/**
	 * Sets node as last in vector.
	 * <li> Removes, then adds.
	 * @param node node to add
	 */
	public void setLast(SceneNode node) {
		// A node that is not in the scene is not added.
		if(mNodes.removeElement(node))
			addNode(node);
	}
}
