/*
 * Static helpers that draw random ints, floats and booleans from one shared Random.
 */
package com.norletra.core;

import java.util.Random;

public class Misc
{
	private static final Random mRandom = new Random();
	
	public static final int nextIntMinMax(int min, int max)
	{
		// Result is in [min, max); e.g. (3,7) gives 3 to 6. max must exceed min, or nextInt
		// throws.
		return mRandom.nextInt(max-min)+min;
	}
	
	public static final int nextInt(int max)
	{
		return mRandom.nextInt(max);
	}
	
	public static final float nextFloatMinMax(float min, float max)
	{
		// Result is in [min, max).
		return mRandom.nextFloat()*(max-min)+min;
	}
	
	public static final float nextFloat()
	{
		return mRandom.nextFloat();
	}
	
	public static final boolean nextBoolean()
	{
		return mRandom.nextBoolean();
	}
}
