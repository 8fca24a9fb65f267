package org.zennenor.util;

/**
 * Starts the application on Mac OS, where files are opened through the application menu; it
 * runs the usual startup.
 */
public class MacOsHandler implements Runnable {
	private final ObfuscatedContext context;

	public MacOsHandler(ObfuscatedContext context) {
		this.context = context;
	}

	public void run() {
		new StartupRunnable(context).run();
	}
}
