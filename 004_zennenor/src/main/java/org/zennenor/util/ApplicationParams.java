package org.zennenor.util;

import java.net.URL;

/**
 * The list of parameters that the application must provide to the library modules.
 *
 */
public interface ApplicationParams extends Introspectable {
    
    public String[] getExtensions();
    
    public String getExtensionsDescription();
    
    public String getCompressedExtension();
    
    public String getDefaultExtension();
	
	public String defaultDocumentName();
	
	public String defaultDocumentManager();
	
	public String applicationTitle();
	
	public String preferenceNames();
    
    /**
     * @return the URL of a resource (not a filename!) containing a splash screen image
     */
    public URL splashScreenResource();
    
    /**
     * Called by the framework to display a startup dialog
     */
    public void startupDialog();
    
    /**
     * Call back for the app to open the passed files in a GUI-specific manner (to be implemented in subclass)
     * @param files an array of file names
     * @return an indicator of wether this app supports opening a file array
     */
    public boolean openFiles(String[] files);
    
    public int getRestrictions();
}
