/*
 * Plays an animation from separate textures, one per frame, each loaded from a resource id.
 * onUpdate swaps the current texture once a frame period has passed on the timer, and onRender
 * draws that texture whole at the node's coordinates. Width and height are read from the current
 * texture, while frame width and height are captured from frame 0 when the object is built. Bounds
 * are recomputed only while building, so frames of different sizes keep frame 0's bounds.
 */
package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.RetCode;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.Timer;

public class SpriteFramed extends SceneNode
{
	private static final String TAG = SpriteFramed.class.getSimpleName();

	private Texture[] mTextureFrames;
	private Texture mCurrentTexture;

	private int mFramesCount;
	private int mFps;
	private Timer mTimer;
	private int mFrameWidth;
	private int mFrameHeight;

	private int mCurrentFrame;
	private int mFramePeriod;
	private long mFrameTime;

	/**
	 * @param framesIds all frames resources IDs, loaded by TextureManager
	 * @param framesCount sequence inside array starts from 0, so number of frames is one less
	 */
	public SpriteFramed(int[] framesIds, float x, float y, int fps, int framesCount, Timer timer)
	{
		super(new Vector3d(x, y, 0.0f));

		mTimer = timer;

		// loadFrames sets mCurrentTexture to frame 0 before calling calcBounds, which reads it. If
		// loading fails, the frame period is not set up, so updates keep to frame 0.
		int ret = loadFrames(framesIds);
		if (ret != 0)
		{
			Debug.err(TAG, "Problem with loading frames!");
		}
		else
		{
			mFramesCount = framesCount - 1;
			// For example, 5 requested frames with 3 ids gives 4 > 2, so the index becomes 2. The
			// log prints 3, the actual count. Asking for fewer frames than ids plays only the
			// first ones.
			if (mFramesCount > framesIds.length - 1)
			{
				Debug.inf(TAG, "Wrong frames count, setting it to: " + framesIds.length);
				mFramesCount = framesIds.length - 1;
			}

			mFps = fps;

			// fps must not be 0.
			mFramePeriod = 1000 / mFps;
			mCurrentFrame = 0;
			mFrameTime = mTimer.getTimeElapsedMillis();
			mFrameWidth = getWidth();
			mFrameHeight = getHeight();

			calcBounds();
		}
	}

	protected int loadFrames(int[] ids)
	{
		int ret = RetCode.SUCCESS;

		// A null or empty array is rejected before anything is allocated.
		if (ids == null || ids.length == 0)
		{
			Debug.err(TAG, "Wrong parameter!");
			return RetCode.BAD_PARAM;
		}
		else
		{
			mTextureFrames = new Texture[ids.length];
			for (int i = 0; i < ids.length; ++i)
			{
				mTextureFrames[i] = TextureManager.load(ids[i]);
				// Loading stops at the first failure. Earlier entries stay loaded, later ones stay
				// null, and mCurrentTexture is not set.
				if (mTextureFrames[i] == null)
				{
					Debug.err(TAG, "Problem with loading texture, res: " + ids[i] + "!");
					return RetCode.FAILURE;
				}
			}

			mCurrentTexture = mTextureFrames[0];
			calcBounds();
		}

		return ret;
	}

	@Override
	public int onUpdate()
	{
		long time = mTimer.getTimeElapsedMillis();
		// As in the strip version, the time is reset to now, and at most one step is taken per
		// update.
		if (time > mFrameTime + mFramePeriod)
		{
			mFrameTime = mTimer.getTimeElapsedMillis();
			++mCurrentFrame;
			if (mCurrentFrame > mFramesCount)
			{
				mCurrentFrame = 0;
			}
			mCurrentTexture = mTextureFrames[mCurrentFrame];
		}
		return 0;
	}

	@Override
	public int onRender()
	{
		if (isVisible() && mCurrentTexture != null)
		{
			Renderer.setAlpha(mAlpha);
			
			Renderer.drawTexture(mCurrentTexture, mCoords.x, mCoords.y);

		}

		return 0;
	}

	/**
	 * No null check here, so this needs a successful loadFrames.
	 */
	public int getWidth()
	{
		return mCurrentTexture.getWidth();
	}

	public int getHeight()
	{
		return mCurrentTexture.getHeight();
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

	protected void calcBounds()
	{
		mBounds.left = (int)mCoords.x;
		mBounds.top = (int)mCoords.y;
		mBounds.right = mBounds.left + this.getWidth();
		mBounds.bottom = mBounds.top + this.getHeight();
	}

}
