/*
 * Plain mutable holder of subscription fields; the constructor sets driverId to zero.
 */
package com.zentafen.component.groundhog.push;

public final class SubscribeInfo {
	public long driverId;
	public long orderId;

	public long lastRecvPkgTime;
	public long retryTimeout;

	public short messageType;

	public SubscribeInfo() {
		driverId = 0;
	}
}
