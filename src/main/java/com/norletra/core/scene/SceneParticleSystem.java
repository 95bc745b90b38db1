/*
 * An emitter that owns a growing list of particles, all spawned at its current location. Each
 * update advances every particle and counts the dead ones. While emitting, it respawns dead
 * particles at the current location and may add one new particle, up to a cap. A startup delay
 * skips a set number of update calls, and render() waits for the same delay without counting it.
 * After die(), neither update nor render does anything.
 */
package com.norletra.core.scene;

import java.util.ArrayList;

public class SceneParticleSystem
{
	/**
	 * This is the hard cap. setParticlesCount never allows more.
	 */
	private static final int DEF_PARTICLES_COUNT = 100;
	protected ArrayList<SceneParticle> mParticles;
	protected Vector2d mLocation;
	protected int mParticlesCount;
	protected boolean mAddParticleOnUpdate;
	protected int mAddedParticlesOnUpdate;
	protected boolean mDead;
	protected boolean mEmmiting;
	protected int mDeadParticlesCount;

	protected int mSkippedFrames;
	protected int mSkippedFramesAtStartup;

	public SceneParticleSystem(float x, float y)
	{
		mLocation = new Vector2d(x, y);
		mParticles = new ArrayList<SceneParticle>();
		mParticlesCount = DEF_PARTICLES_COUNT;
		mAddParticleOnUpdate = true;
		mDead = false;
		mAddedParticlesOnUpdate = 1;
		mEmmiting = true;
		mDeadParticlesCount = 0;
		mSkippedFrames = 0;
		mSkippedFramesAtStartup = 0;
	}

	public void setLocation(float x, float y)
	{
		mLocation.x = x;
		mLocation.y = y;
	}

	public Vector2d getLocation()
	{
		return mLocation;
	}

	public void moveLocation(float x, float y)
	{
		mLocation.x += x;
		mLocation.y += y;
	}

	public void enableEmmiting()
	{
		mEmmiting = true;
	}

	public void disableEmmiting()
	{
		mEmmiting = false;
	}

	public void setSkippedFramesAtStartup(int skippedFrames)
	{
		mSkippedFramesAtStartup = skippedFrames;
	}

	public void setParticlesCount(int count)
	{
		mParticlesCount = count;
		// For example, 0 or 150 both become 100. Lowering the count does not remove particles that
		// already exist.
		if (mParticlesCount <= 0 || mParticlesCount > DEF_PARTICLES_COUNT)
		{
			mParticlesCount = DEF_PARTICLES_COUNT;
		}
	}

	/**
	 * Subclasses change what is spawned by overriding onAddParticle. The size check here is what
	 * keeps the list at or below mParticlesCount.
	 */
	public final boolean addParticle()
	{
		boolean added = false;

		if (mParticles.size() < mParticlesCount)
		{
			onAddParticle();
			added = true;
		}

		return added;
	}

	public void enableAddingParticles()
	{
		mAddParticleOnUpdate = true;
	}

	protected void onAddParticle()
	{
		mParticles.add(new SceneParticle(mLocation));
	}

	/**
	 * The count is clamped to the range 1..mParticlesCount. Existing particles are respawned at
	 * the current location. Particles are then added until the list holds the count. For example,
	 * count 30 with a cap of 100 gives 30 live particles at once, and count 0 gives 100.
	 */
	public void setupAtOnce(int count, boolean addOnUpdate)
	{
		mAddedParticlesOnUpdate = count;
		if (mAddedParticlesOnUpdate > mParticlesCount || mAddedParticlesOnUpdate <= 0)
		{
			mAddedParticlesOnUpdate = mParticlesCount;
		}

		mAddParticleOnUpdate = addOnUpdate;

		for (SceneParticle particle : mParticles)
		{
			particle.setOrgLocation(mLocation.x, mLocation.y);
			particle.reset();
			particle.resetWithOrgs();
		}

		// The loop ends because the target was clamped to at most mParticlesCount, the same limit
		// addParticle checks.
		while (mParticles.size() < mAddedParticlesOnUpdate)
		{
			this.addParticle();
		}
	}

	public int getDeadParticlesCount()
	{
		return mDeadParticlesCount;
	}

	/**
	 * Only update() passes true, so render() never advances the counter. With a startup value of
	 * 3, the first three updates are skipped and the fourth runs.
	 */
	private boolean checkSkippedFrames(boolean increase)
	{
		boolean skipped = false;
		if (mSkippedFrames < mSkippedFramesAtStartup)
		{
			if (increase)
			{
				++mSkippedFrames;
			}
			skipped = true;
		}
		return skipped;
	}



	public void update()
	{
		if (!checkSkippedFrames(true) && !mDead)
		{
			// The count is reset each frame, so getDeadParticlesCount reports the last update
			// only. When not emitting, dead particles stay in the list and are counted again every
			// frame.
			mDeadParticlesCount = 0;

			for (SceneParticle particle : mParticles)
			{
				particle.update();
				if (particle.isDead())
				{
					++mDeadParticlesCount;
					if (mEmmiting)
					{
						particle.setOrgLocation(mLocation.x, mLocation.y);
						particle.reset();
						particle.resetWithOrgs();
					}
				}
			}

			// At most one particle is added per update, so a full list builds up over
			// mParticlesCount frames.
			if (mAddParticleOnUpdate && mEmmiting)
			{
				this.addParticle();
			}
		}
	}

	public void render()
	{
		if (!checkSkippedFrames(false) && !mDead)
		{
			for (SceneParticle particle : mParticles)
			{
				particle.render();
			}
		}
	}

	public void applyForce(float x, float y)
	{
	}

	public void die()
	{
		mDead = true;
	}

	public boolean isDead()
	{
		return mDead;
	}

	public int getCount()
	{
		return mParticles.size();
	}

	/**
	 * Only the particle list is emptied. The dead flag is left as it is.
	 */
	public void clean()
	{
		mParticles.clear();
	}
}
