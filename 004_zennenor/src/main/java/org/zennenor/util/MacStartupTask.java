package org.zennenor.util;

/**
 * Start-up on Mac OS X, created by name so that other systems need none of its classes.
 */
public class MacStartupTask extends StartupTask {
	public MacStartupTask(AppContext context) {
		super(context);
	}
}
