/*
 * Lets move() see the target point before its time and pitch are read.
 */
package org.zennenor.upic.model;

public interface TimePointListener 
{
	void accept ( TimePoint p );
}
