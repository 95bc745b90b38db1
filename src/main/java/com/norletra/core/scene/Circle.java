package com.norletra.core.scene;

import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

/**
 * Circle node.
 */
public class Circle extends SceneNode {
	/**
	 * mColor and mRadius only affect drawing and collision; mBounds is not recomputed when the
	 * radius changes.
	 */
	protected int   mColor;
	protected float mRadius;

	/**
	 * Creates circle.
	 * @param coords coordinates of the circle's center
	 * @param radius circle's radius
	 * @param color circle's color
	 */
	public Circle(Vector3d coords, float radius, int color) {
		// The node keeps the passed vector itself, not a copy, so later changes the caller makes
		// to coords move the circle.
		super(coords);
		setType(NODE_TYPE_CIRCLE);

		mColor = color;
		mRadius = radius;

		// Bounds are the square enclosing the circle, truncated to int. A centre of (50, 50) with
		// radius 10 gives (40, 40, 60, 60).
		mBounds = new Rect(
				(int)(coords.x - radius),
				(int)(coords.y - radius),
				(int)(coords.x + radius),
				(int)(coords.y + radius));
	}

	/**
	 * Gets color.
	 * @return color
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * Sets color.
	 * @param color color to set
	 */
	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Gets radius.
	 * @return radius value
	 */
	public float getRadius() {
		return mRadius;
	}

	/**
	 * Sets radius.
	 * @param radius radius value
	 */
	public void setRadius(float radius) {
		mRadius = radius;
	}

	/**
	 * @see SceneNode#onRender()
	 */
	public int onRender() {
		// The renderer's paint is shared, so the fill is set here rather than left from another node.
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(mColor);
		Renderer.setAlpha(mAlpha);
		Renderer.drawCircle(mCoords.x, mCoords.y, mRadius);
		return 0;
	}

	/**
	 * @see SceneNode#isCollisionPoint(float, float)
	 */
	@Override
	public boolean isCollisionPoint(float x, float y) {
		// Compares squared distances, so no square root is needed. Points exactly on the edge
		// count as inside.
		if ((mRadius * mRadius) >= ((mCoords.x - x) * (mCoords.x - x) + (mCoords.y - y) * (mCoords.y - y)))
			return true;

		return false;
	}

	/**
	 * @see SceneNode#isCollisionRect(Rect)
	 */
	@Override
	public boolean isCollisionRect(Rect rect) {
		// Only the four corners are tested, so a rectangle that overlaps the circle with no corner
		// inside it reports no collision.
		if(isCollisionPoint(rect.left, rect.top))
			return true;
		if(isCollisionPoint(rect.right, rect.top))
			return true;
		if(isCollisionPoint(rect.left, rect.bottom))
			return true;
		if(isCollisionPoint(rect.right, rect.bottom))
			return true;

		return false;
	}

	/**
	 * @see SceneNode#getWidth()
	 */
	@Override
	public int getWidth() {
		// The cast truncates: radius 2.7 gives a width of 5.
		return (int)(2.0f * mRadius);
	}

	/**
	 * @see SceneNode#getHeight()
	 */
	@Override
	public int getHeight() {
		return (int)(2.0f * mRadius);
	}
}
