/*
 * Draws a circular checkpoint and runs its two per-frame animations. A crossed point is a green
 * disc, and enableAnim starts a red ring over it that grows and fades. An uncrossed point is a
 * grey disc, and enableOutAnim makes it fade from white down to that grey. onUpdate advances this
 * state and onRender reads it, so both must be called every frame for an animation to progress.
 * mCrossed decides which animation may advance and which look is drawn.
 */
package com.norletra.connect;

import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector2d;
import com.norletra.core.scene.Vector3d;

public class CheckPoint extends SceneNode {
	
	private static final int DEF_RADIUS0 = 10;
	private static final int DEF_COLOR0 = Color.argb(255, 150, 150, 150);
	private static final int DEF_COLOR1 = Color.argb(255, 0, 172, 0);
	private static final int DEF_COLOR_ANIM = Color.argb(255, 220, 0, 0);
	
	private static final int DEF_ANIM_RADIUS_SPEED = 2;
	private static final int DEF_ANIM_ALPHA_SPEED = 15;
	
	private static final int DEF_ANIM_OUT_SPEED = 5;
	private static final int DEF_ANIM_OUT_COLOR_START = 255;
	private static final int DEF_ANIM_OUT_COLOR_END = 150;
	
	/**
	 * Disc radius scaled to the screen and truncated to int, e.g. 10 at scale 1 or 15 at scale
	 * 1.5.
	 */
	public int mRadius0 = (int)(DEF_RADIUS0 * Core.getScale());
	
	public boolean mIsAnim;
	private int mAnimRadius;
	private int mAnimAlpha;
	
	private boolean mIsOutAnim;
	private int mOutAnimColor;
	
	public Vector2d mCenter;
	public boolean mCrossed = false;
	
	public CheckPoint(Vector2d center) {
		mCoords = new Vector3d(center.x, center.y, 0);
		mCenter = center;
		mAnimRadius = 0;
		mAnimAlpha = 0;
		mIsAnim = false;
		mIsOutAnim = false;
		mOutAnimColor = DEF_ANIM_OUT_COLOR_START;
	}
	
	@Override 
    public int onUpdate() {
		
		if (mIsAnim && mCrossed) {
			
			// The compound assignment truncates the sum back to int, so at scale 0.75 the radius
			// grows by 1 per frame rather than 1.5. Alpha falls 15 per frame from 255, so the ring
			// lasts 17 frames before it is reset and stopped.
			mAnimRadius += DEF_ANIM_RADIUS_SPEED * Core.getScale();
			mAnimAlpha -= DEF_ANIM_ALPHA_SPEED;
			
			if (mAnimAlpha <= 0) {
				mAnimAlpha = 0;
				mAnimRadius = (int)(DEF_RADIUS0 * Core.getScale());
				mIsAnim = false;
			}
			
		} else if (mIsOutAnim && !mCrossed) {
			mOutAnimColor -= DEF_ANIM_OUT_SPEED;
			
			// The colour falls 5 per frame from 255 and stops after 21 frames at exactly 150, the
			// same grey as DEF_COLOR0, so the switch back to the plain colour shows no jump.
			if (mOutAnimColor <= DEF_ANIM_OUT_COLOR_END) {
				mIsOutAnim = false;
			}
		}
    	
    	return 0;
    }

    @Override
    public int onRender() {
    	
    	if (mCrossed) {
    	
	    	Renderer.setStyle(Paint.Style.FILL);
	    	Renderer.setColor(DEF_COLOR1);
	    	Renderer.drawCircle(mCenter.x, mCenter.y, mRadius0);
	    	
	    	if (mIsAnim) {
		    	Renderer.setColor(DEF_COLOR_ANIM);
		    	Renderer.setAlpha(mAnimAlpha);
		    	Renderer.drawCircle(mCenter.x, mCenter.y, mAnimRadius);
	    	}
	    	
    	} else {
    		
    		Renderer.setStyle(Paint.Style.FILL);
    		
    		if (mIsOutAnim) {
    			Renderer.setColor(Color.argb(255, mOutAnimColor, mOutAnimColor, mOutAnimColor));
    		} else {
    			Renderer.setColor(DEF_COLOR0);
    		}
    		
	    	Renderer.drawCircle(mCenter.x, mCenter.y, mRadius0);
    	}
    	
    	return 0;
    }
    
    public void setCrossed(boolean cross) {
    	mCrossed = cross;
    }
    
    public boolean isCrossed() {
    	return mCrossed;
    }
    
    public void enableAnim() {
    	// This guard keeps a running ring from restarting when enableAnim is called again.
    	if (!mIsAnim) {
    		mIsAnim = true;
    		mAnimRadius = (int)(DEF_RADIUS0 * Core.getScale());
    		mAnimAlpha = 255;
    	}
    }
    
    public void enableOutAnim() {
    	if (!mIsOutAnim) {
    		mIsOutAnim = true;
    		mOutAnimColor = 255;
    	}
    }
    
    public boolean isAnimating() {
    	return mIsAnim;
    }
}
