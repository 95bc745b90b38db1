/*
 * Runs one puzzle board made of three scenes: check points, connections and draggable handles.
 * update advances all three scenes and then recomputes which check points lie on a connection, and
 * render draws them back to front. Touch input grabs a movable handle on touchDown, drags it by
 * per-event deltas in touchMove, and lets go on touchUp. A level is read as text: check points,
 * then handles, then connections that name handles by index, and each connection is then
 * registered with both of its handles. areAllConnected tests the win condition from the crossed
 * flags left by the most recent checkConnections.
 */
package com.norletra.connect;

import android.graphics.Paint;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Random;

public class GroundManager {
	private static final String TAG = GroundManager.class.getSimpleName();
	
	/**
	 * Each group lives in its own scene so it can be updated, drawn and searched on its own;
	 * render draws check points first and handles last, so handles are painted on top.
	 */
	private Scene mHandles = new Scene();
	private Scene mConnections = new Scene();
	private Scene mCheckPoints = new Scene();
	
	/**
	 * The handle being dragged, or null when no drag is in progress. mMovingOldX/Y hold the
	 * previous touch point so touchMove can apply only the change since the last event.
	 */
	private Handle mMovingHandle = null;
	private float mMovingOldX = 0.0f;
	private float mMovingOldY = 0.0f;
	/**
	 * Passed to every Handle that loadFromFile creates, so it decides whether handles show their
	 * check point count.
	 */
	private int mDrawingType;
	private int mDifficulty;
	
	/**
	 * Easy draws plain handles and normal draws numbered ones. Any other value is logged and
	 * treated as easy, so mDifficulty is only ever easy or normal.
	 */
	public GroundManager(int difficulty) {
		mDifficulty = difficulty;
		switch(difficulty) {
		case GameConfig.DEF_DIFFICULTY_EASY:
			mDrawingType = Handle.DEF_TYPE_EMPTY;
			break;
		case GameConfig.DEF_DIFFICULTY_NORMAL:
			mDrawingType = Handle.DEF_TYPE_NUMBER;
			break;
		default:
			Debug.err(TAG, "Wrong difficulty type!");
			mDrawingType = Handle.DEF_TYPE_EMPTY;
			mDifficulty = GameConfig.DEF_DIFFICULTY_EASY;
		}
	}
	
	public void update() {
		mCheckPoints.update();
		mConnections.update();
		mHandles.update();

		// Runs after the scenes update, so handles pick their colour in onUpdate from counters set
		// by the previous frame's pass.
		checkConnections();
	}
	
	public void render() {
		// Sets FILL before any scene draws; Handle.onRender then sets its own style for each
		// circle.
		Renderer.setStyle(Paint.Style.FILL);
		mCheckPoints.render();
		mConnections.render();
		mHandles.render();
	}
	
	public boolean touchDown(float x, float y) {
		boolean ret = false;
		
		// The first movable handle in scene order whose touch circle holds the point wins, and the
		// search stops there. Returns false and leaves any drag state unchanged when nothing is
		// hit.
		Enumeration<SceneNode> e = mHandles.getNodes().elements();

		while(e.hasMoreElements()) {
			Handle handle = (Handle) e.nextElement();
			if(handle.isMovable()) 
				if(handle.isCollisionPoint(x, y)) {
					mMovingHandle = handle;
					mMovingOldX = x;
					mMovingOldY = y;
					ret = true;
					break;
				}

		}
		return ret;
	}
	
	public boolean touchUp(float x, float y) {
		boolean ret = false;
		// Ends the drag wherever the finger lifts; returns true only if a handle was being
		// dragged.
		if(mMovingHandle != null) {
			mMovingHandle = null;
			ret = true;
		}
		return ret;
	}
	
	public boolean touchMove(float x, float y) {
		boolean ret = false;
		if(mMovingHandle != null) {
			// Both mCoords, which hit testing reads, and mCenter, which drawing reads, move by the
			// same delta so the touch circle stays on the drawn circle. For example, a previous
			// touch at (100,50) and a new one at (110,45) shift the handle by (10,-5).
			mMovingHandle.updateCoordsXY(x - mMovingOldX, y - mMovingOldY);
			mMovingHandle.updateCenter(x - mMovingOldX, y - mMovingOldY);
			mMovingOldX = x;
			mMovingOldY = y;
			ret = true;
		}
		return ret;
	}
	
	public void addHandle(Handle handle) {
		mHandles.addNode(handle);
	}
	
	public void addConnection(Connection conn) {
		mConnections.addNode(conn);
	}
	
	public void addCheckPoint(CheckPoint point) {
		mCheckPoints.addNode(point);
	}
	
	public Scene getHandles() {
		return mHandles;
	}
	
	public Scene getCheckPoints() {
		return mCheckPoints;
	}
	
	public Scene getConnections() {
		return mConnections;
	}
	
	/**
	 * Two passes. The first clears every connection's active flag and current counter. The second
	 * re-tests each check point against every connection. A point that lies on two connections
	 * raises both counters. The method always returns true.
	 */
	public boolean checkConnections() {
		boolean ok = false;

		Enumeration<SceneNode> eConns = mConnections.getNodes().elements();
		while(eConns.hasMoreElements()) {
			Connection conn = (Connection) eConns.nextElement();
			conn.setActive(false);
			conn.resetCheckPointsCounterCurr();
		}
		
		Enumeration<SceneNode> ePoints = mCheckPoints.getNodes().elements();
		while(ePoints.hasMoreElements()) {
			CheckPoint point = (CheckPoint) ePoints.nextElement();
			// The crossed state from the previous pass is kept so that, after the test, only a
			// change starts an in or out animation.
			boolean isCrossed = point.mCrossed;
			point.setCrossed(false);
			eConns = mConnections.getNodes().elements();
			while(eConns.hasMoreElements()) {
				Connection conn = (Connection) eConns.nextElement();

				float x1 = conn.mStart.x;
				float y1 = conn.mStart.y;
				float x2 = conn.mEnd.x;
				float y2 = conn.mEnd.y;

				float xr = point.mCenter.x;
				float yr = point.mCenter.y;
				float r = point.mRadius0;

				// Bounding box test of the check point against the connection segment
				if(x1 < x2) {
					// The four branches only order the endpoints so the box runs from min to max
					// on each axis. ok is false only when the circle's box lies wholly outside the
					// segment's box. For example, segment (0,0)-(100,0) and a point at (50,8) with
					// r=10 give a circle box of y -2..18, which overlaps y 0..0, so ok is true.
					if(y1 < y2)
						ok = !(xr + r < x1 || xr - r > x2 || yr + r < y1 || yr - r > y2);
					else if(y1 >= y2)
						ok = !(xr + r < x1 || xr - r > x2 || yr + r < y2 || yr - r > y1);
				} else if(x1 >= x2) {
					if(y1 < y2)
						ok = !(xr + r < x2 || xr - r > x1 || yr + r < y1 || yr - r > y2);
					else if(y1 >= y2)
						ok = !(xr + r < x2 || xr - r > x1 || yr + r < y2 || yr - r > y1);
				}

				if(ok) {
					// Squared radius and squared distance are compared, so no square root is
					// needed.
					float rSquare = (point.mRadius0 * point.mRadius0);
					float dSquare;

					// Squared distance from the check point center to the connection line
					if((x2 - x1) == 0.0f)
						dSquare = (point.mCenter.x - x2) * (point.mCenter.x - x2);
					else if((y2 - y1) == 0.0f)
						dSquare = (point.mCenter.y - y2) * (point.mCenter.y - y2);
					else {
						// a is the segment's slope and b is the slope of the perpendicular through
						// the centre. c and d are their intercepts, and (x,y) is where the two
						// lines meet, which is the foot of the perpendicular. For example, a line
						// through (0,0) and (10,10) gives a=1 and c=0; a centre at (10,0) gives
						// b=-1 and d=10, so x=5, y=5 and dSquare=50. Vertical and horizontal
						// segments are handled before this, because there a or b would need a
						// division by zero.
						float a = (y2 - y1) / (x2 - x1);
						float b = -1.0f / a;

						float c = y1 -a * x1;
						float d = point.mCenter.y - b * point.mCenter.x;

						float x = (c - d) / (b - a);
						float y = a * x + c;

						dSquare = (point.mCenter.x - x) * (point.mCenter.x - x) + (point.mCenter.y - y) * (point.mCenter.y - y);
					}

					// A circle that only touches the line counts as crossed. The distance is to
					// the infinite line, and the box test above is what keeps hits near the
					// segment.
					if(rSquare >= dSquare) {
						point.setCrossed(true);
						conn.setActive(true);
						conn.incCheckPointsCounterCurr();
					}
				}
			}
			// An animation starts only on a change: enableAnim when a point becomes crossed,
			// enableOutAnim when it stops being crossed. A point whose state is unchanged gets
			// neither call.
			if(point.mCrossed) {
				if(!isCrossed)
					point.enableAnim();
			}
			else
				if(isCrossed)
					point.enableOutAnim();
		}
		return true;
	}
	
	/**
	 * Every check point must be crossed. Above easy, every handle must also report
	 * isConnected.
	 */
	public boolean areAllConnected() {
		boolean status = true;
		
		// With no check points this loop does nothing and status stays true.
		Enumeration<SceneNode> ePoints = mCheckPoints.getNodes().elements();
		while(ePoints.hasMoreElements()) {
			CheckPoint point = (CheckPoint) ePoints.nextElement();
			if(!point.mCrossed) {
				status = false;
				break;
			}
		}
		
		if(status == false) {
			Debug.inf(TAG, "Not all the check points connected");			
			status = false;
		}
		else {
			// Handles are consulted only above easy and only once every check point is crossed.
			if(mDifficulty != GameConfig.DEF_DIFFICULTY_EASY) {
				Enumeration<SceneNode> eHandles = mHandles.getNodes().elements();
				while(eHandles.hasMoreElements()) {
					Handle handle = (Handle) eHandles.nextElement();
					if(handle.isConnected() == false) {
						status = false;
						break;
					}
				}
			}
		}
		
		return status;
		
	}
	
	public void randomize() {
		// A new unseeded Random is made on each call, so every call gives a fresh layout.
		Random random = new Random();
		
		int marginX = (int) (Core.getScale() * 40);
		int marginY = (int) (Core.getScale() * 40);
		
		Enumeration<SceneNode> eHandles = mHandles.getNodes().elements();
		while(eHandles.hasMoreElements()) {
			Handle handle = (Handle) eHandles.nextElement();
			// x falls in [2*rt, width - margin), where rt is mRadiusTouch; with width 480, scale 1
			// and rt 30 that is 60..439. y also leaves out the ad height. Random.nextInt throws
			// IllegalArgumentException if its bound is not positive, which happens when the screen
			// is too small for the margins.
			float x = handle.mRadiusTouch * 2 + random.nextInt(Renderer.getWidth() - marginX - handle.mRadiusTouch * 2);
			float y = handle.mRadiusTouch * 2 + random.nextInt(Renderer.getHeight() - marginY - Core.getAdHeight() - handle.mRadiusTouch * 2);
			handle.setCenter(x, y);
			// Both the drawn centre and the hit-test coordinates are set, so the two stay in step.
			handle.setCoordsXY(x, y);
		}
	}
	
	public void loadFromAssets(int id) {
		try {
			// Reads levels/level_<id>.txt from the app assets. If opening fails, loadFromFile is
			// never called and the current board stays as it was. Only IOException is caught and
			// logged.
			InputStream is = Core.getContext().getAssets().open("levels/level_" + id  + ".txt");
			loadFromFile(is);
			is.close();
		} catch (IOException ioe) {
			Debug.err(TAG, "IOException: " + ioe.getMessage());
		}
	}
	
	public void loadFromFile(InputStream stream) throws IOException {
		InputStreamReader isr = new InputStreamReader(stream);
		BufferedReader br = new BufferedReader(isr);
		String line;
		
		// Clears the board before reading, so any exception thrown part way leaves a partial
		// board.
		clear();
		
		//Reading and parsing level's data
		line = br.readLine();
		// The format is three blocks, each led by a count in the line's first token: check points
		// as "x y", handles as "x y", and connections as "handle1 handle2 checkPointCount".
		// Malformed numbers throw NumberFormatException, which is not an IOException.
		int checkpoints = Integer.parseInt(line.split(" ")[0]);
		for(int i = 0; i < checkpoints; i++) {
			line = br.readLine();
			String[] data = line.split(" ");
			int x = Integer.parseInt(data[0]);
			int y = Integer.parseInt(data[1]);
			// The compound assignment casts the scaled product back to int, dropping any fraction.
			x *= Core.getScale();
			y *= Core.getScale();
			Vector2d vec = new Vector2d(x, y);
			addCheckPoint(new CheckPoint(vec));
		}
		
		line = br.readLine();
		int handles = Integer.parseInt(line.split(" ")[0]);
		for(int i = 0; i < handles; i++) {
			line = br.readLine();
			String[] data = line.split(" ");
			int x = Integer.parseInt(data[0]);
			int y = Integer.parseInt(data[1]);
			x *= Core.getScale();
			y *= Core.getScale();
			Vector2d vec = new Vector2d(x, y);
			addHandle(new Handle(vec, mDrawingType));
		}

		line = br.readLine();
		int conns = Integer.parseInt(line.split(" ")[0]);
		for(int i = 0; i < conns; i++) {
			line = br.readLine();
			String[] data = line.split(" ");
			int index1 = Integer.parseInt(data[0]);
			int index2 = Integer.parseInt(data[1]);
			// Indices refer to handles in file order. They must be below the number of handles,
			// which are all loaded before any connection.
			Handle handle1 = (Handle) mHandles.getNodes().get(index1);
			Handle handle2 = (Handle) mHandles.getNodes().get(index2);
			
			int checkPoints = Integer.parseInt(data[2]);
			addConnection(new Connection(handle1.mCenter, handle2.mCenter, index1, index2, checkPoints));
		}
		
		// Runs only after all connections exist. Registering each connection with both of its
		// handles adds its check point count to each handle's required total.
		conns = mConnections.getSize(); //connections
		for(int i = 0; i < conns; i++) {
			Connection currConn = (Connection) mConnections.getNodes().get(i);
			Handle handle1 = (Handle) mHandles.getNodes().get(currConn.mHandle1);
			Handle handle2 = (Handle) mHandles.getNodes().get(currConn.mHandle2);
			
			handle1.addConnection(currConn);
			handle2.addConnection(currConn);
		}
	}
	
	public boolean isAnimating() {
		boolean animating = false;
		Enumeration<SceneNode> ePoints = mCheckPoints.getNodes().elements();
		while(ePoints.hasMoreElements()) {
			CheckPoint point = (CheckPoint) ePoints.nextElement();
			// True as soon as any check point is animating.
			if(point.isAnimating()) {
				animating =  true;
				break;
			}
		}
		
		return animating;
	}
	
	public void clear() {
		mCheckPoints.removeAll();
		mHandles.removeAll();
		mConnections.removeAll();
	}
	
	
}
