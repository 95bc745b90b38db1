/*
 * Reference counter around one Bitmap: each allocate adds a user and each deallocate removes one.
 * When the count reaches exactly zero the bitmap is recycled and dropped, or an error is logged if
 * it was already gone.
 */
package com.norletra.core;

import android.graphics.Bitmap;

public class BitmapHandler {
	private static final String TAG = BitmapHandler.class.getSimpleName();
	
	private Bitmap mBitmap;
	private int mRefCount = 0;	
	
	public BitmapHandler(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public void allocate() {
		mRefCount++;
	}
	
	public void deallocate() {
		mRefCount--;
		if (mRefCount == 0) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			} else {
				Debug.err(TAG, "Deallocated bitmap is not initialized!");
			}
		}
	}
	
	public int getRefCount() {
		return mRefCount;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
