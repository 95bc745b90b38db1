package com.norletra.core;

import android.graphics.Bitmap;

public class Texture
{
	private static final String TAG = Texture.class.getSimpleName();
	
	/**
	 * Shared counter, so ids start at 1; the Bitmap constructor skips it and leaves the id at 0.
	 */
	private static int mNextId = 0;
	private int mId = 0;
	
	private BitmapHandler mHandler;
	Bitmap	mBitmap; 
	
	private boolean mObsolete;

	Texture()
	{
		mNextId++;
		mId = mNextId;
		mHandler = null;
		mBitmap = null;
		mObsolete = false;
	}
	
	Texture(Bitmap bitmap)
	{
		setBitmap(bitmap);
		// Every reader goes through the handler, so the bitmap gets one too.
		mHandler = new BitmapHandler(bitmap);
		mHandler.allocate();
	}
	
	/**
	 * Each Texture built on a handler calls allocate once; release() deallocates once. A cached
	 * Texture is shared by its loads, so the handler is dropped only when no user is left, and
	 * a further release then does nothing.
	 */
	Texture(BitmapHandler handler)
	{
		mNextId++;
		mId = mNextId;
		if(handler != null)
		{
			mHandler = handler;
			handler.allocate();	
		}
	}
	
	public int getId()
	{
		return mId;
	}
	
	public void release()
	{
		if(mHandler != null)
		{
			mHandler.deallocate();
			if(mHandler.getRefCount() == 0)
				mHandler = null;
		}
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public Bitmap getBitmap()
	{
		return mHandler.getBitmap();
	}
	
	public BitmapHandler getHandler()
	{
		return mHandler;
	}
	
	public int getWidth()
	{
		return getBitmap().getWidth();
	}
	
	public int getHeight()
	{
		return getBitmap().getHeight();
	}
	
	public void scale(int width, int height)
	{
		if(getWidth()!=width || getHeight()!=height)
		{
			Bitmap tmp = Bitmap.createScaledBitmap(mHandler.getBitmap(), width, height, true);
			// createScaledBitmap may hand back the source bitmap, in which case nothing changes.
			if(tmp != mHandler.getBitmap())
			{
				BitmapHandler temp_handler = new BitmapHandler(tmp);
				// The old handler is deallocated before removeHandler, which only drops handlers
				// whose count is zero.
				mHandler.deallocate();
				TextureManager.removeHandler(mHandler); // remove old handler from manager
				temp_handler.allocate();
				TextureManager.addHandler(temp_handler); // register the new one
				mHandler = temp_handler;
			}
		}
	}
	
	/**
	 * Returns a texture sharing this handler when the size already matches, and null when scaling
	 * returned the source bitmap.
	 */
	public Texture scaleToTexture(int width, int height)
	{
		Texture tex = null;
		if(getWidth()==width && getHeight()==height)
		{
			tex = new Texture(mHandler);
		}
		else
		{
			Bitmap tmp = Bitmap.createScaledBitmap(mHandler.getBitmap(), width, height, true);
			if(tmp != mHandler.getBitmap())
			{
				BitmapHandler handler = new BitmapHandler(tmp);
				TextureManager.addHandler(handler);
				tex = new Texture(handler);
			}
		}
		
		return tex;
	}

	public void setObsolete()
	{
		mObsolete = true;
	}

	public boolean isObsolete()
	{
		return mObsolete;
	}
}
