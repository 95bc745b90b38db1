/*
 * Lays out the MenuItem nodes held by the Scene base class in one of nine screen-anchored
 * arrangements, and routes touch input to them. Most setters, and each successful add, insert,
 * replace or remove, call recalc. recalc picks a position method from mPosType, and that method
 * walks mNodes in index order, setting coordinates and stacking items vertically or horizontally
 * per mShapeType. Centre and bottom layouts use Renderer's size and getMenuHeight. Touch events go
 * through onTouchEvent to onDown, onMove or onUp, which hit-test items from the highest index
 * down. An optional title node is updated and rendered ahead of the items.
 */
package com.norletra.core;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class Menu extends Scene {		

	private static final String TAG = Menu.class.getSimpleName();

	public static final int POSITION_LEFT_TOP = 0;
	public static final int POSITION_CENTER_TOP = 1;
	public static final int POSITION_RIGHT_TOP = 2;
	public static final int POSITION_LEFT_CENTER = 3;
	public static final int POSITION_CENTER_CENTER = 4;
	public static final int POSITION_RIGHT_CENTER = 5;
	public static final int POSITION_LEFT_BOTTOM = 6;
	public static final int POSITION_CENTER_BOTTOM = 7;
	public static final int POSITION_RIGHT_BOTTOM = 8;
	public static final int POSITION_CUSTOM = 9;
	
	public static final int SHAPE_VERTICAL = 0;
	public static final int SHAPE_HORIZONTAL = 1;
	public static final int SHAPE_CUSTOM = 2;
	
	/**
	 * Default gap between neighbouring items; the same values seed the title gaps below.
	 */
	private static final int DEF_ITEMS_VERT_OFFSET = 20;	
	private static final int DEF_ITEMS_HORIZ_OFFSET = 20;
	
	/* Position type. */
	private int mPosType = POSITION_LEFT_TOP;
	
	/* Shape type. */
	private int mShapeType = SHAPE_VERTICAL;
		
	/* Menu items offset (vertical or horizontal for shape). */
	private int mVerticalItemsOffset = DEF_ITEMS_VERT_OFFSET;
	private int mHorizontalItemsOffset = DEF_ITEMS_HORIZ_OFFSET;
	
	/* Offsets. */
	private float mOffsetY = 0;
	/**
	 * Added to the computed positions, after truncation to int by the layout methods.
	 */
	private float mOffsetX = 0;
	
	/* Menu title. */
	private SceneNode mTitle;
	private float mTitleOffsetX = DEF_ITEMS_HORIZ_OFFSET;
	/**
	 * Gap below the title, used by the three centre-row layouts and by getMenuHeight.
	 */
	private float mTitleOffsetY = DEF_ITEMS_VERT_OFFSET;
	
	/* Whether to render title. */
	private boolean mRenderTitle = true;
	
	public Menu() {
		mTitle = null;
	}
	
	/* Add item and recalculate if needed. */
	public int addItem(MenuItem item, boolean recalc) {
		
		// A non-zero result is treated as failure; recalc is then skipped, so existing positions
		// stay as they were. Passing recalc false lets a caller add several items and lay them out
		// once at the end.
		int ret = addNode(item);
		if(0 != ret) {
			Debug.err(TAG, "Problem with adding item!");
		} else {
			if(recalc)
				recalc();
		}
		
		return ret;
	}
	
	/* Add item (and recalculate) */
	public int addItem(MenuItem item) {
		return addItem(item, true);
	}	
	
	/* Insert item at 'position' and recalculate. */
	public int insertItem(int position, MenuItem item) {
		
		// Same contract as addItem, except that recalc always runs on success.
		int ret = insertNode(position, item);
		if(0 != ret) {
			Debug.err(TAG, "Problem with inserting item!");
		} else {
			recalc();
		}
		
		return ret;
	}
	
	/* Replace item at 'position' and recalculate. */
	public int replaceItem(int position, MenuItem item) {
		
		int ret = replaceNode(position, item);
		if(0 != ret) {
			Debug.err(TAG, "Problem with inserting item!");
		} else {
			recalc();
		}
		
		return ret;
	}
	
	/* Remove item and recalculate. */
	public int removeItem(MenuItem item) {
		
		int ret = removeNode(item);
		if(0 != ret) {
			Debug.err(TAG, "Problem with removing item!");
		} else {
			recalc();
		}
		
		return ret;
	}
	
	public void setTitle(SceneNode s) {
		mTitle = s;
		recalc();
	}
	
	public void setTitleOffset(float x, float y) {
		mTitleOffsetX = x;
		mTitleOffsetY = y;
		recalc();
	}
	
	public float getTitleOffsetX() {
		return mTitleOffsetX;
	}
	
	public float getTitleOffsetY() {
		return mTitleOffsetY;
	}
	
	public void setPositionType(int pos) {
		mPosType = pos;
		recalc();
	}
	
	public void setShapeType(int shape) {
		mShapeType = shape;
		recalc();
	}
	
	/**
	 * Unlike most setters this does not call recalc, so the new gap only shows after the next
	 * recalc, for example one triggered by setOffset or addItem.
	 */
	public void setVerticalItemsOffset(int offset) {
		mVerticalItemsOffset = offset;
	}
	
	public void setHorizontalItemsOffset(int offset) {
		mHorizontalItemsOffset = offset;
	}
	
	/* InputEvents from user. */
	public boolean onTouchEvent(InputEvent e) {
		
		/* Button down */
		if(e.getAction() == InputEvent.ACTION_TOUCH_DOWN) { 
			return onDown(e.getX(), e.getY());  
		}
		/* Button move. */
		else if(e.getAction() == InputEvent.ACTION_TOUCH_MOVE) { 
			return onMove(e.getX(), e.getY()); 
		}
		/* Button up. */
		else if(e.getAction() == InputEvent.ACTION_TOUCH_UP) { 
			return onUp(e.getX(), e.getY());
		}		
		
		// Actions other than down, move and up are reported as not handled.
		return false;
	}
	
	public int getPositionType() {
		return mPosType;
	}
	
	/**
	 * Only visible items are moved off here, while moveOffAll touches every item.
	 */
	public void off() {
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {
			
			MenuItem item = (MenuItem)e.nextElement();
			if(item.isVisible()) {
				item.moveOff();
			}
		}
	}
	
	public void setOffset(float x, float y) {
		mOffsetX = x;
		mOffsetY = y;
		recalc();
	}
	
	public float getOffsetX() {
		return mOffsetX;
	}
	
	public float getOffsetY() {
		return mOffsetY;
	}
	
	@Override
	public int update() {
		int ret = 0;
		
		// The title is updated before the items; a title failure returns its code at once and
		// skips super.update.
		if(null != mTitle) {
			ret = mTitle.update();
			if(0 != ret) {
				Debug.err(TAG, "Problem with updating the title!");
				return ret;
			}
		}

		ret = super.update();
		return ret;
	}
	
	@Override
	public int render() {
		int ret = 0;
		
		// An invisible menu renders nothing and returns 0. mRenderTitle only hides the title; it
		// is still updated and positioned.
		if(isVisible()) {
			if(null != mTitle && mRenderTitle) {
				ret = mTitle.render();
				if(0 != ret) {
					Debug.err(TAG, "Problem with rendering the title!");
					return ret;
				}
			}
			
			ret = super.render();
		}
		
		return ret;
	}	
	
	public void setRenderTitle(boolean renderTitle) {
		mRenderTitle = renderTitle;
	}
	
	protected boolean onDown(float x, float y) {
		
		int length = mNodes.size();

		// Scanning from the last index means that where items overlap, the one added latest gets
		// the event. Only the first hit is notified, and every node must be a MenuItem or the cast
		// throws ClassCastException.
		for(int i = (length -1); i >= 0; --i) {
			
			MenuItem item = (MenuItem)mNodes.get(i);
			if(item.isVisible() && item.isEnabled() &&
					item.isCollisionPoint(x, y)) {
				
				item.down();
				return true;
			}
		}
		
		return false;
	}
	
	protected boolean onMove(float x, float y) {
		
		// Every item, visible or not, is moved off first, so at most one item ends in the moved
		// state after the scan below.
		moveOffAll();
		
		int length = mNodes.size();

		for(int i = (length -1); i >= 0; --i) {
			
			MenuItem item = (MenuItem)mNodes.get(i);
			if(item.isVisible() && item.isEnabled() &&
					item.isCollisionPoint(x, y)) {
				
				item.move();
				return true;
			}
		}
		
		return false;
	}
	
	protected boolean onUp(float x, float y) {
		
		int length = mNodes.size();		 

		for(int i = (length -1); i >= 0; --i) {

			MenuItem item = (MenuItem) mNodes.get(i);
			if(item.isVisible() && item.isEnabled() &&
					item.isCollisionPoint(x, y)) {

				item.up();
				return true;
			}
		}
		
		return false;
	}
	
	protected void moveOffAll() {
	
		Enumeration<SceneNode> e = mNodes.elements();	
		while(e.hasMoreElements()) {
			
			MenuItem item = (MenuItem)e.nextElement();
			item.moveOff();
		}		
	}
	
	public void recalc() {
		
		// Picks the layout from mPosType. An unknown value only logs, leaving item coordinates
		// untouched.
		switch(mPosType) {
			case POSITION_LEFT_TOP:
				positionLeftTop(); break;
			case POSITION_CENTER_TOP:
				positionCenterTop(); break;
			case POSITION_RIGHT_TOP:
				positionRightTop(); break;
			case POSITION_LEFT_CENTER:
				positionLeftCenter(); break;
			case POSITION_CENTER_CENTER:
				positionCenterCenter(); break;
			case POSITION_RIGHT_CENTER:
				positionRightCenter(); break;
			case POSITION_LEFT_BOTTOM:
				positionLeftBottom(); break;
			case POSITION_CENTER_BOTTOM:
				positionCenterBottom(); break;
			case POSITION_RIGHT_BOTTOM:
				positionRightBottom(); break;
			// Custom position leaves placement entirely to the caller.
			case POSITION_CUSTOM:
				Debug.inf(TAG, "Custom position!"); break;
			default:
				Debug.err(TAG, "Unsupported position type!");
		}
	}
	
	protected void positionLeftTop() {
		
		MenuItem item;
		// The float offsets are truncated toward zero, so 12.7 becomes 12 and -3.5 becomes -3.
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY);
		
		Enumeration<SceneNode> e = mNodes.elements();
			while(e.hasMoreElements()) {

				item = (MenuItem)e.nextElement();
				// The shape is the same for every item, so an unsupported shape returns on the
				// first item and nothing is moved. SHAPE_CUSTOM walks the list without moving
				// anything.
				switch(mShapeType) {
					case SHAPE_VERTICAL:
						item.setCoordsXY(posX, posY);
						posY += item.getHeight() + 
							mVerticalItemsOffset;
						break;
					case SHAPE_HORIZONTAL:
						item.setCoordsXY(posX, posY);
						posX += item.getWidth() +
							mHorizontalItemsOffset;
						break;
					case SHAPE_CUSTOM:
						break;
					default: {
						Debug.err(TAG, "Unsupported shape type!");
						return;
					}
				}
			}
	}
	
	protected void positionCenterTop() {
		
		MenuItem item;
		// Horizontal rows here start at x 0, with mOffsetX not applied.
		int posX = 0;	
		int posY = ((int)mOffsetY);
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					// Each item is centred by its own width: a renderer width of 800, an item
					// width of 200 and an offset of 0 give x = 300.
					posX = ((int)mOffsetX) +
							((Renderer.getWidth() - item.getWidth()) / 2);
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}						
		}	
	}
	
	protected void positionRightTop() {
		
		MenuItem item;	
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY);
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					// Right-aligns each item: width 800 and item width 200 give x = 600 plus the
					// offset.
					posX = ((int)mOffsetX) +
							(Renderer.getWidth() - item.getWidth());
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}		
	}
	
	protected void positionLeftCenter() {
	
		MenuItem item;
		int posX = ((int)mOffsetX);
		// Centres the whole menu, title included, vertically: a height of 480 and a menu height of
		// 150 give posY = offsetY + 165.
		int posY = ((int)mOffsetY) +
			((Renderer.getHeight() - getMenuHeight()) / 2);
		
		if(null != mTitle) {
			
			mTitle.setCoordsXY(((int)mOffsetX), posY);
			// The compound assignment narrows the float sum back to int, dropping any fraction of
			// mTitleOffsetY.
			posY += (mTitleOffsetY + mTitle.getHeight());
		}
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}		
	}
	
	protected void positionCenterCenter() {
		
		MenuItem item;
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY) +
						((Renderer.getHeight() - getMenuHeight()) / 2);
		
		if(null != mTitle) {
		
			mTitle.setCoordsXY(((int)mOffsetX) +
					((Renderer.getWidth() - mTitle.getWidth()) / 2), posY);
			posY += (mTitleOffsetY + mTitle.getHeight());
		}
		
		// A horizontal row is centred as a block, so its total width is needed before placing the
		// first item.
		if(mShapeType == SHAPE_HORIZONTAL) {
			
			int itemsWidth = 0;

			Enumeration<SceneNode> e = mNodes.elements();
			while(e.hasMoreElements()) {
				itemsWidth += e.nextElement().getWidth();
			}
			
			// Adds n-1 gaps: three items 100 wide with a gap of 20 give 300 + 40 = 340, and a
			// width of 800 then starts the row at x = 230. With no items this sum is -20, but no
			// item is placed.
			itemsWidth += (mNodes.size() - 1) * 
					mHorizontalItemsOffset;				
			
			// This start x is taken from the renderer width alone, without mOffsetX.
			posX =((Renderer.getWidth() - itemsWidth) / 2);
		}
		
		Enumeration<SceneNode> ec = mNodes.elements();
		while(ec.hasMoreElements()) {

			item = (MenuItem)ec.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					posX = ((int)mOffsetX) +
							((Renderer.getWidth() - item.getWidth()) / 2);
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}
	}
	
	protected void positionRightCenter() {

		MenuItem item;	
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY) +
			((Renderer.getHeight() - getMenuHeight()) / 2);
	
		if(null != mTitle) {
			
			// The title is right-aligned the same way as vertical items.
			mTitle.setCoordsXY(((int)mOffsetX) +
					(Renderer.getWidth() - mTitle.getWidth()), posY);
			posY += (mTitleOffsetY + mTitle.getHeight());
		}
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					posX = ((int)mOffsetX) +
							(Renderer.getWidth() - item.getWidth());
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}
	}
	
	protected void positionLeftBottom() {
		
		MenuItem item;
		int posX = ((int)mOffsetX);
		// The menu is placed so that its computed height ends at the bottom edge. getMenuHeight
		// counts a set title, which is not positioned here, so items then end that much above the
		// bottom.
		int posY = ((int)mOffsetY) +
			(Renderer.getHeight() - getMenuHeight());
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}		
	}
	
	protected void positionCenterBottom() {
		
		MenuItem item;
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY) +
			(Renderer.getHeight() - getMenuHeight());
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {

			item = (MenuItem)e.nextElement();
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					posX = ((int)mOffsetX) +
							((Renderer.getWidth() - item.getWidth()) / 2);
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() + 
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}		
	}
	
	protected void positionRightBottom() {
		
		MenuItem item;	
		int posX = ((int)mOffsetX);
		int posY = ((int)mOffsetY) +
			(Renderer.getHeight() - getMenuHeight());
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {
			item = (MenuItem)e.nextElement();
			
			switch(mShapeType) {
				case SHAPE_VERTICAL:
					posX = ((int)mOffsetX) +
							(Renderer.getWidth() - item.getWidth());
					item.setCoordsXY(posX, posY);
					posY += item.getHeight() +
						mVerticalItemsOffset;
					break;
				case SHAPE_HORIZONTAL:
					item.setCoordsXY(posX, posY);
					posX += item.getWidth() +
						mHorizontalItemsOffset;
					break;
				case SHAPE_CUSTOM:
					break;
				default: {
					Debug.err(TAG, "Unsupported shape type!");
					return;
				}
			}
		}
	}
	
	public int getMenuHeight() {
	
		// Starts at minus one gap, so n items add only n-1 gaps. For example, with a gap of 20, a
		// title of height 30 and two items 40 high: -20 + 50 + 60 + 60 = 150.
		int height = (-mVerticalItemsOffset);
		MenuItem item;
		
		if(null != mTitle) {
			height += (mTitle.getHeight() + mTitleOffsetY);
		}			
		
		Enumeration<SceneNode> e = mNodes.elements();
		while(e.hasMoreElements()) {
			item = (MenuItem)e.nextElement();
			
			switch(mShapeType) {
			case SHAPE_VERTICAL:
				height += (item.getHeight() + mVerticalItemsOffset);
				break;
			// Each item overwrites the running height, so the result is the last item's height
			// plus the title part, and the starting minus gap is discarded. With no items the
			// result stays at minus the gap plus the title part.
			case SHAPE_HORIZONTAL:
				// One row, so the title and its gap sit above a single item height.
				height = item.getHeight() +
					((null != mTitle) ? (int) (mTitle.getHeight() + mTitleOffsetY) : 0);
				break;
			case SHAPE_CUSTOM:
				break;
			default: {
				Debug.err(TAG, "Unsupported shape type!");
				// An unsupported shape yields 0, so a centred layout then centres on a zero
				// height.
				return 0;
			}
			}
		}	
		
		return height;
	}
}
