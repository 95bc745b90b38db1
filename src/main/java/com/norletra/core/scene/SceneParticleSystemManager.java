/*
 * Holds particle systems and drives them once per frame. A system that reports dead after its own
 * update is dropped from the list. Render and emission switches are passed on to every system.
 */
package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Iterator;

public class SceneParticleSystemManager
{
	protected ArrayList<SceneParticleSystem> mParticleSystems;

	public SceneParticleSystemManager()
	{
		mParticleSystems = new ArrayList<SceneParticleSystem>();
	}

	public void addSystem(SceneParticleSystem system)
	{
		mParticleSystems.add(system);
	}

	public void update()
	{
		Iterator<SceneParticleSystem> it = mParticleSystems.iterator();
		while (it.hasNext())
		{
			SceneParticleSystem system = it.next();
			system.update();
			if (system.isDead())
			{
				// Removing through the iterator allows the list to shrink during the loop.
				// Removing through the list itself would make the next next() call throw
				// ConcurrentModificationException.
				it.remove();
			}
		}
	}

	public void render()
	{
		for (SceneParticleSystem system : mParticleSystems)
		{
			system.render();
		}
	}

	public void enableEmmiting()
	{
		for (SceneParticleSystem system : mParticleSystems)
		{
			system.enableEmmiting();
		}
	}

	public void disableEmmiting()
	{
		for (SceneParticleSystem system : mParticleSystems)
		{
			system.disableEmmiting();
		}
	}

	/**
	 * Each system's particles are cleared before the systems themselves are dropped.
	 */
	public void clean()
	{
		for (SceneParticleSystem system : mParticleSystems)
		{
			system.clean();
		}
		mParticleSystems.clear();
	}
}
