/*
 * Ad controller used by CoreActivity in which every void method is empty and getAdHeight always
 * returns 0.
 */
package com.norletra.core;

public class AdViewCtrl {	
	public void showAd() {
	}
	
	public void hideAd() {
		
	}
	
	public void enableTestAds() {
		
	}
	
	public int getAdHeight() {
		return 0;
	}
	
	public void pause() {
		
	}
	
	public void resume() {
		
	}
	
	public void destroy() {
		
	}
}
