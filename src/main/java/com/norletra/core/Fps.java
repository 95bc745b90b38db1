package com.norletra.core;

import java.text.DecimalFormat;

public class Fps 
{
	private static final String TAG = Fps.class.getSimpleName();
	private static final int FPS_HISTORY_NR = 10; // number of records we store
	private static final int STAT_INTERVAL = 1000; // record every 1s
	private static float mFpsStore[];
	
	private static DecimalFormat df = new DecimalFormat("0.##");
	private static long mLastStatusStore = 0; // the last time we stored our status
	private static long mStatusIntervalTimer = 0; // the last time we totally refreshed our status
	private static long mTotalFramesSkipped = 0; // total number of frames skipped since the start of game
	/**
	 * Public so callers can add skipped frames. It is added to the total and reset once per stat
	 * cycle.
	 */
	public static long mFramesSkippedPerStatCycle = 0; // the number of frames we skipped for this case
	private static int mFrameCountPerStatCycle = 0; // number of frames output for the last cycle
	private static long mTotalFrameCount = 0;
	private static long mStatsCount = 0; // number of stat events
	private static float mAverageFps = 0; // the average fps over the stored history
	
	public static void updateStats() {
		mFrameCountPerStatCycle++;
		mTotalFrameCount++;
		
		// This is the same as assigning the current time.
		mStatusIntervalTimer += (System.currentTimeMillis() - mStatusIntervalTimer);		
		// On the first call mLastStatusStore is 0, so a sample of a single frame is stored right
		// away.
		if (mStatusIntervalTimer >= mLastStatusStore + STAT_INTERVAL)
		{
			// calculate the stats
			float actualFps = (float)(mFrameCountPerStatCycle / (STAT_INTERVAL / 1000));
				
			// store the new values, and use mStatsCount % FPS_HISTORY_NR to establish the position
			mFpsStore[(int) mStatsCount % FPS_HISTORY_NR] = actualFps;
			mStatsCount++;
			
			float totalFps = 0;
			for (int i = 0 ; i < FPS_HISTORY_NR ; i++) totalFps += mFpsStore[i];
			// Until the buffer fills, unwritten slots are 0, so the sum is divided by the samples
			// stored. Example: 60, 58 and 62 give 180 / 3 = 60.
			if (mStatsCount < FPS_HISTORY_NR)
			{
				mAverageFps = totalFps / mStatsCount;
			} else {
				mAverageFps = totalFps / FPS_HISTORY_NR;									
			}
			
			// save the number of skipped frames
			mTotalFramesSkipped += mFramesSkippedPerStatCycle;
			
			// reset default values
			mFramesSkippedPerStatCycle = 0;
			mStatusIntervalTimer = 0;
			mFrameCountPerStatCycle = 0;							
			mStatusIntervalTimer = System.currentTimeMillis();
			mLastStatusStore = mStatusIntervalTimer;		
		}
	}
	
	/**
	 * Must run before updateStats(), which otherwise indexes a null array.
	 */
	public static void init() {
		mFpsStore = new float[FPS_HISTORY_NR];
		for (int i = 0; i < FPS_HISTORY_NR; i++) {
			mFpsStore[i] = 0.0f;
		}
	}
	
	public static float get() {
		return mAverageFps;
	}
	
	public static String getString() {
		return df.format(mAverageFps);
	}
}
