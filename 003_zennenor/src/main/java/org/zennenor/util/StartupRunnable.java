package org.zennenor.util;

import org.zennenor.util.actions.NewDocumentAction;

final class StartupRunnable implements Runnable {
	private final ObfuscatedContext owner;
	
	StartupRunnable(final ObfuscatedContext owner) {
		this.owner = owner;
	}
	/**
     * Opens the files given on the command line, or a new document if none was opened.
     */
    public final void run() {
		org.zennenor.util.ApplicationParams params = owner.params;
		String [] arguments = owner.getArgs();
		boolean openedFile = params.openFiles(arguments);
		if (!openedFile) {
			NewDocumentAction act = new NewDocumentAction();
			act.actionPerformed(null);
		}
    }
}
