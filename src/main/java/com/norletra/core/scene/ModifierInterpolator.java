package com.norletra.core.scene;

import com.norletra.core.Core;

/**
 * Interpolator modifier.
 */
public class ModifierInterpolator implements Modifier {
	/**
	 * Enum with modifier types
	 */
	public enum AnimationType {
		/**
		 * Linear modifier. Interpolates linearly between two values.
		 * <li><pre>f(x) = x</pre></li>
		 */
		LINEAR,

		/**
		 * Quadratic modifier with zero derivative in beginning.
		 * Interpolates quadratically between two values as quadric function.
		 * <li><pre>f(x) = x * x</pre></li>
		 */
		QUADRATICIN,

		/**
		 * Quadratic modifier with zero derivative in ending.
		 * Interpolates between two values as a quadric function.
		 * <li><pre>f(x) = x * (2 - x)</pre></li>
		 */
		QUADRATICOUT
	}

	/**
	 * Listener for modifier callbacks
	 */
	private ModifierListener mListener;

	protected float     mTime;
	protected long      mStartTime;
	protected long      mEndTime;
	protected AnimationType mAnimType;

	/**
	 * Creates interpolator modifier based on start time and end time.
	 * @param type type of animation interpolation
	 * @param startTime start time of modifier
	 * @param endTime time to end modifier
	 */
	public ModifierInterpolator(
			AnimationType type,
			long startTime,
			long endTime) {
		long currentTime = Core.getTimer().getTimeElapsedMillis();
		// startTime is a delay from now, not an absolute time. endTime is a duration counted from
		// mStartTime. With the timer at 1000, a delay of 200 and a duration of 500, the modifier
		// runs from 1200 to 1700.
		mStartTime  = currentTime + startTime;
		mEndTime    = endTime;
		mAnimType   = type;
		mListener   = null;
	}

	/**
	 * Starts modifier.
	 * @return 0
	 */
	public int start() {
		return 0;
	}

	/**
	 * Stops modifier.
	 * @return 0
	 */
	public int stop() {
		return 0;
	}

	/**
	 * Updates modifier.
	 * @param node scene node to modify
	 * @return 0
	 */
	public int update(SceneNode node) {
		long currentTime = Core.getTimer().getTimeElapsedMillis();

		// Before the start time the node is left untouched; it is not set to the start value.
		if(currentTime >= mStartTime) {
			updateTime();
			onUpdate(node);
			// Removal happens only once the duration is strictly exceeded. On that frame mTime is
			// clamped to 1.0, so onUpdate has already applied the final value.
			if(currentTime - mStartTime > mEndTime){
				// This clears the modifier's slot on the node. The listener is told afterwards.
				node.removeModifier(this);
				if(mListener !=  null) {
					mListener.onFinish();
				}
			}
		}
		return 0;
	}

	/**
	 * Adds listener for modifier callback.
	 * @param l listener to add
	 */
	public void addListener(ModifierListener l) {
		// Only one listener is kept; each call replaces the previous one.
		mListener = l;
	}

	/**
	 * Can be used to specify specific behaviour of modifier.
	 * Should be overriden by implementation.
	 * @param node node to modify
	 */
	protected void onUpdate(SceneNode node) {}

	/**
	 * Internal function to calculate time.
	 */
	protected void updateTime() {
		long currentTime = Core.getTimer().getTimeElapsedMillis();

		// Reads the timer again rather than reusing the value read in update.
		mTime = (float)(currentTime - mStartTime) / mEndTime;
		if(mTime > 1.0f)
			mTime = 1.0f;
	}

	/**
	 * Interpolates between two values.
	 * @param a starting value of interpolation
	 * @param b final value of interpolation
	 * @return interpolated value in provided range
	 */
	protected float interpolate(float a, float b) {
		return a + (b - a) * calcTime(mTime);
	}

	/**
	 * Calculates internal time.
	 * @param val current value
	 * @return calculated time
	 */
	protected float calcTime(float val) {
		float res = 0.0f;

		// The input is 0..1. At 0.5, LINEAR gives 0.5, QUADRATICIN gives 0.25 and QUADRATICOUT
		// gives 0.75. A null type throws NullPointerException at this switch.
		switch(mAnimType) {
		case LINEAR:
			res = val;
			break;
		case QUADRATICIN:
			res = val * val;
			break;
		case QUADRATICOUT:
			res = val * (2.0f - val);
			break;
		default:
			res = 0.0f;
			break;
		}

		return res;
	}
}
