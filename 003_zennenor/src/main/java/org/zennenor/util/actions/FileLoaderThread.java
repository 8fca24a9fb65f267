/*
 * Background thread that loads one file for an AbstractOpenFile action. It marks the action as
 * loading and makes the file its current file. It wraps the file stream in a progress monitor when
 * a main window exists and in GZIP decompression when acceptsFile approves, then passes it to
 * loadDocument. Only when loading and verifyFile both succeed is the path added to the recent
 * files.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.RecentFiles;

public final class FileLoaderThread
	extends Thread
{
 
	private File file;
	private Class componentClass;
	private final AbstractOpenFile action;
	
	public FileLoaderThread(final AbstractOpenFile action, final File file, final Class componentClass) 
	{
		super();
		this.action = action;
		this.file = file;
		this.componentClass = componentClass;
	}

	public final void run() 
	{
		String s;
		// If another load is running, it only logs and returns, before any shared state has been
		// changed.
		if (AbstractOpenFile.isLoading(action))
		{
			System.err.println("Multithread problem when loading file");
			return;
		}
		AbstractOpenFile.setLoading(action, true);
		boolean flag = true;
		final File previousFile = AbstractOpenFile.getCurrentFile(action);
		if (AbstractOpenFile.getCurrentFile(action) != file)
		{
			AbstractOpenFile.setCurrentFile(action, file);
		}
		try {
			try {
				InputStream inputstream = new FileInputStream(file);
				try {
				Container container;
				if ((container = action.context == null ? ObfuscatedContext.getMainContainer() : action.getMainWindow()) != null)
				{
					s = MessageFormat.format(AbstractOpenFile.bundle.getString("Reading {0}"), new Object[] { file.getName() });
					inputstream = new ProgressMonitorInputStream(container, s, inputstream);
				}
				if (action.acceptsFile(file))
				{
					inputstream = new GZIPInputStream(inputstream);
				}
				flag &= action.loadDocument(inputstream, file);
				} finally {
					inputstream.close();
				}
			}
			catch (final IOException ex)
			{
				ex.printStackTrace();
				// Returning here skips the recent-files entry, but the outer finally still
				// restores the previous current file and clears the loading flag.
				return;
			}
			final boolean verified = flag & action.verifyFile(file);
			if (verified)
			{
				RecentFiles.add(file.getAbsolutePath(), componentClass, action.context);
			}
		} finally {
			AbstractOpenFile.setCurrentFile(action, previousFile);
			action.firePropertyChange("enabled", java.lang.Boolean.FALSE, java.lang.Boolean.TRUE);
			AbstractOpenFile.setLoading(action, false);
		}
	}
}
