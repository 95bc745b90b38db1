/*
 * A draggable circular node drawn as three concentric circles sized by Core.getScale(). It is red
 * until isConnected holds and green after. Connections added through addConnection add their check
 * point counts to mCheckPoints. isConnected compares that total, or for the plain type just any
 * crossing, with the connections' current counters. Number-type handles also draw that total,
 * centred on mCenter.
 */
package com.norletra.connect;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Vector;

public class Handle extends SceneNode {
	private final static String TAG = Handle.class.getSimpleName();
	
	/**
	 * Unscaled radii of the filled core, the middle ring and the outer ring.
	 */
	private final static int DEF_RADIUS0 = 10;
	private final static int DEF_RADIUS1 = 15;
	private final static int DEF_RADIUS2 = 20;
	/**
	 * Red shades are used while the handle is not connected; the green set below replaces them
	 * once it is.
	 */
	private final static int DEF_COLOR0 = Color.argb(0xFF, 0xFF, 0x00, 0x00);
	private final static int DEF_COLOR1 = Color.argb(0xFF, 0xC8, 0x00, 0x00);
	private final static int DEF_COLOR2 = Color.argb(0xFF, 0x96, 0x00, 0x00);

	private final static int DEF_COLOR0_0 = Color.argb(0xFF, 0x00, 0xAA, 0x00);
	private final static int DEF_COLOR1_1 = Color.argb(0xFF, 0x00, 0x82, 0x00);
	private final static int DEF_COLOR2_2 = Color.argb(0xFF, 0x00, 0xC8, 0x00);

	public final static int DEF_TYPE_EMPTY = 0;
	public final static int DEF_TYPE_NUMBER = 1;
	
	/**
	 * Draw position. The constructor keeps the caller's vector object itself, so later changes go
	 * through this same object.
	 */
	public Vector2d mCenter;
	/**
	 * Hit radius, 1.5 × the scaled outer radius; at scale 1 that is 1.5 × 20 = 30.
	 */
	public int mRadiusTouch;
	/**
	 * Sum of check point counts over every connection added, which number-type handles must match.
	 */
	public int mCheckPoints;
	protected Vector<Connection> mConnections;

	private int mDrawType;
	private Text mCheckPointsCountText;
	private int mDefColor0;
	private int mDefColor1;
	private int mDefColor2;
	private int mRadius0;
	private int mRadius1;
	private int mRadius2;
	
	private boolean mMovable;
	
	public Handle(Vector2d center, int type) {
		super();
		mCenter = center;
		mDrawType = type;
		mMovable = true;
		mConnections = new Vector<Connection>();
		mRadius0 = (int) (DEF_RADIUS0 * Core.getScale());
		mRadius1 = (int) (DEF_RADIUS1 * Core.getScale());
		mRadius2 = (int) (DEF_RADIUS2 * Core.getScale());
		mRadiusTouch = (int) (1.5f * mRadius2);
		// mCoords comes from SceneNode. isCollisionPoint reads it, while drawing reads mCenter.
		mCoords = new Vector3d(center.x, center.y, 0);

		float size = GameConfig.DEF_CHECKPOINTSCOUNT_TEXT_SIZE * Core.getScale();
		mCheckPointsCountText = new Text("0", 0, 0, (int) size, Color.WHITE);
		mCheckPointsCountText.setTypeface(Typeface.DEFAULT_BOLD);
		mCheckPointsCountText.setAlpha(230);
		updateCheckPointsCountText();
	}
	
	@Override
	public int onUpdate() {
		mDefColor0 = DEF_COLOR0;
		mDefColor1 = DEF_COLOR1;
		mDefColor2 = DEF_COLOR2;
		
		if(isConnected()) {
			mDefColor0 = DEF_COLOR0_0;
			mDefColor1 = DEF_COLOR1_1;
			mDefColor2 = DEF_COLOR2_2;
		}
		
		return 0;
	}
	
	@Override
	public int onRender() {
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(mDefColor0);
		Renderer.drawCircle(mCenter.x, mCenter.y, mRadius0);

		Renderer.setStyle(Paint.Style.STROKE);
		Renderer.setStrokeWidth(2);
		Renderer.setColor(mDefColor1);
		Renderer.drawCircle(mCenter.x, mCenter.y, mRadius1);

		Renderer.setStrokeWidth(1);
		Renderer.setColor(mDefColor2);
		Renderer.drawCircle(mCenter.x, mCenter.y, mRadius2);
		
		if(mDrawType == DEF_TYPE_NUMBER)
			mCheckPointsCountText.render();
		
		return 0;
	}
	
	/**
	 * Moves only mCenter and the text; a caller that drags must shift mCoords by the same amount,
	 * as touchMove does.
	 */
	public void updateCenter(float dx, float dy) {
		mCenter.x += dx;
		mCenter.y += dy;
		updateCheckPointsCountText();
	}
	
	public void setCenter(float x, float y) {
		mCenter.x = x;
		mCenter.y = y;
		updateCheckPointsCountText();
	}
	
	public boolean isMovable() {
		return mMovable;
	}
	
	@Override
	public boolean isCollisionPoint(float x, float y) {
		return (mRadiusTouch * mRadiusTouch) >= 
				(mCoords.x - x) * (mCoords.x - x) +
				(mCoords.y - y) * (mCoords.y - y);
	}
	
	public void addConnection(Connection conn) {
		// Null is ignored. Adding the same connection twice counts its check points twice. The
		// text is re-centred because its width changes with the digits.
		if(conn != null) {
			Debug.inf(TAG, "Adding connection");
			mConnections.add(conn);
			mCheckPoints += conn.mCheckPointsCount;
			Debug.inf(TAG, "checkpoints: " + mCheckPoints);
			mCheckPointsCountText.setText(Integer.toString(mCheckPoints));
			updateCheckPointsCountText();
		}
	}
	
	/**
	 * The number type needs the crossed counts to equal mCheckPoints exactly; for example,
	 * connections worth 2 and 1 need 3 crossings. The plain type needs at least one crossing. With
	 * no connections the number type returns true (0 equals 0) and the plain type returns false.
	 */
	public boolean isConnected() {
		boolean connected = true;
		int points = 0;
		
		Enumeration<Connection> eConns = mConnections.elements();
		while(eConns.hasMoreElements()) {
			Connection conn = eConns.nextElement();
			points += conn.getCheckPointsCounterCurr();
		}
		
		if(mDrawType == DEF_TYPE_NUMBER) {
			if(mCheckPoints != points) {
				connected = false;
			}
		} 
		else {
			if(points == 0) {
				connected = false;
			}
		}

		return connected;
	}
	
	protected void updateCheckPointsCountText() {
		// Shifts the text left by half its width and down by half its height from mCenter.
		float x = mCenter.x - mCheckPointsCountText.getWidth() / 2;
		float y = mCenter.y + mCheckPointsCountText.getHeight() / 2;
		mCheckPointsCountText.setCoordsXY(x, y);
	}

}
