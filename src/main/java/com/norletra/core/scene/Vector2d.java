/*
 * Mutable float pair with public fields; add and addXY change this instance in place.
 */
package com.norletra.core.scene;

public class Vector2d {
	public float x;
	public float y;
	
	public Vector2d() {
	}
	
	public Vector2d(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void add(Vector2d v) {
		x += v.x;
		y += v.y;
	}
	
	public void addXY(float x, float y) {
		this.x += x;
		this.y += y;
	}
}
