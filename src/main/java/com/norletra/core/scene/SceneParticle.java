/*
 * A single particle that moves by simple step integration: each update adds acceleration to
 * velocity and velocity to location, then lowers the life value, which also serves as the draw
 * alpha. Each moving quantity has an "Org" twin that holds its start value. reset() picks new
 * start values, and resetWithOrgs() copies every Org value into the live one, so respawning a
 * particle means calling them in that order.
 */
package com.norletra.core.scene;

import android.graphics.Color;

import com.norletra.core.Misc;
import com.norletra.core.Renderer;

public class SceneParticle
{
	private static final float DEF_LIFESPAN = 255.0f;
	private static final float DEF_LIFESPAN_DEAD = 0.0f;
	private static final float DEF_LIFESPAN_SPEED = 50.0f;
	private static final float DEF_MASS = 1.0f;

	protected Vector2d mOrgLocation;
	protected Vector2d mLocation;
	protected Vector2d mOrgVelocity;
	protected Vector2d mVelocity;
	protected Vector2d mOrgAcceleration;
	protected Vector2d mAcceleration;
	protected float mLifeSpan;
	protected float mOrgLifeSpan;
	protected float mLifeSpanSpeed;
	protected float mLifeSpanDead;
	protected float mMass;

	/**
	 * The location's components are copied into a new vector, so later changes to the caller's
	 * vector do not move the spawn point.
	 */
	public SceneParticle(Vector2d location)
	{
		mOrgLocation = new Vector2d(location.x, location.y);
		mLocation = new Vector2d();

		mOrgVelocity = new Vector2d();
		mVelocity = new Vector2d();

		mOrgAcceleration = new Vector2d();
		mAcceleration = new Vector2d();

		mLifeSpan = DEF_LIFESPAN;
		mOrgLifeSpan = DEF_LIFESPAN;
		mLifeSpanSpeed = DEF_LIFESPAN_SPEED;
		mLifeSpanDead = DEF_LIFESPAN_DEAD;

		mMass = DEF_MASS;

		// reset() must come first, because resetWithOrgs() copies the Org velocity and
		// acceleration that reset() has just drawn.
		reset();
		resetWithOrgs();
	}

	public void setLocation(float x, float y)
	{
		mLocation.x = x;
		mLocation.y = y;
	}

	public void setOrgLocation(float x, float y)
	{
		mOrgLocation.x = x;
		mOrgLocation.y = y;
	}

	public Vector2d getLocation()
	{
		return mLocation;
	}

	public void setVelocity(float x, float y)
	{
		mVelocity.x = x;
		mVelocity.y = y;
	}

	public void setOrgVelocity(float x, float y)
	{
		mOrgVelocity.x = x;
		mOrgVelocity.y = y;
	}

	public Vector2d getVelocity()
	{
		return mVelocity;
	}

	public void setAcceleration(float x, float y)
	{
		mAcceleration.x = x;
		mAcceleration.y = y;
	}

	public void setOrgAcceleration(float x, float y)
	{
		mOrgAcceleration.x = x;
		mOrgAcceleration.y = y;
	}

	public Vector2d getAcceleration()
	{
		return mAcceleration;
	}

	public void setLifeSpan(float lifeSpan)
	{
		mLifeSpan = lifeSpan;
	}

	public void setOrgLifeSpan(float lifeSpan)
	{
		mOrgLifeSpan = lifeSpan;
	}

	public float getLifeSpan()
	{
		return mLifeSpan;
	}

	public void setLifeSpanSpeed(float lifeSpanSpeed)
	{
		mLifeSpanSpeed = lifeSpanSpeed;
	}

	public float getLifeSpanSpeed()
	{
		return mLifeSpanSpeed;
	}

	public void applyForce(float x, float y)
	{
		// Force is divided by mass and added to acceleration. update() never clears acceleration,
		// so every call keeps adding to it in later frames as well.
		mAcceleration.addXY(x / mMass, y / mMass);
	}

	public void update()
	{
		mVelocity.add(mAcceleration);
		mLocation.add(mVelocity);

		// With the defaults, the life value steps 255, 205, 155, 105, 55, 5, then reaches -45,
		// which is clamped to 0, so the particle is dead after six updates. The clamp also keeps
		// the alpha used in render() from going negative.
		mLifeSpan -= mLifeSpanSpeed;
		if (mLifeSpan <= mLifeSpanDead)
		{
			mLifeSpan = mLifeSpanDead;
		}
	}

	public void render()
	{
		// The life value is cast to int, which truncates it, so a particle fades out as it ages.
		Renderer.setAlpha((int)mLifeSpan);
		Renderer.setColor(Color.WHITE);
		Renderer.drawCircle(mLocation.x, mLocation.y, 4.0f);
	}

	public void reset()
	{
		// A new start velocity is drawn from Misc within these bounds, while start acceleration is
		// fixed at 0.5 in y. Live acceleration is set here too, and mOrgLifeSpan goes back to the
		// default, so a value from setOrgLifeSpan does not survive a reset.
		mOrgVelocity.x = Misc.nextFloatMinMax(-5.0f, 5.0f);
		mOrgVelocity.y = Misc.nextFloatMinMax(-5.0f, 0.0f);
		mOrgAcceleration.x = 0.0f;
		mOrgAcceleration.y = 0.5f;
		mAcceleration.x = mOrgAcceleration.x;
		mAcceleration.y = mOrgAcceleration.y;
		mOrgLifeSpan = DEF_LIFESPAN;
	}

	protected void resetWithOrgs()
	{
		mLocation.x = mOrgLocation.x;
		mLocation.y = mOrgLocation.y;
		mVelocity.x = mOrgVelocity.x;
		mVelocity.y = mOrgVelocity.y;
		mAcceleration.x = mOrgAcceleration.x;
		mAcceleration.y = mOrgAcceleration.y;
		mLifeSpan = mOrgLifeSpan;
	}

	public void die()
	{
		mLifeSpan = mLifeSpanDead;
	}

	public boolean isDead()
	{
		return mLifeSpan <= mLifeSpanDead;
	}
}
