/*
 * Shows a pressable menu entry built from up, move, down and disabled scene nodes. Touch calls to
 * down, move, up and moveOff switch the current node and state, and fire the handler's callbacks.
 * Update, render and hit tests go to the current node, or to the disabled node when the item is
 * disabled. Position, depth and alpha changes are passed to every sub-node so all visuals stay
 * aligned.
 */
package com.norletra.core;

import android.graphics.Rect;

import com.norletra.core.scene.SceneNode;

/**
 * The no-argument constructor leaves mEnabled false and mCurrentNode null, so such an item only
 * updates and draws its disabled node until it is set up.
 */
public class MenuItem extends SceneNode
{
	// States
	public static final int STATE_UP 	= 0;
	public static final int STATE_MOVE 	= 1;
	public static final int STATE_DOWN 	= 2;
	
	private static final String TAG = "MenuItem";
	/**
	 * Of the state nodes, only the up node is reported as required; move and down may be null, and
	 * the current node then stays where it was.
	 */
	private SceneNode 		mNodeUp;
	private SceneNode 		mNodeDown;
	private SceneNode 		mNodeMove;
	private SceneNode		mNodeDisabled;
	private MenuHandler		mHandler;
	private int				mState;
	/**
	 * Set by down() and cleared only when up() fires onUp, so onUp needs a press first.
	 */
	private boolean 		mWasDown;
	private boolean			mEnabled;
	/**
	 * The node that onUpdate, onRender and isCollisionPoint use; it switches with the touch state.
	 */
	private SceneNode 		mCurrentNode;
	
	// Overrides default collision bounds
	private Rect 				mCollisionBounds = null;
	
	/**
	 * Builds the union of the up, move and down bounds; the disabled node is not included. With no
	 * up node the union starts from an empty Rect at the origin.
	 */
	protected void calcBounds()
	{
		Rect bounds = new Rect();
		
		if(mNodeUp != null)
			bounds = mNodeUp.getBounds();
		
		if(mNodeMove != null)
		{
			Rect tmp = mNodeMove.getBounds();
			if(tmp.left < bounds.left)
				bounds.left = tmp.left;
			
			if(tmp.top < bounds.top)
				bounds.top = tmp.top;
			
			if(tmp.right > bounds.right)
				bounds.right = tmp.right;
			
			if(tmp.bottom > bounds.bottom)
				bounds.bottom = tmp.bottom;
		}
		
		if(mNodeDown != null)
		{
			Rect tmp = mNodeDown.getBounds();
			
			if(tmp.left < bounds.left)
				bounds.left = tmp.left;
			
			if(tmp.top < bounds.top)
				bounds.top = tmp.top;
			
			if(tmp.right > bounds.right)
				bounds.right = tmp.right;
			
			if(tmp.bottom > bounds.bottom)
				bounds.bottom = tmp.bottom;
				
		}
		
		super.setBounds(bounds);
	}
	
	public boolean isEnabled()
	{
		return mEnabled;
	}
	
	public void disable()
	{
		mEnabled = false;
	}
	
	public void enable()
	{
		mEnabled = true;
	}
	
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}
	
	public void setNodeDisabled(SceneNode node)
	{
		mNodeDisabled = node;
	}
	
	public SceneNode getNodeDisabled()
	{
		return mNodeDisabled;
	}
	
	public SceneNode getNodeUp()
	{
		return mNodeUp;
	}
	
	public SceneNode getNodeDown()
	{
		return mNodeDown;
	}
	
	public SceneNode getNodeMove()
	{
		return mNodeMove;
	}
	
	@Override
	public int onUpdate()
	{
		// Uses the current node while enabled; otherwise it uses the disabled node, or returns
		// SUCCESS when neither applies.
		return (mEnabled && mCurrentNode != null)?mCurrentNode.update():((mNodeDisabled!=null)?mNodeDisabled.update():RetCode.SUCCESS);
	}

	@Override
	public int onRender()
	{
		// An invisible item neither draws nor falls back, and reports SUCCESS.
		if(isVisible())
		{
			// As in onUpdate, a disabled item or one with no current node draws its disabled node,
			// or nothing when it has none.
			if(mEnabled && mCurrentNode != null)
				return mCurrentNode.render();
			else 
				if(mNodeDisabled != null)
					return mNodeDisabled.render();
		}
		
		return RetCode.SUCCESS;
	}
	
	public MenuItem()
	{
		
	}
	
	public MenuItem(SceneNode upNode, SceneNode moveNode, SceneNode downNode, MenuHandler menuHandler)
	{
		mState = STATE_UP; 
		mEnabled = true;
		mNodeDown = downNode;
		mNodeMove = moveNode;
		// A missing up node is only logged and construction goes on, leaving mCurrentNode null.
		if(upNode == null)
		{
			Debug.err(TAG, "At least node up should be defined!");
		}
		mNodeUp = upNode;
		mCurrentNode = upNode;
		mHandler = menuHandler;
		mWasDown = false;
		calcBounds();
		// The item's own position starts at the up node's position.
		if(mNodeUp != null)
			super.setCoordsXY(mNodeUp.getCoordsX(), mNodeUp.getCoordsY());
	}
	
	public void down()
	{
		Debug.inf(TAG, "down");
		mState = STATE_DOWN;
		mWasDown = true;
		// Without a down node the previous visual stays current, but state and callback still
		// change.
		if(mNodeDown != null)
			mCurrentNode = mNodeDown;
		
		if(mHandler != null)
			mHandler.onDown();
	}
	
	public void move()
	{
		mState = STATE_MOVE;
		
		// onMove fires on every call, not only on entering the move state.
		if(mNodeMove != null)
			mCurrentNode = mNodeMove;
		
		if(mHandler != null)
			mHandler.onMove();
	}
	
	public void up()
	{
		Debug.inf(TAG, "up");
		int prevState = mState;
		mState = STATE_UP;
		if(mNodeUp != null)
			mCurrentNode = mNodeUp;
		
		if(mHandler != null)
		{
			// onUp fires only for a press: after down() it fires once; after move() with no
			// earlier down() it does not fire.
			if(	prevState == STATE_DOWN ||
				prevState == STATE_MOVE
				)
			{
				if(mWasDown)
				{
					mWasDown = false;
					mHandler.onUp();
				}
			}
		}
	}
	
	/**
	 * Returns to the up look without any callback and without clearing mWasDown. So down, moveOff,
	 * move, up still fires onUp, because the press flag survived.
	 */
	public void moveOff()
	{
		mCurrentNode = mNodeUp;
		mState = STATE_UP;
	}
	
	public int getState()
	{
		return mState;
	}
	
	@Override
	public int getWidth()
	{
		return mBounds.width();
	}
	
	@Override
	public int getHeight()
	{
		return mNodeUp.getHeight();
	}

	@Override
	public void setCoordsXY(float x, float y)
	{
		// Every state node gets the same position, so switching nodes never makes the item jump.
		if(mNodeUp != null)
			mNodeUp.setCoordsXY(x, y);
		
		if(mNodeMove != null)
			mNodeMove.setCoordsXY(x, y);

		if(mNodeDown != null)
			mNodeDown.setCoordsXY(x, y);
		
		if(mNodeDisabled != null)
			mNodeDisabled.setCoordsXY(x, y);
		
		super.setCoordsXY(x, y);
	}

	@Override
	public void setCoordsX(float x)
	{
		if(mNodeUp != null)
			mNodeUp.setCoordsX(x);
		
		if(mNodeMove != null)
			mNodeMove.setCoordsX(x);

		if(mNodeDown != null)
			mNodeDown.setCoordsX(x);
		
		if(mNodeDisabled != null)
			mNodeDisabled.setCoordsX(x);

		super.setCoordsX(x);
	}

	@Override
	public void setCoordsY(float y)
	{
		if(mNodeUp != null)
			mNodeUp.setCoordsY(y);
		
		if(mNodeMove != null)
			mNodeMove.setCoordsY(y);

		if(mNodeDown != null)
			mNodeDown.setCoordsY(y);
		
		if(mNodeDisabled != null)
			mNodeDisabled.setCoordsY(y);

		super.setCoordsY(y);
	}
	
	@Override
	public void updateCoordsXY(float x, float y)
	{
		if(mNodeUp != null)
			mNodeUp.updateCoordsXY(x, y);
		
		if(mNodeMove != null)
			mNodeMove.updateCoordsXY(x, y);

		if(mNodeDown != null)
			mNodeDown.updateCoordsXY(x, y);
		
		if(mNodeDisabled != null)
			mNodeDisabled.updateCoordsXY(x, y);
		
		super.updateCoordsXY(x, y);
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		if(mNodeUp != null)
			mNodeUp.setAlpha(alpha);
		
		if(mNodeMove != null)
			mNodeMove.setAlpha(alpha);

		if(mNodeDown != null)
			mNodeDown.setAlpha(alpha);
		
		if(mNodeDisabled != null)
			mNodeDisabled.setAlpha(alpha);

		super.setAlpha(alpha);
	}
	
	@Override
	public void setCoordsZ(float z)
	{
		if(mNodeUp != null)
			mNodeUp.setCoordsZ(z);
		
		if(mNodeMove != null)
			mNodeMove.setCoordsZ(z);

		if(mNodeDown != null)
			mNodeDown.setCoordsZ(z);
		
		if(mNodeDisabled != null)
			mNodeDisabled.setCoordsZ(z);

		super.setCoordsZ(z);
	}
	
	public void setCurrentNode(SceneNode node)
	{
		mCurrentNode = node;
	}
	
	@Override
	public boolean isCollisionPoint(float x, float y)
	{
		// Custom bounds are relative to the current node's position, with edges included. With
		// bounds (0,0,100,40) and the node at (20,30), x from 20 to 120 and y from 30 to 70 hit. A
		// current node is required in both branches.
		return  (mCollisionBounds != null)?
					(x>=(mCollisionBounds.left  + mCurrentNode.getCoordsX())&&
					 x<=(mCollisionBounds.right + mCurrentNode.getCoordsX())&&
					 y>=(mCollisionBounds.top   + mCurrentNode.getCoordsY())&&
					 y<=(mCollisionBounds.bottom+ mCurrentNode.getCoordsY())
					):
					mCurrentNode.isCollisionPoint(x, y);
	}
	
	public void setCollisionBounds(int left, int top, int right, int bottom)
	{
		// The Rect is created on first use and reused after that.
		if(mCollisionBounds == null)
			mCollisionBounds = new Rect();
		
		mCollisionBounds.set(left, top, right, bottom);
	}
	
	public void setCollisionBoundsRect(Rect bounds)
	{
		// Copies the four values, so later edits to the passed Rect have no effect.
		setCollisionBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}
}
