/*
 * Declares what an application supplies: document file extensions, names and title, preference
 * names, a splash resource and a restriction code, plus hooks for opening files from arguments and
 * for showing a startup dialog.
 */
package org.zennenor.util;

import java.net.URL;

/**
 * The parameters of an application: document type, title, preferences and startup.
 */
public interface ApplicationParams extends Introspectable {
	public String[] getExtensions();
	public String getExtensionsDescription();
	public String getCompressedExtension();
	public String getDefaultExtension();
	public String applicationTitle();
	public String defaultDocumentManager();
	public String preferenceNames();
	public URL splashScreenResource();
	public String defaultDocumentName();
	public int getRestrictions();
	public boolean openFiles(String[] args);
	public void startupDialog();
}
