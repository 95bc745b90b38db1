/*
 * A clickable-style scene node that draws a background sprite, an optional image and a text label
 * over it. init stores the parts, shrinks the font until the label fits (initTextSize), then
 * positions label and image (layout); setText and the coordinate setters repeat that work. Size
 * comes from the background, so init must run before size, update, render or coordinate calls.
 * mTextOffset is set only by init.
 */
package com.norletra.core.scene;

import com.norletra.core.Core;

public class TextButton extends SceneNode
{
    protected Text mText;
    protected Sprite mBkg;
    protected Sprite mImage;
    protected int mFontSize;
    /**
     * Horizontal space kept clear on each side of the background when fitting the font.
     */
    protected int mFontMargin;
    /**
     * Added to the centered label position after centering.
     */
    protected Vector2d mTextOffset;

    /**
     * Parts stay null until init; the font starts at 30 and the margin is 20.
     */
    public TextButton()
    {
        super(new Vector3d(0, 0, 0));

        setType(NODE_TYPE_SPRITE);
        mText = null;
        mBkg = null;
        mImage = null;
        mFontSize = 30;
        mFontMargin = 20;
    }

    public TextButton(final int nFontSize, final int nFontMargin)
    {
        super(new Vector3d(0, 0, 0));

        setType(NODE_TYPE_SPRITE);
        mText = null;
        mBkg = null;
        mImage = null;
        mFontSize = nFontSize;
        mFontMargin = nFontMargin;
    }

    /**
     * Leaves any image set by an earlier init in place.
     */
    public void init(Text tText, Sprite sBkg, Vector2d vTextOffset)
    {
        mText = tText;
        mBkg = sBkg;
        mTextOffset = vTextOffset;

        initTextSize();
        layout();
    }

    public void init(Text tText, Sprite sBkg, Sprite sImage, Vector2d vTextOffset)
    {
        mText = tText;
        mBkg = sBkg;
        mImage = sImage;
        mTextOffset = vTextOffset;

        initTextSize();
        layout();
    }

    /**
     * Refits the font from mFontSize, so a shorter text can grow back to the starting size.
     */
    public void setText(final String sText)
    {
        mText.setText(sText);
        initTextSize();
        layout();
    }

    public Text getText()
    {
        return mText;
    }

    public Sprite getBkg()
    {
        return mBkg;
    }

    @Override
    public int getWidth()
    {
        return mBkg.getWidth();
    }

    @Override
    public int getHeight()
    {
        return mBkg.getHeight();
    }

    @Override
    public int onUpdate()
    {
        mBkg.update();
        mText.update();

        return super.onUpdate();
    }

    @Override
    public int onRender()
    {
        // Drawing order puts the image and text over the background.
        if(isVisible())
        {
            mBkg.render();
            if(mImage != null)
                mImage.render();
            mText.render();
        }

        return 0;
    }

    @Override
    public void setCoordsX(final float fX)
    {
        // The background moves first because layout positions the label and image from its size
        // and coordinates; calcBounds runs last so bounds use the new position.
        mCoords.x = fX;
        mBkg.setCoordsX(fX);

        layout();

        calcBounds();
    }

    @Override
    public void setCoordsY(final float fY)
    {
        mCoords.y = fY;
        mBkg.setCoordsY(fY);

        layout();

        calcBounds();
    }

    @Override
    public void setCoordsXY(final float fX, final float fY)
    {
        mCoords.x = fX;
        mCoords.y = fY;
        mBkg.setCoordsXY(fX, fY);

        layout();

        calcBounds();
    }

    protected void layout()
    {
        if(mText != null)
        {
            // Measure a single character so the vertical placement doesn't depend on the current text.
            final String sText = mText.getText();
            mText.setText("a");
            final int nTextHeight = mText.getHeight();
            mText.setText(sText);

            // Halves use integer division. Example: background 200x60, label width 100, height 20,
            // zero offset gives x + 50 and y + 20 + 20 = y + 40, the bottom edge of a vertically
            // centered box.
            mText.setCoordsXY(mCoords.x + (mBkg.getWidth() - mText.getWidth()) / 2 + mTextOffset.x,
                    mCoords.y + (mBkg.getHeight() - nTextHeight) / 2 + mTextOffset.y + nTextHeight);

            if(mImage != null)
            {
                // Place the image just left of the text, vertically centered on the background.
                final float fImageX = mText.getCoordsX() - 2.0f * Core.getBitmapScale() - mImage.getWidth();
                final float fImageY = mBkg.getCoordsY() + (mBkg.getHeight() - mImage.getHeight()) / 2;
                mImage.setCoordsXY(fImageX, fImageY);
            }
        }
    }

    // Shrinks the font until the text fits inside the background minus margins and image space.
    protected void initTextSize()
    {
        // Each fit starts from the configured size rather than the current one.
        int nFontSize = mFontSize;

        boolean bSizeFound = false;
        while(!bSizeFound)
        {
            mText.setSize(nFontSize);
            // Available width reserves the margin and the image width on both sides, so centered
            // text clears the image. Example: background 200, margin 20, image 30 leaves 200 - 40
            // - 60 = 100. Each pass lowers the font by 2, down to the smallest positive size.
            if(nFontSize > 2 && mText.getWidth() > mBkg.getWidth() - mFontMargin * 2 - getImageWidth() * 2)
                nFontSize -= 2;
            else
                bSizeFound = true;
        }
    }

    protected int getImageWidth()
    {
        // Zero width means no space is reserved for an image.
        return mImage != null ? mImage.getWidth() : 0;
    }
}
