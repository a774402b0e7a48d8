/*
 * Mutable position, heading, opacity and scale of one map object; the runner and the animations
 * overwrite it in place each frame.
 */
package com.zentafen.mapanim.impl.model;

/**
 * Dynamic Object Status in Frame scope
 */
public final class Frame {
	public double lat = 0.0f;
	public double lon = 0.0f;
	public float angle = 0.0f;
	public float alpha = 1.0f;
	public float scale = 1.0f;
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append("{lat=").append(this.lat)
		  .append(" lon=").append(this.lon)
		  .append(" angle=").append(this.angle)
		  .append(" alpha=").append(this.alpha)
		  .append(" scale=").append(this.scale)
		  .append("}");
		return sb.toString();
	}
	
	/**
	 * Copies every field; f must not be null.
	 */
	public final void copyFrom(Frame f) {
		this.lat = f.lat;
		this.lon = f.lon;
		this.alpha = f.alpha;
		this.angle = f.angle;
		this.scale = f.scale;
	}
}
