package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

/**
 * Rectangle node.
 */
public class Rectangle extends SceneNode {
	protected Rect  mRect;
	protected int   mColor;
	protected Paint.Style mStyle;
	protected int   mStrokeWidth;

	/**
	 * Creates rectangle.
	 * @param rect rectangle params
	 * @param color color of rectangle
	 */
	public Rectangle(Rect rect, int color) {
		// mCoords already exists here because the implicit super() creates it; this assignment
		// depends on that.
		mCoords.x = rect.left;
		mCoords.y = rect.top;
		mRect     = rect;
		// mRect and mBounds are the same object. Moving the bounds through updateBounds therefore
		// also moves the drawn rectangle, and vice versa.
		mBounds   = rect;
		setType(NODE_TYPE_RECT);

		mColor       = color;
		mStyle       = Paint.Style.FILL;
		mStrokeWidth = 1;
	}

	/**
	 * Creates rectangle.
	 * @param rect rectangle params
	 */
	public Rectangle(Rect rect) {
		mCoords.x = rect.left;
		mCoords.y = rect.top;
		mRect     = rect;
		mBounds   = rect;
		setType(NODE_TYPE_RECT);

		mColor       = Color.BLACK;
		mStyle       = Paint.Style.FILL;
		mStrokeWidth = 1;
	}

	/**
	 * Creates rectangle.
	 * @param l left
	 * @param t top
	 * @param w width
	 * @param h height
	 */
	public Rectangle(int l, int t, int w, int h) {
		// Width and height are turned into right and bottom: (10, 20, 30, 40) gives Rect(10, 20,
		// 40, 60).
		this(new Rect(l, t, l + w, t + h));
	}

	/**
	 * Gets color value.
	 * @return color value
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * Sets color value.
	 * @param color value to set
	 */
	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Gets left value.
	 * @return left value
	 */
	public int getLeft() {
		return mRect.left;
	}

	/**
	 * Gets right value.
	 * @return right value
	 */
	public int getRight() {
		return mRect.right;
	}

	/**
	 * Gets top value.
	 * @return top value
	 */
	public int getTop() {
		return mRect.top;
	}

	/**
	 * Gets bottom value.
	 * @return bottom value
	 */
	public int getBottom() {
		return mRect.bottom;
	}

	/**
	 * @see SceneNode#getWidth()
	 */
	@Override
	public int getWidth() {
		return mRect.width();
	}

	/**
	 * @see SceneNode#getHeight()
	 */
	@Override
	public int getHeight() {
		return mRect.height();
	}

	/**
	 * @see SceneNode#onRender()
	 */
	@Override
	public int onRender() {
		// Every paint setting is applied on each render, because they all go through static
		// Renderer setters shared by every node.
		Renderer.setStyle(mStyle);
		Renderer.setStrokeWidth(mStrokeWidth);

		Renderer.setColor(mColor);
		Renderer.setAlpha(mAlpha);
		Renderer.drawRect(mRect);

		return 0;
	}

	/**
	 * Sets rectangle size and location.
	 * @param rect rectangle size and location
	 */
	public void setRect(Rect rect) {
		// Keeps the bounds and the drawn rectangle as one object. The node coordinates are not
		// changed.
		mRect   = rect;
		mBounds = rect;
	}

	/**
	 * Gets rectangle size.
	 * @return rectangle size
	 */
	public Rect getRect() {
		// Returns the live rectangle, so changing it changes both drawing and collision bounds.
		return mRect;
	}

	/**
	 * Sets rectangle style.
	 * @param style rectangle style
	 */
	public void setStyle(Paint.Style style) {
		mStyle = style;
	}

	/**
	 * Gets rectangle style.
	 * @return rectangle style
	 */
	public Paint.Style getStyle() {
		return mStyle;
	}
}
