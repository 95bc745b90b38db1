/*
 * Measures per-frame time with System.currentTimeMillis. Call start first, then update once per
 * frame; update sets the last delta and adds it to the elapsed total. Pausing freezes both. resume
 * resets the frame mark so paused time is skipped.
 */
package com.norletra.core;

public class Timer
{
	private static final float mTimerFrameLength = 1000;
	private static int mNextId = 0;
	private int mId;
	private long mLastFrame;
	private long mCurrentFrame;
	private long mDelta;
	private long mTimeElapsed;
	private float mDeltaSecs;

	private boolean mStarted;
	private boolean mPaused;
	
	public Timer() 
	{ 
		mNextId++;
		mId = mNextId; 
		mPaused = false;
		mStarted = false;
		
		mLastFrame = 0;
		mCurrentFrame = 0;
		mDeltaSecs = 0.0f;
		mTimeElapsed = 0;
	};
	

	public int start()
	{
		// A second start only warns; use restart or stop to reset a running timer.
		if(!isStarted())
		{
			mCurrentFrame = mLastFrame = System.currentTimeMillis();
			mTimeElapsed = 0;
			mDelta = 0;
			mDeltaSecs = 0.0f;
			mStarted = true;
			mPaused = false;			
		}
		else
			Debug.warn(getClass().getName(), "Timer already started!");

		return RetCode.SUCCESS;
	}

	public int stop()
	{
		mCurrentFrame = 0;
		mLastFrame = 0;
		mDelta = 0;
		mDeltaSecs = 0.0f;
		mTimeElapsed = 0;
		mPaused = false;
		mStarted = false;
		
		return RetCode.SUCCESS;
	}

	public int pause()
	{
		// Pausing an unstarted timer returns FAILURE; pausing twice only warns.
		if(!isPaused() && isStarted())
		{
			mPaused = true;
			mDelta = 0;
			mDeltaSecs = 0.0f;
			
			Debug.inf(getClass().getName(), "Timer paused.");
		}
		else
			if(isPaused())
				Debug.warn(getClass().getName(), "Timer already paused");
			else
			{
				Debug.err(getClass().getName(), "Timer must be started!");
				return RetCode.FAILURE;
			}
			
		return RetCode.SUCCESS;
	}

	public int resume()
	{
		if(isPaused() && isStarted())
		{
			// Moving the frame mark drops the pause. Paused at 1000 and resumed at 4000, an update
			// at 4016 gives a 16 ms delta, not 3016.
			mCurrentFrame = System.currentTimeMillis();
			mPaused = false;
			Debug.inf(getClass().getName(), "Timer resumed.");
		}
		else
		{
			if(isStarted())
				Debug.warn(getClass().getName(), "Timer alredy running");
			else
			{
				Debug.err(getClass().getName(), "Can't resume not paused timer!");
				return RetCode.FAILURE;
			}
		}
			
		return RetCode.SUCCESS;
	}
	
	public int update()
	{
		if(isStarted() && !isPaused())
		{
			mLastFrame = mCurrentFrame;
			mCurrentFrame = System.currentTimeMillis();
			mDelta = mCurrentFrame-mLastFrame;
			if(mDelta<0) mDelta=0; // clamp negative delta to zero
			mTimeElapsed += mDelta;
			// E.g. 16 ms gives 0.016 s.
			mDeltaSecs = (float)mDelta/1000.0f;
		}
		
		return RetCode.SUCCESS;
	}
	
	public void restart()
	{
		stop();
		start();
	}
	
	public boolean isStarted()
	{
		return mStarted;
	}
	
	public boolean isPaused()
	{
		return mPaused;
	}
	
	public int getId() { return mId; }

	public long getTimeElapsedMillis() 
	{ 
		return mTimeElapsed; 
	}

	public float getTimeElapsedSecs() 
	{ 
		return (float)mTimeElapsed/1000.0f;
	}

	public float getTimeDeltaSecs() 
	{ 
		return mDeltaSecs;
	}

	public long getTimeDeltaMillis()
	{
		return mDelta;
	}
}
