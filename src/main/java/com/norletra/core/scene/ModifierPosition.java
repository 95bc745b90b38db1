package com.norletra.core.scene;

/**
 * Modifier changing position of a node with interpolation.
 */
public class ModifierPosition extends ModifierInterpolator {
	protected Vector3d  mStartVec;
	protected Vector3d  mEndVec;

	/**
	 * Position modifier constructor
	 * @param type type of animation
	 * @param startVec initial position
	 * @param endVec final position
	 * @param startTime start time of modifier (in milliseconds)
	 * @param endTime end time of modifier (in milliseconds)
	 */
	public ModifierPosition(
			AnimationType type,
			Vector3d startVec,
			Vector3d endVec,
			long startTime,
			long endTime) {
		super(type, startTime, endTime);
		mStartVec = startVec;
		mEndVec   = endVec;
	}

	/**
	 * @see ModifierInterpolator#onUpdate(SceneNode)
	 */
	protected void onUpdate(SceneNode node) {
		// Only x and y are interpolated, so z stays as it is. setCoordsXY also rebuilds the bounds
		// from the new top-left.
		node.setCoordsXY(
				interpolate(mStartVec.x, mEndVec.x),
				interpolate(mStartVec.y, mEndVec.y));
	}
}
