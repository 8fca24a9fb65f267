package org.zennenor.util;

/** Receives the status messages a DocumentWindow reports. */
public interface StatusListener {
	public void statusChanged(int verbosity, String message);
}
