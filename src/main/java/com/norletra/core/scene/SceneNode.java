package com.norletra.core.scene;

import android.graphics.Rect;

import com.norletra.core.Debug;
import com.norletra.core.RetCode;

/**
 * SceneNode class, used as a building block for scenes.
 * Each node can be moved, hidden, or a modifier can be attached to it
 * (which changes value of node).
 */
public class SceneNode {
	private static final String TAG = "SceneNode";

	/**
	 * Maximum number of modifiers attached to a node.
	 */
	protected static final int MAX_MODIFIERS = 6;

	public final static int NODE_TYPE_LINE   = 1;	/**< Line */
	public final static int NODE_TYPE_POINT  = 2;	/**< Point */
	public final static int NODE_TYPE_CIRCLE = 3;	/**< Circle */
	public final static int NODE_TYPE_RECT   = 4;	/**< Rectangle */
	public final static int NODE_TYPE_SPRITE = 5;	/**< Sprite */
	public final static int NODE_TYPE_SPRITE_ANIMATED = 6;  /**< Sprite animated */
	public final static int NODE_TYPE_TEXT = 7; /**< Text */
	public final static int NODE_TYPE_UKNOWN = 0; /**< Unknown */

	private int mType;
	protected Vector3d	mCoords;
	protected boolean	mVisible;
	protected int		mAlpha;
	protected Rect		mBounds;

	/**
	 * mFinished makes Scene.update remove the node. mDone is only read, through isDone, by
	 * Scene.areNodesDone.
	 */
	protected boolean   mFinished;
	protected boolean   mDone;
	
	private SceneNodeAction mActionCallback;
	
	/**
	 * Modifiers attached to node
	 */
	protected Modifier[] mModifiers = new Modifier[MAX_MODIFIERS];

	/**
	 * Number of modifiers
	 */
	protected int mNumOfModifiers;

	/**
	 * Constructor
	 * <li> Sets coordinates and some defaults.
	 */
	public SceneNode() {
		mCoords  = new Vector3d();
		mType    = NODE_TYPE_UKNOWN;
		mVisible = true;
		// Starts at 0xff. setAlpha stores any value without clamping.
		mAlpha   = 0xff;
		mBounds  = new Rect();
		mNumOfModifiers = 0;
		mFinished       = false;
		mDone           = false;
	}

	/**
	 * SceneNode constructor with coordinates.
	 * @param coords - coordinates
	 */
	public SceneNode(Vector3d coords) {
		// Keeps the caller's vector itself, not a copy. mNumOfModifiers relies on Java's default
		// of 0.
		mCoords  = coords;
		mType    = NODE_TYPE_UKNOWN;
		mVisible = true;
		mAlpha   = 0xff;
		mBounds  = new Rect();
		mFinished = false;
		mDone = false;
	}

	/**
	 * Gets node type.
	 * @return node type
	 */
	public final int getType() {
		return mType;
	}

	/**
	 * Sets done flag.
	 */
	public final void done() {
		mDone = true;
	}
	
	/**
	 * Sets undone flag.
	 */
	public final void notDone() {
		mDone = false;
	}

	/**
	 * Checks if node is done with all actions.
	 * @return is node done
	 */
	public final boolean isDone() {
		return mDone;
	}
	
	/**
	 * Adds child (attachable) node.
	 * <li>Currently disabled
	 * @param child child to add
	 * @return 2 (disabled)
	 */
	public int attach(SceneNode child) {
		Debug.inf(TAG, "attach, currently disabled.");
		return RetCode.BAD_PARAM;
	}

	/**
	 * Clears attached nodes.
	 * <li>Currently disabled
	 * @return 0
	 */
	public final int clear() {
		Debug.inf(TAG, "clear, currently disabled.");
		return RetCode.SUCCESS;
	}

	/**
	 * Update node function.
	 * <li>Updates all modifiers.
	 * @return result of onUpdate()
	 */
	public final int update() {
		// All slots are scanned, not only the first mNumOfModifiers, because removals leave null
		// holes. A modifier may remove itself during its update; its slot is then null for the
		// rest of the loop.
		if(mNumOfModifiers > 0) {
			for(int i = 0; i < MAX_MODIFIERS; i++) {
				if(mModifiers[i] != null) {
					mModifiers[i].update(this);
				}
			}
		}

		// onUpdate runs after the modifiers, so it sees this frame's modified values.
		return onUpdate();
	}

	/**
	 * Render node function.
	 * @return result of onRender()
	 */
	public final int render() {
		return onRender();
	}

	/**
	 * Can be used to specify some behaviour of node.
	 * <li>Should be overriden by implementation.
	 * @return 0 on success
	 */
	public int onUpdate() {
		return 0;
	}

	/**
	 * Can be used to specify some rendering behaviour of node.
	 * <li>Should be overriden by implementation.
	 * @return 0 on success
	 */
	public int onRender() {
		return 0;
	}

	/**
	 * Adds a modifier to node.
	 * @param modifier modifier to add
	 * @return 0, 1 (if too many), 2 (null param)
	 */
	public int addModifier(Modifier modifier) {
		if(modifier == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		// The count is checked first, so a full pool fails without scanning. The modifier takes
		// the lowest free slot. The same modifier can be added twice and then holds two slots.
		if(mNumOfModifiers < MAX_MODIFIERS) {
			for(int i = 0; i < MAX_MODIFIERS; i++) {
				if(mModifiers[i] == null) {
					mModifiers[i] = modifier;
					mNumOfModifiers++;
					break;
				}
			}
		} else {
			Debug.err(TAG, "Modifiers pool full!");
			return RetCode.FAILURE;
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Removes modifier.
	 * @param modifier modifier to remove
	 * @return 0 (success), 2 (modifier param null)
	 */
	public int removeModifier(Modifier modifier) {
		if(modifier == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		boolean found = false;
		for(int i = 0; i < MAX_MODIFIERS; i++) {
			// Matches by identity and clears only the first slot holding the modifier. The count
			// drops only on a match, so it stays equal to the number of filled slots.
			if(mModifiers[i] == modifier) {
				mModifiers[i] = null;
				mNumOfModifiers--;
				found = true;
				break;
			}
		}

		// Returns 0 whether or not the modifier was found.
		return RetCode.SUCCESS;
	}

	/**
	 * Checks if modifiers are activated (means, whether at least one is added)
	 * @return true if at least one modifier added, else - false
	 */
	public final boolean areModifiersActive() {
		return mNumOfModifiers > 0;
	}

	/**
	 * Gets coordinates of node.
	 * @return node's coordinates
	 */
	public final Vector3d getCoords() {
		return mCoords;
	}

	/**
	 * Sets coordinates of node.
	 * @param coords coordinates to set
	 */
	public void setCoords(Vector3d coords) {
		// Stores the given vector itself, then rebuilds the bounds from the new top-left.
		mCoords = coords;
		calcBounds();
	}

	/**
	 * Sets X coordinate of node.
	 * @param x X to set
	 */
	public void setCoordsX(float x) {
		mCoords.x = x;
		calcBounds();
	}

	/**
	 * Gets X coordinate of node.
	 * @return node's X coordinate
	 */
	public final float getCoordsX() {
		return mCoords.x;
	}

	/**
	 * Sets Y coordinate of node.
	 * @param y Y to set
	 */
	public void setCoordsY(float y) {
		mCoords.y = y;
		calcBounds();
	}

	/**
	 * Gets Y coordinate of node.
	 * @return node's Y coordinate
	 */
	public final float getCoordsY() {
		return mCoords.y;
	}

	/**
	 * Sets Z coordinate of node.
	 * @param z Z to set
	 */
	public void setCoordsZ(float z) {
		// Z is not part of the 2D bounds, so they stay unchanged.
		mCoords.z = z;
	}

	/**
	 * Gets Z coordinate of node.
	 * @return node's Z coordinate
	 */
	public final float getCoordsZ() {
		return mCoords.z;
	}


	/**
	 * Sets X and Y coordinates of node.
	 * @param x X to set
	 * @param y Y to set
	 */
	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
		calcBounds();
	}

	/**
	 * Updates coordinates of node.
	 * <li>New coordinates = old coordinates + delta (delta can be positive and negative).
	 * @param delta should update coordinates with
	 */
	public void updateCoords(Vector3d delta) {
		// Bounds move by the change of the truncated coordinates, so two moves of 0.6 shift the
		// coordinates by 1.2 and the bounds by 1.
		updateBounds((int) (mCoords.x + delta.x) - (int) mCoords.x,
				(int) (mCoords.y + delta.y) - (int) mCoords.y);
		mCoords.x += delta.x;
		mCoords.y += delta.y;
		mCoords.z += delta.z;
	}

	/**
	 * Updates X and Y coordinates of node.
	 * <li>New coordinates = old coordinates + delta (delta can be positive and negative).
	 * @param x should update X coordinates with
	 * @param y should update Y coordinates with
	 */
	public void updateCoordsXY(float x, float y) {
		updateBounds((int) (mCoords.x + x) - (int) mCoords.x, (int) (mCoords.y + y) - (int) mCoords.y);
		mCoords.x += x;
		mCoords.y += y;
	}


	/* Collision functions */
	/**
	 * Checks for collision with point.
	 * @param x x param of collider
	 * @param y y param of collider
	 * @return true if collision exists
	 */
	public boolean isCollisionPoint(float x, float y) {
		// All four edges are inclusive.
		if(x >= mBounds.left && x <= mBounds.right && y >= mBounds.top && y <= mBounds.bottom)
			return true;
		else
			return false;
	}

	/**
	 * Checks for collision with point.
	 * <li>Collision boundaries can be adjusted before detecting (in pixels).
	 * @param x x param of collider
	 * @param y y param of collider
	 * @param offsetX thickness size of collision boundaries in X dimension
	 * @param offsetY thickness size of collision boundaries in Y dimension
	 * @return true if collision exists
	 */
	public boolean isCollisionPointOffset(float x, float y, float offsetX, float offsetY) {
		// Positive offsets shrink the tested area and negative ones grow it. Bounds of 0..100 with
		// an offset of 10 accept 10..90.
		if(x >= mBounds.left + offsetX && x <= mBounds.right - offsetX &&
				y >= mBounds.top + offsetY && y <= mBounds.bottom - offsetY)
			return true;
		else
			return false;
	}

	/**
	 * Checks for collision with rectangle.
	 * @param rect rectangle to check
	 * @return true if collision exists
	 */
	public boolean isCollisionRect(Rect rect) {
		//This makes 4 point collision
		if(isCollisionPoint(rect.left, rect.top))
			return true;
		// Only corners count, so a rectangle that crosses the bounds with no corner inside them
		// reports no collision.
		if(isCollisionPoint(rect.right, rect.top))
			return true;
		if(isCollisionPoint(rect.left, rect.bottom))
			return true;
		if(isCollisionPoint(rect.right, rect.bottom))
			return true;

		return false;
	}

	/**
	 * Checks if node's visibility is enabled.
	 * @return true if visible
	 */
	public final boolean isVisible() {
		return mVisible;
	}

	/**
	 * Hides node.
	 */
	public final void hide() {
		mVisible = false;
	}

	/**
	 * Shows node.
	 */
	public final void show() {
		mVisible = true;
	}

	/**
	 * Sets node visibility.
	 * @param visible set to true if node should be visible
	 */
	public final void setVisible(boolean visible) {
		mVisible = visible;
	}

	/**
	 * Sets nodes alpha value (transparency).
	 * @param alpha value to set
	 */
	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	/**
	 * Gets alpha value of node.
	 * @return alpha value
	 */
	public final int getAlpha() {
		return mAlpha;
	}

	/**
	 * Gets node boundaries.
	 * @return bounds of node
	 */
	public Rect getBounds() {
		return mBounds;
	}

	/**
	 * Sets node boundaries.
	 * @param bounds bounds to set
	 */
	public void setBounds(Rect bounds) {
		// Stored by reference, so later updateBounds and calcBounds calls modify the given Rect.
		mBounds = bounds;
	}

	/**
	 * Updates node boundaries.
	 * <li>Works like updateCoords/updateCoordsXY
	 * @param x X value to add
	 * @param y Y value to add
	 */
	public void updateBounds(float x, float y) {
		// Each delta is truncated toward zero separately; a delta of -0.7 moves the bounds by 0.
		mBounds.left   +=  (int)x;
		mBounds.top    +=  (int)y;
		mBounds.right  +=  (int)x;
		mBounds.bottom +=  (int)y;
	}


	/**
	 * Gets width of node.
	 * @return width value
	 */
	public int getWidth() {
		// The base node has no size, so calcBounds collapses its bounds to a single point.
		return 0;
	}

	/**
	 * Gets height of node.
	 * @return height value
	 */
	public int getHeight() {
		return 0;
	}

	/**
	 * Gets modifiers associated with node.
	 * @return node's modifiers
	 */
	public Modifier[] getModifiers() {
		return mModifiers;
	}
	
	/**
	 * Sets finish flag on node. Used by actions.
	 * @param finish if flag is true
	 */
	public void setFinish(boolean finish) {
		// The callback is notified on every call, including setFinish(false), and always receives
		// 0.
		mFinished = finish;
		
		if(mActionCallback != null) {
			mActionCallback.notify(this, 0);
		}
	}
	
	/**
	 * Returns if flag of node is set. Used by actions.
	 * @return finish flag status
	 */
	public boolean isFinished() {
		return mFinished;
	}
	
	/**
	 * Sets action callback.
	 * @param cb callback to set
	 */
	public void setActionCallback(SceneNodeAction cb) {
		mActionCallback = cb;
	}
	
	/**
	 * Sets type of node.
	 * @param type type to set
	 */
	protected final void setType(int type) {
		mType = type;
	}
	
	/**
	 * Recalculates bounds, based on coordinates.
	 */
	protected void calcBounds() {
		// The coordinates become the top-left corner of the bounds, with the size taken from
		// getWidth and getHeight.
		mBounds.left = (int) mCoords.x;
		mBounds.top = (int) mCoords.y;
		mBounds.right = mBounds.left + getWidth();
		mBounds.bottom = mBounds.top + getHeight();
	}
}
