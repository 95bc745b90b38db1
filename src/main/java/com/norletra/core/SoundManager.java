package com.norletra.core;

/**
 * The game ships no music, so there is nothing to pause or resume.
 */
public class SoundManager {
	public static void pauseMusic() {
	}
	
	public static void resumeMusic() {
	}
}
