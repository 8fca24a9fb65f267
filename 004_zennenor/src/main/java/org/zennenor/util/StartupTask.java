package org.zennenor.util;

import org.zennenor.util.actions.NewPieceAction;

/**
 * Opens the files given on the command line, or a new document if none was opened.
 */
public class StartupTask implements Runnable {
	protected final AppContext context;

	public StartupTask(AppContext context) {
		this.context = context;
	}

	public void run() {
		if (!context.getParams().openFiles(context.getArgs())) {
			new NewPieceAction().actionPerformed(null);
		}
	}
}
