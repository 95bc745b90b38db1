/*
 * Keeps one shared full-screen background sprite chosen by a numeric id and draws it, or clears
 * the screen to black when none is set. setActiveBkg reloads only when the id changes. activate
 * then releases the current sprite's texture and handler, loads the drawable for ids 1 to 5,
 * scales it to the renderer size and frees the unscaled copy.
 */
package com.norletra.connect;

import android.graphics.Color;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Sprite;

public class Theme {
	// draw members
	protected static Sprite mBkg = null;
	protected static int mBkgId = -1;
	
	public static void render() {
		if (mBkg != null) {
			mBkg.render();			
		} else {
			Renderer.clearScreen(Color.BLACK);
		}
	}

	
	public static void setActiveBkg(int bkg) {
		// Calling again with the same id does nothing, so repeated calls skip the release and
		// reload.
		if (mBkgId != bkg) {
			mBkgId = bkg;
			activate();
		}
	}
	
	private static void activate() {
		int resId;		
		switch (mBkgId) {
		case 1:
			resId = R.drawable.bkg_red;
			break;
		case 2:
			resId = R.drawable.bkg_green;
			break;
		case 3:
			resId = R.drawable.bkg_blue;
			break;
		case 4:
			resId = R.drawable.bkg_yellow;
			break;
		case 5:
			resId = R.drawable.bkg_white;
			break;
		default:
			// Any id outside 1 to 5 leaves no background, so render falls back to the black clear.
			resId = -1;
			break;			
		}
		
		if (mBkg != null) {
			// make sure old texture is collected
			System.gc();
			Runtime.getRuntime().gc();				
			// The handler is read before release so it can still be removed from TextureManager
			// afterwards.
			BitmapHandler handler = mBkg.getTexture().getHandler();
			mBkg.getTexture().release();			
			TextureManager.removeHandler(handler);		
			mBkg = null;
		}
		
		if (resId != -1) {								
			// create backgrounds
			mBkg = new Sprite(0,0);
			Texture rawTex = TextureManager.loadRaw(resId);
			Texture scaledTex = rawTex.scaleToTexture(Renderer.getWidth(), Renderer.getHeight());
			
			// we don't need the raw texture anymore
			TextureManager.removeHandler(rawTex.getHandler());
			rawTex.release();
			System.gc();
			Runtime.getRuntime().gc();
			
			mBkg.setTexture(scaledTex);			
		} 		
	}
}
