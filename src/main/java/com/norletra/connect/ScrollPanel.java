/*
 * Shows a set of MenuItems as a grid that the user scrolls vertically by dragging, with a fling
 * that slows down after release. touchEvent treats a press as a tap and forwards it to the menu
 * until the finger moves past a threshold. Past that point it calls off() on the menu, and each
 * move shifts every item by the finger's delta. On release after a drag, the smoothed last delta
 * is added to a velocity that update() decays every frame. Items only move while the first item is
 * above the top limit or the last item's bottom is below the bottom limit, and verifyScrolledItems
 * pulls them back inside those limits.
 */
package com.norletra.connect;

import com.norletra.core.Core;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class ScrollPanel {
	
	private enum ScrollDirection {
		UP,
		DOWN,
		NONE
	}
	
	private Menu mPanel;
	private int mWidth;
	private int mHeight;
	private int mDefaultOffsetY;
	private int mTopOffsetY;
	private int mBottomOffsetY;
	
	/**
	 * Distance in pixels (10 times Core.getScale()) the finger may travel from its down point on
	 * either axis before the touch stops counting as a tap.
	 */
	private float mScrollThreshold;
	private float mScrollOldY;
	/**
	 * Smoothed per-move delta; it is added to mScrollVelocity when a drag ends.
	 */
	private float mScrollY;
	private float mScrollMovementY;
	private float mScrollVelocity;
	/**
	 * Direction of the last drag move: DOWN when the finger moved toward larger y, UP for a
	 * negative or zero delta.
	 */
	private ScrollDirection mScrollDirection;
	private boolean mScrollMovementEnabled;
	
	private float mDownX;
	private float mDownY;
	
	private boolean mIsOnClick;
	
	/**
	 * defaultOffsetY is where relayout places the first row; topOffsetY and bottomOffsetY are the
	 * limits for the first item's top and the last item's bottom.
	 */
	public ScrollPanel(int width, int height, int defaultOffsetY, int topOffsetY, int bottomOffsetY) {
		mPanel = new Menu();
		mPanel.setPositionType(Menu.POSITION_CUSTOM);
		
		mScrollOldY = 0;
		mWidth = width;
		mHeight = height;
		mScrollThreshold = 10 * Core.getScale();
		
		mDefaultOffsetY = defaultOffsetY;
		mTopOffsetY = topOffsetY;
		mBottomOffsetY = bottomOffsetY;
		
		mScrollMovementEnabled = false;
		mScrollVelocity = 0;
		mScrollDirection = ScrollDirection.NONE;
	}
	
	public void update() {
		mPanel.update();
		updateScrollMovement();
	}
	
	public void render() {
		mPanel.render();
	}
	
	public void touchEvent(InputEvent event) {
		if(event.getAction() == InputEvent.ACTION_TOUCH_DOWN) {
			mIsOnClick = true;
			
			mScrollOldY = event.getY();
			mDownX = event.getX();
			mDownY = event.getY();
			// Clearing the smoothing here keeps a new drag from averaging with the previous one.
			mScrollY = 0;
			
			mPanel.onTouchEvent(event);
			
			mScrollMovementY = 0.0f;
			mScrollMovementEnabled = false;
			
		} else if(event.getAction() == InputEvent.ACTION_TOUCH_UP) {
			// A release that is still a tap goes to the menu. A release after a drag starts a
			// fling, and += means any leftover velocity in the same direction is kept.
			if(mIsOnClick == true) {
				mPanel.onTouchEvent(event);
				mScrollMovementEnabled = false;
				
			} else {
				mScrollMovementEnabled = true;
				mScrollVelocity += mScrollY;
			}
			
		} else if(event.getAction() == InputEvent.ACTION_TOUCH_MOVE) {
			if(mIsOnClick == true) {
				if(Math.abs(mDownX - event.getX()) > mScrollThreshold ||
						Math.abs(mDownY - event.getY()) > mScrollThreshold) {
					mIsOnClick = false;
					mPanel.off();
				}
			}
			if(mIsOnClick == false) {
				// Each move averages its delta with the previous smoothed value, so deltas of 8
				// then 12 give mScrollY 10.
				mScrollMovementY = (event.getY() - mScrollOldY);
				
				if(mScrollY != 0) {
					mScrollY = (mScrollY + mScrollMovementY) / 2.0f;
				} else {
					mScrollY = mScrollMovementY;
				}
				mScrollOldY = event.getY();
				
				// The direction checked here is still the one from the previous move, because it
				// is only updated below.
				if(areItemsMovable()) {
					scrollItems(mScrollMovementY);
				}
				
				// On a reversal the old fling and the smoothing are discarded, so they cannot push
				// against the new direction.
				if(mScrollMovementY > 0 && mScrollDirection == ScrollDirection.UP) {
					mScrollVelocity = 0;
					mScrollY = 0;
				} else if(mScrollMovementY <= 0	&& mScrollDirection == ScrollDirection.DOWN) {
					mScrollVelocity = 0;
					mScrollY = 0;
				}
				
				if(mScrollMovementY > 0) {
					mScrollDirection = ScrollDirection.DOWN;
				} else {
					mScrollDirection = ScrollDirection.UP;
				}
			}
		}
	}
	
	private void updateScrollMovement() {
		if(mScrollMovementEnabled) {
			// Velocity loses one sixteenth per frame, e.g. 32, 30, 28.125. The sign checks stop it
			// from crossing zero against the drag direction.
			mScrollVelocity -= mScrollVelocity / 16.0f;
			if(mScrollDirection == ScrollDirection.DOWN && mScrollVelocity < 0) {
				mScrollVelocity = 0;
			}
			if(mScrollDirection == ScrollDirection.UP && mScrollVelocity > 0) {
				mScrollVelocity = 0;
			}
			
			if(areItemsMovable()) {
				scrollItems(mScrollVelocity);
			} else {
				mScrollVelocity = 0;
			}
			// Snaps items back if the last step pushed them past a limit.
			verifyScrolledItems();
		}
	}
	
	private boolean areItemsMovable() {
		return (mScrollDirection == ScrollDirection.UP && isScrollUpPossible()) ||
				(mScrollDirection == ScrollDirection.DOWN && isScrollDownPossible());
	}
	
	private boolean isScrollDownPossible() {
		boolean ret = false;
		
		SceneNode node = mPanel.getFirst();
		if(node != null && node.getCoordsY() < mTopOffsetY) {
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isScrollUpPossible() {
		boolean ret = false;
		
		MenuItem node = (MenuItem) mPanel.getLast();
		if(node != null && node.getCoordsY()+node.getHeight() > mBottomOffsetY) {
			ret = true;
		}
		
		return ret;
	}
	
	public void addMenuItem(MenuItem item) {
		mPanel.addItem(item);
		relayout();
	}
	
	/**
	 * Moves the items in steps of 4 scaled pixels until the panel's vertical middle lies within
	 * the item's span. For an item above the middle the step is negated twice, so the items move
	 * down.
	 */
	public void scrollToItem(int itemIndex) {
		MenuItem item = (MenuItem) mPanel.getNodes().get(itemIndex);
		if(item == null) {
			return;
		}
		
		int middleY = mHeight / 2;
		int scrollStep = (int) (4 * Core.getScale());
		if(item.getCoordsY() < middleY) {
			scrollStep = -scrollStep;
		}
		
		mScrollMovementY = 0;
		mScrollY = 0;
		mScrollDirection = ScrollDirection.DOWN;
		while(middleY < item.getCoordsY() || middleY > item.getCoordsY()+item.getHeight()) {
			scrollItems(-scrollStep);
		}
		verifyScrolledItems();
	}
	
	/**
	 * The bottom is corrected before the top. When the content is shorter than the space between
	 * the limits, the first item therefore ends on the top limit.
	 */
	private void verifyScrolledItems() {
		MenuItem node = (MenuItem) mPanel.getLast();
		float y;
		float deltaY;
		
		if(node != null) {
			y = node.getCoordsY()+node.getHeight();
			if(y < mBottomOffsetY) {
				deltaY = mBottomOffsetY - y;
				scrollItems(deltaY);
			}
		}
		
		node = (MenuItem) mPanel.getFirst();
		if(node != null) {
			y = node.getCoordsY();
			if(y > mTopOffsetY) {
				deltaY = mTopOffsetY - y;
				scrollItems(deltaY);
			}
		}
	}
	
	/**
	 * The first pass counts how many items fit in one row and shares the leftover width as gaps,
	 * e.g. width 480 with 100-wide items gives 4 per row and padding (480-400)/5 = 16. The second
	 * pass places items left to right and wraps when the next one would reach the right edge.
	 */
	private void relayout() {
		int size = mPanel.getSize();
		SceneNode node;
		int x = 0;
		int y;
		int xPadding;
		int widthCounter = 0;
		int i = 0;
		
		for(i=0; i<size; ++i) {
			node = mPanel.getNodes().get(i);
			widthCounter += node.getWidth();
			if(widthCounter >= mWidth) {
				widthCounter -= node.getWidth();
				break;
			}
		}
		xPadding = (mWidth - widthCounter) / (i+1);
		
		x = 0;
		y = mDefaultOffsetY + xPadding;
		for(i=0; i<size; ++i) {
			node = mPanel.getNodes().get(i);
			
			x += xPadding;
			if(x + node.getWidth() >= mWidth) {
				x = xPadding;
				y += node.getHeight() + xPadding;
			}
			node.setCoordsXY(x, y);
			x += node.getWidth();
		}
	}
	
	/**
	 * Applies the vertical offset y to every item through updateCoordsXY, with 0 for x.
	 */
	private void scrollItems(float y) {
		Enumeration<SceneNode> nodes = mPanel.getNodes().elements();
		while(nodes.hasMoreElements()) {
			MenuItem node = (MenuItem) nodes.nextElement();
			node.updateCoordsXY(0, y);
		}
	}
}
