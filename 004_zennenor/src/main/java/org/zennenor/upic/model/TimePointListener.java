/*
 * Callback that receives one TimePoint.
 */
package org.zennenor.upic.model;

public interface TimePointListener 
{
	public abstract void onTimePoint(TimePoint timePoint);
}
