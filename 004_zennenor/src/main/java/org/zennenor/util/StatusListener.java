/*
 * Callback that receives a status report as a numeric type plus message text.
 */
package org.zennenor.util;

public interface StatusListener {

	void statusChanged(int type, String message);
	
}
