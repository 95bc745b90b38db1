/*
 * A scene node that draws one whole texture at its coordinates with its alpha. The texture comes
 * from TextureManager by resource id, and bounds are recomputed after each load or scale so they
 * follow the texture size. Without a texture, nothing is drawn and the size reads as 0.
 */
package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.RetCode;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class Sprite extends SceneNode
{
	private static final String TAG = Sprite.class.getSimpleName();

	protected Texture mTexture;

	public Sprite(float x, float y)
	{
		super(new Vector3d(x, y, 0.0f));
	}

	public Sprite(int resId, float x, float y)
	{
		super(new Vector3d(x, y, 0.0f));

		int ret = load(resId);
		if (ret != 0)
		{
			Debug.err(TAG, "Problem with loading texture!");
		}
		else
		{
			calcBounds();
		}
	}

	public int load(int resId)
	{
		if (mTexture != null)
		{
			Debug.warn(TAG, "Going to override existing texture!");
		}

		// An existing texture is replaced here, not kept. A failed load leaves mTexture null, so
		// onRender then draws nothing.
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
		return 0;
	}

	@Override
	public int onRender()
	{
		if (isVisible() && mTexture != null)
		{
			Renderer.setAlpha(mAlpha);
			Renderer.drawTexture(mTexture, mCoords.x, mCoords.y);
		}

		return 0;
	}

	/**
	 * scale calls scale on the current Texture object itself. scaleNew stores whatever
	 * scaleToTexture returns and leaves the old object to any other holder.
	 */
	public void scale(int width, int height)
	{
		if (mTexture != null)
		{
			mTexture.scale(width, height);
			calcBounds();
		}
	}

	public void scaleNew(int width, int height)
	{
		if (mTexture != null)
		{
			mTexture = mTexture.scaleToTexture(width, height);
			calcBounds();
		}
	}

	/**
	 * Bounds are not recomputed here, so they still match the previous texture until scale or load
	 * runs.
	 */
	public void setTexture(Texture texture)
	{
		mTexture = texture;
	}

	public Texture getTexture()
	{
		return mTexture;
	}

	@Override
	public int getWidth()
	{
		return mTexture != null ? mTexture.getWidth() : 0;
	}

	@Override
	public int getHeight()
	{
		return mTexture != null ? mTexture.getHeight() : 0;
	}

}
