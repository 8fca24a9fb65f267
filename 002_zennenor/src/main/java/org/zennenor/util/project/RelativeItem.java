/*
 * Declares what an item with a relative path must offer, plus a helper that resolves and loads
 * such items. getURL turns the item's localPath into a URL. For default items it tries class
 * resources and then the install directory. For other items it uses the parent's base URL, and as
 * a last resort the bare path. load calls the item's own load until it reports loaded. After each
 * failure it asks the user whether to pick another file, hands the chosen file to setLocalPath,
 * and retries.
 */
package org.zennenor.util.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.RecentFiles;

/**
   An interface to manage relative paths
*/
public interface RelativeItem
{
    public void setParent( ParentItem parent );
    public void setBasePath( URL base, URL fallback);
    public String localPath();
    public void setLocalPath( File file );
    public ParentItem parent();
    public boolean isAbsolute();
    public boolean isDefault();
    public boolean isRelative();
    public void setRelative( boolean relative );
    public boolean load( URL url );
    public boolean isLoaded();
    public static class LoadHelper {
	static ResourceBundle res = Context.getResources( RelativeItem.class );
	/**
	   Returns the fully qualified URL of this item. If the path is
	   relative, it is resolved against the installation directory for
	   default items, or against the parent's base URL otherwise.
	*/
	public static URL getURL( RelativeItem item ){
	    URL url = null;
	    try{
		if ( !item.isAbsolute() ){
		    String base = null;
		    if ( item.isDefault() ) { // testing for base libraries
			// Default items are looked up as class resources first; the install directory is used
			// as base only when no resource is found.
			url = ClassRegistry.getResource( item.localPath() );
			if ( url != null )
			    return url;
			base = Context.getInstallDirectory().toString();
		    }
		    else if ( item.parent() != null && item.parent().baseURL() != null )
			base = item.parent().baseURL().toString();
		    if ( base != null ){
			// A base without a trailing slash gets one, so the local path is appended as a child
			// rather than replacing the base's last segment.
			if ( !base.endsWith( "/" ) ) base += "/";
			url = new URL( base + item.localPath() );
		    }
		}
		// Absolute items, and relative items with no usable base, fall back to parsing the local
		// path on its own as a URL.
		if ( url == null ){
		    url = new URL( item.localPath() );
		}
	    }
	    catch( MalformedURLException mfue ){
		// A malformed URL is reported through the status line and null is returned.
		Context.get().setStatusInfo( 3, res.getString("Could not load: ") +
					     item.localPath() + ":" + mfue.getLocalizedMessage() );
	    }
	    return url;
	}

	public static boolean load( RelativeItem item )
	{
	    // Each pass re-resolves the URL from the item's current path. The loop ends early with
	    // false when the user declines, cancels, hits an error or selects no file.
	    while ( !item.isLoaded() ){
		URL url = getURL( item );
		if ( !item.load( url ) )
		    {
			int option = JOptionPane.showConfirmDialog(Context.getMainWindow(),
								   res.getString("The file ") + url +
								   res.getString(" could not be found.\nWould you like to indicate where to find it?"),
								   res.getString("File not found"),
								   JOptionPane.YES_NO_OPTION);
			switch ( option ) {
			case JOptionPane.YES_OPTION:
			    JFileChooser chooser = new JFileChooser( RecentFiles.lastDirectory() );
			    chooser.setDialogTitle( res.getString("Please indicate an alternate file to open.") );
			    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			    chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			    int FCret = chooser.showOpenDialog(Context.getMainWindow() );
			    switch (FCret) {
			    case  JFileChooser.APPROVE_OPTION:	break;
			    case  JFileChooser.CANCEL_OPTION:
			    case  JFileChooser.ERROR_OPTION:
				chooser.setVisible( false );
				return false;
			    }
			    File f = chooser.getSelectedFile();
			    chooser.setVisible( false );
			    if ( f == null )
				return false;
			    // The chosen file replaces the item's path and name before the next attempt.
			    item.setLocalPath( f );
			    continue;
			default:
			    // ignore it
			    return false;
			}
		    }
	    }
	    return item.isLoaded();
	}
    }
}
