package com.norletra.core.scene;

/**
 * Modifier changing alpha value of a node with interpolation.
 */
public class ModifierAlpha extends ModifierInterpolator {
	protected float mStartAlpha;
	protected float mEndAlpha;

	/**
	 * Alpha modifier constructor
	 * @param type type of animation
	 * @param startAlpha initial alpha
	 * @param endAlpha final alpha
	 * @param startTime start time of modifier (in milliseconds)
	 * @param endTime end time of modifier (in milliseconds)
	 */
	public ModifierAlpha(
			AnimationType type,
			float startAlpha,
			float endAlpha,
			long startTime,
			long endTime) {
		super(type, startTime, endTime);
		mStartAlpha = startAlpha;
		mEndAlpha   = endAlpha;
	}

	/**
	 * @see ModifierInterpolator#onUpdate(SceneNode)
	 */
	protected void onUpdate(SceneNode node) {
		// The cast truncates and nothing clamps the result. Linear from 0 to 255 at half time
		// gives 127.5, which is stored as 127.
		node.setAlpha((int)interpolate(mStartAlpha, mEndAlpha));
	}
}
