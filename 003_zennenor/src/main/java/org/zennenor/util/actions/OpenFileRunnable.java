/*
 * Runnable wrapper that calls the action's openFile with the stored file when run.
 */
package org.zennenor.util.actions;

import java.io.File;

final class OpenFileRunnable
	implements Runnable
{
 
	private File file;
	private final AbstractOpenFile action;

	OpenFileRunnable(final AbstractOpenFile action, final File file)
	{
		this.action = action;
		this.file = file;
	}

	public final void run()
	{
		action.openFile(file);
	}
}
