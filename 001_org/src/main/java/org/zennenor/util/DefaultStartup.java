package org.zennenor.util;

import org.zennenor.util.actions.NewDocumentAction;

/**
 * Startup task of the context: opens the files given on the command line, or a new document
 * window if none was opened.
 */
final class DefaultStartup implements Runnable {
	private final HighCContext owner;

	DefaultStartup(HighCContext owner) {
		this.owner = owner;
	}

	public final void run() {
		if (!owner.params.openFiles(owner.getArgs())) {
			new NewDocumentAction().actionPerformed(null);
		}
	}
}
