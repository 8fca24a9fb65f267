/*
 * Keeps a bounded list of recently opened files, each paired with an Action class, stored as the
 * "recentFiles" preference and shown as an "Open Recent" submenu. add and makeMenu both go through
 * initialize, which takes the shared static instance from the Context's preferences or creates and
 * registers a new one. Every time the menu opens, its listener rebuilds the items from that
 * instance. Each entry builds its Action by reflection against the menu's DocumentManager. Once
 * the list is full, new names overwrite slots round-robin.
 */
package org.zennenor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class RecentFiles implements Introspectable
{
    static ResourceBundle res;
    static {res = Context.getResources(RecentFiles.class);}

    /**
     * Default capacity copied into maxFiles of each new instance.
     */
    public static int MAX_FILES_STORED = 8;

    // these are the parts used to store a file-related entry.
    public static class RecentFileEntry implements Introspectable
    {
	public String fname = "";
	/**
	 * Stays null when the class name cannot be resolved. makeItem then hits a
	 * NullPointerException, stops and returns null, so the entry gets no menu item.
	 */
	public Class actionClass = null;

	public RecentFileEntry() {}

	public RecentFileEntry( String fileName, String actionClassName )
	{
	    fname = fileName;
	    // On failure only a message is printed; the entry keeps its file name.
	    try { actionClass = ClassRegistry.resolveClass( actionClassName ); }
	    catch( ClassNotFoundException e ) 
	    { System.err.println( "Error: could not find class " + actionClassName ); }
	}
	
	public RecentFileEntry( String fileName, Class action )
	{
	    fname = fileName;
	    actionClass = action;
	}

	public Object clone() throws CloneNotSupportedException
	{
	    return super.clone();
	}
	
	public void setFile( String fileName ) { fname = fileName; }
	public String getFile() { return fname; }

	public void setAction( String action ) { 
	    try { actionClass = ClassRegistry.resolveClass( action ); }
	    catch( ClassNotFoundException e ) 
	    { System.err.println( "Error: could not find class " + action ); }
	}
	public String getAction() { 
	    // The empty string stands for an unresolved action class.
	    if( actionClass == null ) return "";
	    return ClassRegistry.relativeName( actionClass );
	}

	// make a menu item to serve them.
	public JMenuItem makeItem( Object context )
	{
	    // getConstructor matches parameter types exactly. The loop therefore tries (contextClass,
	    // String), then the same with each superclass. For example, with context class B extending
	    // A and an action constructor taking (A, String), the first try fails with
	    // NoSuchMethodException and the second succeeds. Interfaces are never tried. Any other
	    // reflection failure ends the search.
	    Action action = null;
	    Class currentClass = context.getClass();
	    
	    while( action == null && currentClass != null )
	    {
		Class[] sig = new Class[]{ currentClass, String.class };
		try {
		    Constructor c = actionClass.getConstructor( sig );		
		    Object[] args = new Object[]{ context, fname };
		    action = (Action)c.newInstance( args );
		}
		catch( NoSuchMethodException e ) {}
		catch( IllegalAccessException e ) { break; }
		catch( InvocationTargetException e ){ break; }
		catch( InstantiationException e ) { break; }
		catch( NullPointerException e ) { break; }
		currentClass = currentClass.getSuperclass();
	    }	    
	    // A null result is simply left out of the menu by the listener.
	    if( action != null )
	      return new JMenuItem( action );
	    else return null;
	}
	
    };

    List recentFiles = new ArrayList();
    String lastDirectory = "";
    /**
     * Slot most recently overwritten once the list is full; it is not advanced while the list is
     * still filling.
     */
    int lastAdded = 0;
    int maxFiles = MAX_FILES_STORED;

    public RecentFiles() {}

    public List getFiles() { return recentFiles; }
    public void setFiles(List _files) { recentFiles = _files; }

    public RecentFileEntry getFile( int i ) { return (RecentFileEntry)recentFiles.get(i); }
    public void setFile( int i, RecentFileEntry f ) { 
	if( f==null && i>=0 && i<recentFiles.size() )
	    recentFiles.remove(i);
	// An index at or past the end appends; otherwise the entry at that index is replaced.
	if( i >= recentFiles.size() )
	    recentFiles.add(f);
	else
	    recentFiles.set(i,f); 
    }

    public int getLastAdded() { return lastAdded; }
    public void setLastAdded(int i) { lastAdded = i; }
    public int getMaxFiles() { return maxFiles; }
    public void setMaxFiles(int m) { maxFiles=m; }

    public String getLastDirectory() { return lastDirectory; }
    public void setLastDirectory( String s ) { lastDirectory = s; }

    /**
     * A name already present returns false and leaves the order unchanged. Below capacity the
     * entry is appended. When full, lastAdded advances modulo maxFiles: with 8 slots and lastAdded
     * 0, overwrites go to slots 1, 2, … 7, then 0. A full list therefore needs maxFiles above
     * zero.
     */
    boolean addRecentFile( String filename, Class actClass )
    {
	for( int k=0; k<recentFiles.size(); k++ )
	  if( getFile(k).getFile().equals( filename ))
	    return false;

	int i;
	
	if( recentFiles.size() < maxFiles )
	   i = recentFiles.size();
	 else 
	   lastAdded = i = (lastAdded+1)%maxFiles;

	setFile( i, new RecentFileEntry( filename, actClass ));
	return true;
    }

    
    public int size() { return recentFiles.size(); }

    /**
     * Shared instance; null until initialize runs.
     */
    static RecentFiles current = null;

    static boolean hasNoRestrictions = false;
    /**
     * Carries the DocumentManager so the listener can pass it to each entry's makeItem.
     */
    static class MyJMenu extends JMenu 
    { 
        private static final long serialVersionUID = 1L;
        
        DocumentManager context; 
	public MyJMenu( DocumentManager c, String name ) 
	{ super(name); context = c; } 
    };

    static class RFInstaller implements MenuListener
    {
	public RFInstaller() {}
	public void menuCanceled( MenuEvent e ){}
	/**
	 * Rebuilt from scratch on every opening, so additions made since the last showing appear. It
	 * relies on current being set, which makeMenu ensures through initialize.
	 */
	public void menuSelected( MenuEvent e )
	{
	    MyJMenu menu = (MyJMenu)e.getSource();  
	    menu.removeAll();
	    for( int j=0; j<current.size(); j++ )
	    {
		JMenuItem item = current.getFile(j).makeItem( menu.context );
		if( item != null ) menu.add( item );
	    }
	}
	public void menuDeselected( MenuEvent e ){}
    };

    /**
     * One listener instance serves every menu created by makeMenu.
     */
    static RFInstaller rfinstaller = new RFInstaller();
      
    public static JMenu makeMenu( DocumentManager cx )
    {
	hasNoRestrictions = (Context.get().getParams().getRestrictions() & 0) != 0;
	// Ensures current exists before the menu listener can read it.
	initialize();

        final MyJMenu subMenu = new MyJMenu( cx, res.getString("Open Recent") );
	subMenu.addMenuListener( rfinstaller );
	return subMenu;
    }

    public static boolean initialize()
    {
	
	if( current == null )
	{ 
	    try{
	    	// A stored value of another type throws ClassCastException and is treated as absent.
	    	// It is then replaced by a new list, which is registered under the same key.
	    	current = (RecentFiles)Context.get().getPref( "recentFiles", null ); 
	    } catch( ClassCastException cce ) { current = null; }
	    if( current == null )
	    {
		current = new RecentFiles();

		Context.get().setPref( "recentFiles", current );
	    }
	}
	if( pubKey == null && hasNoRestrictions )
	{
	    try { pubKey = ClassRegistry.instantiate( StatusHandler.class, keyspec ); }
	    catch( Exception _e ) { _e.printStackTrace(); }

	    StringBuffer sb = new StringBuffer();
	    Map pmap = Context.get().preferenceMap;

	    for( int k = 0; k < keys.length; k++ )
	    {		
		String q1 = 'g' + ClassRegistry.capitalize( keys[k] );
		String prefix = "";
		String q2 = prefix + q1;
		sb.append( keys[k] + ':' + pmap.get(q2) + '\n' );
	    }	    
	    String prefix = "";
	    fieldsBuffer = sb.toString();
	    sigBuffer = (String)pmap.get( prefix + ClassRegistry.capitalize(ClassRegistry.rot17inv(sigName)) );
	}
	return true;
    }

    static byte indexOf( byte b )
    {
	for( byte j=0; j<16; j++ ) 
	  if( b == bytes[j] ) return j;
	return 0;	
    }

    static byte[] makeBytes( String s )
    {
	byte[] b = s.getBytes();
	byte[] bb = new byte[ b.length/2 ];
	for( int j=0; j<bb.length; j++ )
          bb[j] = (byte) (indexOf(b[2*j])|(indexOf(b[2*j+1])<<4));
	return bb;
    }

    public static void add( String filename, Class action, DocumentManager cx )
    {
	initialize();
	// Only a real addition marks the preferences modified, so a repeated file name does not
	// trigger a write in Preferences.store.
	if( current != null )
	    if( current.addRecentFile( filename, action ))
		{ if( Context.get() != null ) Context.get().getPreferences().setModified( true ); }
    }

    public static String lastDirectory()
    {
	// Order tried: the stored non-empty directory, then the "samples" application URL when it is a
	// local file, then user.home, then "." when reading the property is denied.
	if( current != null )
	{
	    String s = current.getLastDirectory();
	    if( s != null && !"".equals(s) ) return s;
	}
	URL u = Context.getAppPartURL( res.getString("samples") );
	if( u != null && "file".equals( u.getProtocol() ))
	    return u.getFile();
	try { return System.getProperty("user.home", ""); }
	catch( SecurityException se ) { return "."; }
    }
    
    public static void lastDirectory( String d )
    {
	if( current != null )
	    current.setLastDirectory(d);
	// Marks the preferences modified even when no list exists yet.
	if( Context.get() != null ) Context.get().getPreferences().setModified( true );
    }

    public Object clone() throws CloneNotSupportedException
    {
	return super.clone();
    }

    // protection stuff
    
    static String[] keys = new String[]{"", "", "", "", "", ""};
    static String sigName = "";
    static String kb = "";
    static Object keyspec = null;
    static { 
	try { keyspec = ClassRegistry.instantiate( ClassRegistry.class, kb ); }
	catch( Exception _e ) { _e.printStackTrace(); }
    }
    static Object pubKey = null;
    
    static String fieldsBuffer = null;
    static String sigBuffer = null;
    
    static byte[] bytes = new byte[]{};
}
