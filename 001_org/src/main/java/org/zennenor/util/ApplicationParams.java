package org.zennenor.util;

import java.net.URL;

/**
 * What the application tells the context: its file types, names, preferences, startup and
 * restrictions.
 */
public interface ApplicationParams
{
	public String[] getExtensions();
	public String getExtensionsDescription();
	public String getCompressedExtension();
	public String getDefaultExtension();

	public String defaultDocumentName();
	public String defaultDocumentManager();
	public String applicationTitle();

	public String preferenceNames();

	public URL splashScreenResource();

	public void startupDialog();

	public boolean openFiles(String[] files);

	public int getRestrictions();
}
