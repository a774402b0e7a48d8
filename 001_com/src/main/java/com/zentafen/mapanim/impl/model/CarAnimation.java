/*
 * Moves a car pose from a synced start frame to one keyframe target, easing position with the
 * interpolator and turning the heading over the first 500 ms. applyConfig can retime the remaining
 * leg from a speed in the config, and it can set up fence tracking when the segment crosses a
 * RectFence. update then runs a small state machine that fires the callback's onStart on entry and
 * onStop on exit, optionally fading alpha over 500 ms first.
 */
package com.zentafen.mapanim.impl.model;

import android.view.animation.Interpolator;

import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.talrazo.maptoollib.floats.FloatUtils;
import com.zentafen.mapanim.AnimationConfig;
import com.zentafen.mapanim.interpolate.PolygonFence;
import com.zentafen.mapanim.interpolate.RectFence;

import java.util.Locale;

/**
 * <p>车辆动画，管理单个点位之间的2D效果</p>
 * <p>一旦设置了屏障，车辆穿过屏障时会触发进入或离开屏障的回调。</p>
 * 
 */
public final class CarAnimation extends Animation2 {

	/**
	 * from is the start pose filled by syncFrame and moved by applyConfig. to holds only the
	 * keyframe target.
	 */
	private Frame from = new Frame();
	private Frame to = new Frame();
	/**
	 * Signed from.angle minus to.angle, which computeAngle splits into a turn direction and size.
	 */
	private float heading = 0.0F; //角度差
	
	private boolean inFence = false;
	/**
	 * When false, fence tracking survives one transition before this is set true. When true,
	 * tracking ends after the next transition.
	 */
	private boolean pendingReset = true;
	private boolean pausing = false;
	
	private long fenceTime = 0L;
	/**
	 * 0 means inside and waiting to exit, and 1 means outside and waiting to enter. 16 and 17 are
	 * the fade-in and fade-out phases. 2, the default, means no fence tracking.
	 */
	private int state = 2;
	
	private RectFence fenceArea = null;
	
	/**
	 * AnimationQueue reads these target coordinates for its 10 m duplicate check.
	 */
	final double getLat() {
		return this.to.lat;
	}
	
	final double getLon() {
		return this.to.lon;
	}
	
	CarAnimation(double latitude, double longitude, float rotation, long duration) {
		super();
		this.to.lat = latitude;
		this.to.lon = longitude;
		this.to.angle = rotation;
		// A non-positive duration keeps the inherited one.
		if (duration > 0) {
			super.duration = duration;
		}
	}
	
	/**
	 * 根据动画配置更新速度与屏障状态
	 * @param callback
	 */
	@Override
	final void applyConfig(AnimationConfig callback) {
		if (callback == null) {
			return;
		}
		boolean valid = true;
		float speed = callback.getDuration();
		// An out-of-range speed skips retiming, but the fence check below still runs.
		if (speed < 0.0F || speed > 38.88F) {
			valid = false;
		}
		if (valid) {
			//明确设置了车的速度，这里将时长实时计算
			//此处的anchor是准备更新的锚点
			Frame anchor = this.from;
			Frame _to = this.to;
			Interpolator interpolator = super.interpolator;
			//取值范围0.0~38.88
			float speed2 = callback.getDuration();
			float distance = GeoUtils.distanceMeters(anchor.lat, anchor.lon, _to.lat, _to.lon);	//m
			//计算新的持续时间
			float alpha = (float) super.elapsed / super.duration;
			float linear = interpolator.getInterpolation(alpha);
			float alpha2 = (super.duration * alpha) <= 500 ? ((super.duration * alpha) / 500) : 1.0F;
			super.elapsed = 0;	//自动重置
			// Remaining metres divided by speed in m/s gives ms. For 200 m, linear 0.25 and 10
			// m/s, that is 200 × 0.75 / 10 × 1000 = 15000.
			super.duration = (long) (distance * (1 - linear) / speed2 * 1000);
			// Moving the anchor to the current eased position lets the leg restart at elapsed 0
			// without a jump.
			anchor.lat = anchor.lat + (_to.lat - anchor.lat) * linear;
			anchor.lon = anchor.lon + (_to.lon - anchor.lon) * linear;
			// computeAngle still reads the old from.angle, because the assignment happens after
			// the call.
			anchor.angle = this.computeAngle(alpha2);
			this.heading = anchor.angle - _to.angle;
		}
		RectFence fence = null;
		PolygonFence fence2 = callback.getInterpolator();
		if (fence2 != null && fence2 instanceof RectFence) {
			fence = (RectFence) fence2;
		}
		if (fence != null) {
			LatLng _from = new LatLng(this.from.lat, this.from.lon);
			// from is the possibly moved anchor, so crossings count only the part of the leg still
			// ahead.
			int cross = fence.countCrossings(_from, new LatLng(this.to.lat, this.to.lon));
			if (cross == 0) {
				this.inFence = false;
				this.fenceArea = null;
				this.pausing = false;
				this.state = 2;
				return;
			}
			// An even, non-zero count means the car passes in and out, so tracking must survive
			// the first transition. It always starts in state 1.
			if (cross % 2 == 0) {
				pendingReset = false;
				inFence = true;
				fenceArea = fence;
				pausing = callback.isRunning();
			} else {
				pendingReset = true;
				inFence = true;
				fenceArea = fence;
				pausing = callback.isRunning();
				// For a single crossing, the start side decides whether it is an exit (state 0) or
				// an entry (state 1).
				if (fence.contains(_from)) {
					this.state = 0;
					return;
				}
			}
			this.state = 1;
		} else {
			this.inFence = false;
			this.fenceArea = null;
			this.pausing = false;
		}
	}

	@Override
	protected final void update(float progress, Frame result) {
		//原始锚点的坐标点
		Frame _from = this.from;
		//目标锚点的坐标点
		Frame _to = this.to;
		//位置插值器
		Interpolator _interpolator = super.interpolator;
		//当前的线性因子
		float origin = progress;
		float alpha = _interpolator.getInterpolation(origin);
		//角度插值因子
		float alpha2 = (super.duration * origin) <= 500 ? ((super.duration * origin) / 500) : 1.0F;

		//使用属性动画计算新的坐标点
		result.lat = (_from.lat + (_to.lat - _from.lat) * alpha);
		result.lon = (_from.lon + (_to.lon - _from.lon) * alpha);
		result.angle = this.computeAngle(alpha2);

		//检测屏障状态
		if (this.inFence) {
			boolean enter = this.fenceArea.contains(result.lat, result.lon);
			switch (this.state) {
				case 0: {
					if (!enter) {
						// fenceTime is when the crossing was seen, and the fade states measure
						// their 500 ms from it.
						this.fenceTime = super.elapsed;
						if (pausing) {
							//Exit,alpha > 0
							this.state = 17;
						} else {
							this.state = 1;
							if (pendingReset) {
								this.inFence = false;
							} else {
								this.pendingReset = true;
							}
							onExitFence();
						}
					}
					break;
				}
				case 1: {
					if (enter) {
						this.fenceTime = super.elapsed;
						if (pausing) {
							//Enter,alpha < 1
							this.state = 16;
						} else {
							this.state = 0;
							if (pendingReset) {
								this.inFence = false;
							} else {
								this.pendingReset = true;
							}
							onEnterFence();
						}
					}
					break;
				}
				case 16: {
					//enter
					long elapsed2 = super.elapsed - fenceTime;
					if (elapsed2 < 500) {
						// Example: 250 ms after entry, alpha is 0.5. The callback fires only once
						// the fade completes.
						result.alpha = ((float) elapsed2) / (float) 500;
					} else {
						//Enter state, alpha == 1
						result.alpha = 1.0F;
						this.state = 0;
						if (pendingReset) {
							this.inFence = false;
						} else {
							this.pendingReset = true;
						}
						onEnterFence();
					}
					break;
				}
				case 17: {
					long elapsed2 = super.elapsed - fenceTime;
					if (elapsed2 < 500) {
						result.alpha = 1.0F - ((float) elapsed2) / (float) 500;
					} else {
						result.alpha = 0.0F;
						this.state = 1;
						if (pendingReset) {
							this.inFence = false;
						} else {
							this.pendingReset = true;
						}
						onExitFence();
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	@Override
	public final void syncFrame(Frame f) {
		if (f != null) {
			// Copies the whole frame, so scale and alpha carry over from the previous segment too.
			this.from.copyFrom(f);
			this.heading = f.angle - this.to.angle;
		}
	}

	private final float computeAngle(float alpha) {
		float remain = 360.0F;
		//首先检测值是否相等
		if (FloatUtils.nearlyEquals(this.heading,0.0F)) {
			//方向不变
			return this.from.angle;
		}
		//检测角度域
		float heading2 = this.heading;
		// Example: from 10 to 350 gives −340, normalized to 20, so the angle runs 10 − 20α and
		// wraps to 350. From 350 to 10 gives 340, so the angle runs 350 + 20α mod 360 and ends at
		// 10.
		if (heading2 < 0.0F) {
			heading2 = heading2 + 360.0F;
		}
		if (heading2 < 180.0F) {
			//顺时针
			float angle = this.from.angle - heading2 * alpha;
			if (angle < 0.0F) {
				angle = angle + 360.0F;
			}
			return angle;
		} else {
			//逆时针
			float angle = this.from.angle + (remain - heading2) * alpha;
			return angle % 360.0F;
		}
	}

	/**
	 * @return "CarAnimation@hash[Latitude, Longitude, Angle, Duration]"
	 */
	@Override
	public final String toString() {
		// A fixed locale keeps the number format independent of the device locale.
		return String.format(Locale.CHINA, "CarAnimation@%s[%f, %f, %f, %d]",
				Integer.toHexString(hashCode()), this.to.lat,
				this.to.lon, this.to.angle, super.duration);
	}
	
	
	private void onEnterFence() {
		// AnimationQueue sets this callback when the segment is dequeued and clears it when the
		// segment ends.
		if (super.callback != null) {
			super.callback.onStart();
		}
	}
	
	
	private void onExitFence() {
		if (super.callback != null) {
			super.callback.onStop();
		}
	}
}
