package com.norletra.connect;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

/**
 * A sprite tile for level selection. It picks its image from the unlocked, current and hovered
 * flags and draws the level number over it unless it is the current level. init must run before
 * rendering, because it loads the image and measures the sprite to centre the number.
 */
public class LevelInfo extends Sprite {

	private String mLevelNumber;
	private int mNumber;
	private boolean mUnlocked;
	private boolean mCurrent;
	private boolean mHovered;
	/**
	 * Static, so each constructor overwrites it for all instances.
	 */
	private static int mLevelNumberSize;
	private Text mText;
	private float mTextOffsetX;
	private float mTextOffsetY;
	
	public LevelInfo(int number, boolean unlocked, boolean current, boolean hovered) {
		super(0, 0);
		mNumber = number;
		mUnlocked = unlocked;
		mCurrent = current;
		mLevelNumber = "" + mNumber;
		mLevelNumberSize = (int) (16 * Core.getScale());
		mHovered = hovered;
		
		mText = new Text(mLevelNumber, 0, 0, mLevelNumberSize, Color.WHITE);
		mText.setTypeface(Typeface.DEFAULT_BOLD);
		int color = Color.WHITE;
		if(!unlocked) {
			// Locked levels draw their number in dark grey instead of white.
			color = Color.argb(0xFF, 0x1E, 0x1E, 0x1E);
		}
		mText.setColor(color);
		mText.setStrokeEnable(false);
	}
	
	public void init() {
		loadImage();
		
		Rect bounds = mText.getBounds();
		int offsetX = getWidth() / 2;
		int offsetY = getHeight() / 2;
		mTextOffsetX = offsetX - bounds.width() / 2;
		// Centres the text bounds in the sprite; the added height moves the origin to the bottom
		// of the text. For example, a 64×64 sprite and 20×12 bounds give offsets (22, 38).
		mTextOffsetY = offsetY - bounds.height() / 2 + bounds.height();
	}
	
	@Override
	public int onUpdate() {
		return 0;
	}
	
	@Override
	public int onRender() {
		super.onRender();
		if(!mCurrent) {
			renderLevelNumber();
		}
		return 0;
	}
	
	private void loadImage() {
		// Starts from the locked image. current is looked at only when the level is unlocked, so a
		// locked current level still shows the locked image.
		int resId = R.drawable.level_locked;
		if(mHovered) {
			resId = R.drawable.level_locked_hover;
		}
		
		if(mUnlocked) {
			if(!mCurrent) {
				resId = R.drawable.level_unlocked;
				if(mHovered) {
					resId = R.drawable.level_unlocked_hover;
				}
			}
			else {
				resId = R.drawable.level_current;
				if(mHovered) {
					resId = R.drawable.level_current_hover;
				}
			}
		}
		load(resId);
	}
	
	private void renderLevelNumber() {
		mText.setCoordsXY(getCoordsX() + mTextOffsetX, getCoordsY() + mTextOffsetY);
		mText.render();
	}

}
