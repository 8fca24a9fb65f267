/*
 * Describes what an application supplies to the framework: file extensions, default names, title,
 * preferences, splash screen, a startup dialog, file opening and its restriction level.
 */
package org.zennenor.util;

import java.net.URL;

public interface ApplicationParams extends Introspectable {
	
	/**
	 * The nonzero restriction values are distinct bits.
	 */
	public int NO_RESTRICTIONS = 0;
	public int APPLET_RESTRICTIONS = 1;
	public int DEMO_RESTRICTIONS = 2;
	public int LIGHTVERSION_RESTRICTIONS = 4;
	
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
