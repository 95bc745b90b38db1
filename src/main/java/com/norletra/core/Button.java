/*
 * Screen button that is either a coloured rectangle with a centred title or a texture drawn with a
 * rectangle sized to fit it. Both kinds share an alpha, 200 by default, which render sets on the
 * renderer before drawing. isClicked hit-tests points against the same rectangle.
 */
package com.norletra.core;

import android.graphics.Paint;
import android.graphics.Rect;

public class Button 
{
	private Rect mRect;
	private String mTitle;
	private int mFrtColor;
	private int mBkgColor;
	private Texture mTexture;
	private int mAlpha;
	
	public Button(Rect rect, int bkgColor, String title, int frtColor)
	{
		mRect = rect;
		mTitle = title;
		mBkgColor = bkgColor;
		mFrtColor = frtColor;
		mTexture = null;
		mAlpha = 200;
	}
	
	public Button(Texture texture, int x, int y)
	{
		mAlpha = 200;
		mTexture = texture;
		// A 100x40 texture at (10, 20) gives the rectangle (10, 20, 110, 60).
		mRect = new Rect(x,y, mTexture.getWidth() + x, mTexture.getHeight() + y);		
	}
	
	public boolean isClicked(int x, int y)
	{
		boolean isBtnClicked = false;
		// All four edges count as inside, so a tap exactly on the right or bottom edge still
		// clicks.
		if ((x >= mRect.left)&&(x <= mRect.right)&&(y >= mRect.top)&&(y <= mRect.bottom))
		{
			Debug.inf(getClass().getName(), "Clicked");
			isBtnClicked = true;
		}
				
		return isBtnClicked;		
	}
	
	public void render()
	{
		Renderer.setAlpha(mAlpha);
		
		if (mTexture == null) {
			Renderer.setColor(mBkgColor);
			Renderer.drawRect(mRect);
			
			Renderer.setColor(mFrtColor);
			drawCenterText();
		} else {
			// The texture's bitmap is drawn at the rectangle's top-left corner; no scaling is
			// applied here.
			Renderer.drawBitmap(mTexture.getBitmap(), mRect.left, mRect.top);
		}
	}
	
	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}
	
	public int getAlpha() {
		return mAlpha;
	}

	public Rect getRect() {
		return mRect;
	}
	
	/**
	 * Draws the title centered inside the button rectangle.
	 */
	protected void drawCenterText()
	{
		Rect bounds = new Rect();
		Paint p = new Paint();		
		p.getTextBounds(mTitle, 0, mTitle.length(), bounds);
			
		float horCtr = this.mRect.right - this.mRect.left;
		float verCtr = this.mRect.bottom - this.mRect.top;		
		// With left 0, width 200 and text 80 wide, x is 60. With top 0, height 50 and text 20
		// high, y is 15 + 20 = 35, the bottom of the centred text box; the text is measured with a
		// fresh default Paint.
		horCtr = this.mRect.left + (horCtr - bounds.width())/2;
		verCtr = this.mRect.top + (verCtr - bounds.height())/2 + bounds.height();
		
		Renderer.drawText(mTitle, horCtr, verCtr);		
	}
}
