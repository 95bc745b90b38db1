/*
 * Holds one straight link between two points and draws it, along with a counter of checkpoints
 * reached on it. Callers reset and increment mCheckPointsCountCurr and then ask isConnected, which
 * compares it with the count given at construction.
 */
package com.norletra.connect;

import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector2d;

public class Connection extends SceneNode {
	
	private static final int DEF_COLOR1 = Color.argb(255, 255, 70, 0);
	
	public int mColor;
	public Vector2d mStart;
	public Vector2d mEnd;
	public int mHandle1;
	public int mHandle2;
	public boolean mActive;
	
	public int mCheckPointsCount;
	
	public int mCheckPointsCountCurr;
	
	public Connection(Vector2d start, Vector2d end, int h1, int h2, int pnts) {
		mStart = start;
		mEnd = end;
		mHandle1 = h1;
		mHandle2 = h2;
		mActive = false;
		mColor = DEF_COLOR1;
		mCheckPointsCount = pnts;
		mCheckPointsCountCurr = 0;
	}
	
	@Override 
    public int onUpdate() {
    	return 0;
    }

    @Override
    public int onRender() {
    	
    	// The inactive branch sets neither style nor width, so it draws with whatever the renderer
    	// last had; the active branch puts the width back to 1.
    	if (!mActive) {
	    	// inactive
	    	Renderer.setColor(mColor);
	    	Renderer.drawLine(mStart.x, mStart.y, mEnd.x, mEnd.y);
	    	
    	} else {
    		// active
    		Renderer.setStyle(Paint.Style.FILL);
    		// The active look is a wide translucent green stroke with a 1-pixel white line drawn
    		// over its centre.
    		Renderer.setStrokeWidth(7);
    		Renderer.setColor(Color.argb(255, 0, 200, 0));
    		Renderer.setAlpha(155);
	    	Renderer.drawLine(mStart.x, mStart.y, mEnd.x, mEnd.y);
	    	Renderer.setStrokeWidth(1);
	    	Renderer.setStyle(Paint.Style.FILL);
	    	Renderer.setColor(Color.WHITE);
	    	Renderer.drawLine(mStart.x, mStart.y, mEnd.x, mEnd.y);
    	}
    	
    	return 0;
    }
    
    public boolean isActive() {
    	return mActive;
    }
    
    public void setActive(boolean active) {
    	mActive = active;
    }
    
    public void resetCheckPointsCounterCurr() {
    	mCheckPointsCountCurr = 0;
    }
    
    public void incCheckPointsCounterCurr() {
    	mCheckPointsCountCurr++;
    }
    
    public boolean isConnected() {
    	// This is an exact match: with pnts 3 it becomes true after three increments and false
    	// again after a fourth.
    	return (mCheckPointsCountCurr == mCheckPointsCount);
    }
    
    public int getCheckPointsCounterCurr() {
    	return mCheckPointsCountCurr;
    }
}
