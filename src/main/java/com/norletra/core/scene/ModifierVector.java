package com.norletra.core.scene;

/**
 * Modifier changing position of a node with interpolation.
 */
public class ModifierVector extends ModifierInterpolator {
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
	public ModifierVector(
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
		float x = interpolate(mStartVec.x, mEndVec.x);
		float y = interpolate(mStartVec.y, mEndVec.y);

		node.setCoordsXY(x, y);

		//Special finish condition
		if((x == mEndVec.x && y == mEndVec.y) || mTime >= 1.0f) {
			// Done on the end value or at the end of the time, where the float sum can miss the end
			// value. If start and end coincide, the node is marked done on the first update. The
			// flag stays set until notDone is called.
			node.done();
		}
	}
}
