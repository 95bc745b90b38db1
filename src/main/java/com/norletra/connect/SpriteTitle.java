/*
 * A sprite that rocks back and forth: each update steps its angle and reverses direction at either
 * bound, and render rotates the texture about its own centre before translating it to the sprite's
 * position.
 */
package com.norletra.connect;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteTitle extends Sprite {

	protected Matrix mMatrix;
	protected float mAngle;
	protected float mAngleMin;
	protected float mAngleMax;
	protected float mAngleSpeed;
	protected int mHalfWidth;
	protected int mHalfHeight;
	
	public SpriteTitle(int id, float x, float y, float angleMin, float angleMax, float angleSpeed) {
		super(id, x, y);
		
		mAngleMin = angleMin;
		mAngleMax = angleMax;
		mAngleSpeed = angleSpeed;

		mHalfWidth = getWidth() / 2;
		mHalfHeight = getHeight() / 2;
		
		mAngle = 0;
		mMatrix = new Matrix();
	}
	
	@Override
	public int onUpdate() {
		// The reversal happens after the step, so the angle can pass a bound by up to one step;
		// with bounds -5 and 5 and speed 2 it goes 2, 4, 6, then back.
		mAngle += mAngleSpeed;
		if(mAngle >= mAngleMax || mAngle <= mAngleMin) {
			mAngleSpeed = -mAngleSpeed;
		}
		return 0;
	}

	@Override
	public int onRender() {
		mMatrix.reset();
		// Rotating before postTranslate keeps the pivot at the texture's local centre.
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
		return 0;
	}
	
}
