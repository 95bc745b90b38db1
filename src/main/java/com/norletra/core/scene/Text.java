/*
 * A scene node that draws a string through the shared Renderer state. Renderer holds a single text
 * size, typeface, colour and style, so every measure and draw sets the size, and usually the
 * typeface, before it runs. Rendering draws a fill pass with an optional shadow, then an optional
 * stroke pass over it, and finally turns the shadow off.
 */
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;

public class Text extends SceneNode
{
	private static final String TAG = "Text";
	private String mText;
	private int mSize;
	private int mColor;
	private int mStrokeWidth;
	private int mStrokeColor;
	private boolean mStrokeEnable;
	private Typeface mTypeface;
	private boolean mShadowEnable;
	private float mShadowRadius;
	private float mShadowDx;
	private float mShadowDy;
	private int mShadowColor;

	public Text(String text)
	{
		super(new Vector3d(0.0f, 0.0f, 0.0f));
		setType(NODE_TYPE_TEXT);
		mText = text;
		mSize = 12;
		mColor = Color.WHITE;
		// The size must be set before measuring, or the bounds would use whatever size the last
		// text left. This constructor fills mBounds in place, while setText and setSize replace it
		// with the returned object.
		Renderer.setTextSize(mSize);
		Renderer.getTextBounds(mText, mBounds);

		mStrokeWidth = 0;
		mStrokeColor = Color.BLACK;
		mStrokeEnable = false;
		mTypeface = Typeface.DEFAULT;
		mShadowEnable = false;
	}
	
	public Text(String text, float x, float y, int size, int color)
	{
		super(new Vector3d(x, y, 0.0f));
		setType(NODE_TYPE_TEXT);
		// setSize measures mText, so the text must be set first. The measurement in setText uses
		// the field default size of 0, and setSize then replaces it with one at the real size.
		setText(text);
		setSize(size);
		mColor = color;
		
		mStrokeWidth = 0;
		mStrokeColor = Color.BLACK;
		mStrokeEnable = false;
		mTypeface = Typeface.DEFAULT;
	}
	
	public void setText(String text)
	{
		mText = text;
		Renderer.setTextSize(mSize);
		mBounds = Renderer.getTextBounds(mText);
	}

	public String getText()
	{
		return mText;
	}

	public void setStrokeEnable(boolean enable)
	{
		mStrokeEnable = enable;
	}

	public void setStrokeWidth(int width)
	{
		mStrokeWidth = width;
	}

	public void setStrokeColor(int color)
	{
		mStrokeColor = color;
	}

	public void setShadowEnable(boolean enable)
	{
		mShadowEnable = enable;
	}

	/**
	 * This is measured again on every call, using the current size and typeface. Null or empty
	 * text gives 0.
	 */
	public int getWidth()
	{
		int textWidth;
		if (mText != null && mText.length() > 0)
		{
			Renderer.setTextSize(mSize);
			Renderer.setTypeface(mTypeface);
			textWidth = Renderer.measureText(mText);
		}
		else
		{
			Debug.inf(TAG, "textWidth: " + 0);
			textWidth = 0;
		}

		return textWidth;
	}

	/**
	 * Besides returning the height, this refreshes mBounds and calls updateBounds with the current
	 * coordinates.
	 */
	public int getHeight()
	{
		int textHeight;
		if (mText != null && mText.length() > 0)
		{
			Renderer.setTextSize(mSize);
			Renderer.setTypeface(mTypeface);
			Renderer.getTextBounds(mText, mBounds);
			updateBounds(mCoords.x, mCoords.y);
			textHeight = mBounds.height();
		}
		else
		{
			Debug.inf(TAG, "textHeight: " + 0);
			textHeight = 0;
		}

		return textHeight;
	}
	
	public void setFace(String face)
	{
	}
	
	public void setSize(int size)
	{
		mSize = size;
		Renderer.setTextSize(mSize);
		mBounds = Renderer.getTextBounds(mText);
	}

	public int getSize()
	{
		return mSize;
	}

	public void setColor(int color)
	{
		mColor = color;
	}

	public void setTypeface(Typeface typeface)
	{
		mTypeface = typeface;
	}

	public Typeface getTypeface()
	{
		return mTypeface;
	}

	/**
	 * These values are used only after setShadowEnable(true). Enabling the shadow without calling
	 * this passes all zeros.
	 */
	public void setShadow(float radius, float dx, float dy, int color)
	{
		mShadowRadius = radius;
		mShadowDx = dx;
		mShadowDy = dy;
		mShadowColor = color;
	}

	public int getColor()
	{
		return mColor;
	}

	@Override
	public int onUpdate()
	{
		return 0;
	}

	@Override
	public int onRender()
	{
		if (isVisible())
		{
			// Style is set to FILL on every render because a stroke pass from the previous render
			// leaves the Renderer in STROKE.
			Renderer.setTypeface(mTypeface);

			// Default
			Renderer.setStyle(Paint.Style.FILL);

			Renderer.setTextSize(mSize);
			Renderer.setColor(mColor);
			Renderer.setAlpha(mAlpha);
			Renderer.setStyle(Paint.Style.FILL);
			if (mShadowEnable)
			{
				Renderer.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
			}
			Renderer.drawText(mText, mCoords.x, mCoords.y);
			
			// The outline is drawn in a second pass at the same position, so it sits on top of the
			// fill.
			if (mStrokeEnable)
			{
				// Stroke
				Renderer.setStyle(Paint.Style.STROKE);
				Renderer.setStrokeWidth(mStrokeWidth);
				Renderer.setColor(mStrokeColor);
				Renderer.setAlpha(mAlpha);
				Renderer.drawText(mText, mCoords.x, mCoords.y);
			}
			
			// The shadow is switched off even when it was not enabled, so it never carries into
			// later draws through the shared Renderer.
			Renderer.disableShadowLayer();

		}
		return 0;
	}

	public boolean isCollisionPoint(float x, float y)
	{
		return super.isCollisionPoint(x, y);
	}

}
