/*
 * Plays an animation from one strip texture that holds equal-width frames side by side. onUpdate
 * steps to the next frame once the timer shows a full frame period has passed, and slides the
 * source rectangle to that frame. onRender copies that rectangle to a same-size rectangle at the
 * node's coordinates. The timer passed in is read on every update and reset, so it must be
 * non-null.
 */
package com.norletra.core.scene;

import android.graphics.Rect;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.RetCode;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.Timer;

public class SpriteAnimated extends SceneNode
{
	private static final String TAG = SpriteAnimated.class.getSimpleName();

	private Texture mTexture;

	private int mFramesCount;
	private int mFps;
	private Timer mTimer;
	private int mFrameWidth;
	private int mFrameHeight;

	private Rect mDstRect;
	private Rect mSrcRect;
	private int mCurrentFrame;
	private int mFramePeriod;
	private long mFrameTime;

	/**
	 * @param framesCount sequence starts from 0, so number of frames is one less
	 */
	public SpriteAnimated(int resId, float x, float y, int fps, int framesCount, Timer timer)
	{
		super(new Vector3d(x, y, 0.0f));

		// mFramesCount holds the last frame index, so 4 frames give 3. It is set before load()
		// because load() calls calcBounds, which divides by mFramesCount + 1. framesCount must
		// therefore be at least 1.
		mFramesCount = framesCount - 1;

		int ret = load(resId);
		if (ret != 0)
		{
			Debug.err(TAG, "Problem with loading texture!");
		}

		mFps = fps;
		mTimer = timer;

		Debug.inf(TAG, "width: " + this.getWidth());
		// For example, a 256 px strip with 4 frames gives 64 px frames. Integer division drops any
		// remainder.
		mFrameWidth = this.getWidth() / (mFramesCount + 1);
		Debug.inf(TAG, "frameWidth: " + mFrameWidth);
		mFrameHeight = this.getHeight();
		// fps must not be 0. For example, 12 fps gives 83 ms, and anything above 1000 gives a
		// period of 0.
		mFramePeriod = 1000 / mFps;
		Debug.inf(TAG, "frameWidth: " + mFrameWidth + ", frameHeight: " + mFrameHeight);

		mSrcRect = new Rect(0, 0, mFrameWidth, mFrameHeight);
		mDstRect = new Rect(0, 0, mFrameWidth, mFrameHeight);
		mCurrentFrame = 0;
		mFrameTime = mTimer.getTimeElapsedMillis();

		calcBounds();
	}

	public int load(int resId)
	{
		if (mTexture != null)
		{
			Debug.warn(TAG, "Going to override existing texture!");
		}

		mTexture = TextureManager.load(resId);
		if (mTexture == null)
		{
			Debug.err(TAG, "Problem with loading texture, res: " + resId + "!");
			return RetCode.FAILURE;
		}
		calcBounds();
		return RetCode.SUCCESS;
	}

	@Override
	public int onUpdate()
	{
		long timeElapsed = mTimer.getTimeElapsedMillis();
		// The new frame time is the current time, not the old one plus the period, so lateness is
		// not carried over. At most one frame is advanced per update, even after a long gap.
		if (timeElapsed > mFrameTime + mFramePeriod)
		{
			mFrameTime = mTimer.getTimeElapsedMillis();
			++mCurrentFrame;
			if (mCurrentFrame > mFramesCount)
			{
				mCurrentFrame = 0;
			}
		}

		// For frame 2 with 64 px frames, the source spans 128..192. Top and bottom keep their
		// values from the constructor.
		mSrcRect.left = mCurrentFrame * mFrameWidth;
		mSrcRect.right = mSrcRect.left + mFrameWidth;

		return 0;
	}

	@Override
	public int onRender()
	{
		if (isVisible() && mTexture != null)
		{
			Renderer.setAlpha(mAlpha);
			// The destination matches the frame size, so the frame is drawn unscaled. Coordinates
			// are truncated to int.
			mDstRect.left = (int)mCoords.x;
			mDstRect.top = (int)mCoords.y;
			mDstRect.right = mDstRect.left + mFrameWidth;
			mDstRect.bottom = mDstRect.top + mFrameHeight;

			Renderer.drawTexturePart(mTexture, mSrcRect, mDstRect);
		}

		return 0;
	}

	/**
	 * This is the width of the whole strip. Use getFrameWidth for one frame.
	 */
	public int getWidth()
	{
		return mTexture != null ? mTexture.getWidth() : 0;
	}

	public int getHeight()
	{
		return mTexture != null ? mTexture.getHeight() : 0;
	}

	public int getFrameWidth()
	{
		return mFrameWidth;
	}

	public int getFrameHeight()
	{
		return mFrameHeight;
	}

	public void reset()
	{
		mCurrentFrame = 0;
		mFrameTime = mTimer.getTimeElapsedMillis();
	}

	/**
	 * Bounds cover one frame only. For example, a 256 px strip with 4 frames gives 64 px wide
	 * bounds.
	 */
	protected void calcBounds()
	{
		mBounds.left = (int)mCoords.x;
		mBounds.top = (int)mCoords.y;
		mBounds.right = mBounds.left + getWidth() / (mFramesCount + 1);
		mBounds.bottom = mBounds.top + getHeight();
	}

}
