package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.URLHandlingHelper;

/**
   A simple representation of an unloaded reference to a document piece.
*/
public abstract class Library implements Introspectable, RelativeItem {
    /**
     * Message keys are the English texts themselves, so the Spanish and French bundles must use
     * exactly the same key strings.
     */
    static ResourceBundle res = Context.getResources( Library.class );
    /**
       The connection of which this is a part
     */
    ParentItem parent;
    /**
       The actual link
     */
    DocumentWithLibraries piece;
    /**
     * When false, setBasePath and setParent leave the path untouched. Default libraries clear it
     * in the constructor.
     */
    boolean relative = true;
    /**
       True when the path is absolute, otherwise false (it is assumed that then,
       it is possible to establish a relationship with a known base)
     */
    boolean isAbsolute = false;
    /**
     * Default libraries are resolved by LoadHelper.getURL against the class registry or the
     * installation directory, not against the parent.
     */
    boolean isDefault = false;
    /**
       The name of the piece
     */
    String name = "";
    /**
       The path to the piece of this connection
     */
    String path = "";
    /**
       Create a Library with no name and a null document.
     */
    public Library(){
    }
    /**
       Create a Library with the specified library name and the specified
       library path. The Library has no parent and an undefined document.
     */
    public Library( String name, String path )
    {
	this( name, path, null );
    }
    /**
       Create a Library with the specified library name, the specified
       library path and the specified document.
     */
    public Library( String name, String path, DocumentWithLibraries doc )
    {
	this( name, path, doc, false );
    }
    /**
       Creates a Library with the specified library name, the specified
       library path and the specified document. When defaultLib is true,
       the Library is marked as a default library.
     */
    public Library( String name, String path, DocumentWithLibraries doc, boolean defaultLib )
    {
	this.name = name;
	if ( defaultLib ){
	    relative = false;
	    isDefault = true;
	    // unlike other libraries, the default ones are always relative to the installation
	    this.path = URLHandlingHelper.normalize( path );
	    // test there is a path, or it has no path
	    isAbsolute = path.length() != 0 && ( path.indexOf(':') >= 0 || path.charAt( 0 ) == '/' );

	    // A path counts as absolute when it contains ':' anywhere or starts with '/'. For example
	    // "file:/opt/lib/" and "/opt/lib/" are absolute, "lib/" is relative, and an empty path is
	    // relative. If relativizing returns null, the path stays absolute.
	    if ( isAbsolute ){ // try to make it relative to the base install directory
		try{
		    URL url = new URL(path);
		    String relativePath = URLHandlingHelper.relativizePath( Context.getInstallDirectory(), url );
		    if ( relativePath != null ){
			this.path = relativePath;
			isAbsolute = false;
		    }
		}catch( java.net.MalformedURLException mfue ) {
		    // A malformed URL is only reported, and the normalized path is kept as it is.
		    System.err.println( MessageFormat.format( res.getString("Error while setting the base path for {0}: {1}") , new Object[]{ getPath(), mfue.getMessage()} ) );
		}
	    }
	}
	else
	    setPath( path );
	// A null doc leaves this reference unloaded, so getDocument loads it on first use.
	this.piece = doc;
    }
    /** clone
     *
     */
    public Object clone() throws CloneNotSupportedException {
	// Field-by-field copy, so the clone shares the parent and the loaded document with this one.
	return super.clone();
    }
    /**
       Equality test : two Libraries must be of the same class and have the same
       default and relative flags, names and paths
    */
    public boolean equals( Object obj )
    {
	// Comparing classes rather than using instanceof keeps equality symmetric between subclasses.
	if ( obj == null || obj.getClass() != this.getClass() ){
	    return false;
	}
	Library o = (Library) obj;
	// The loaded document, parent and isAbsolute are not compared, so a loaded and an unloaded
	// reference to the same name and path are equal.
	return isDefault == o.isDefault && o.relative == relative &&
	    o.name.equals( name ) && o.path.equals( path );
    }
    /**
       Tries to load the document denoted by this Library from the specified URL.
       It returns false if the document could not be read.
     */
    public boolean load( URL url ){
	String fileSuffix = null;
	try{
	    piece = (DocumentWithLibraries) Document.load( url, fileSuffix, ".upiz" );
	    // The loaded document takes this Library's parent as its own. The cast requires the parent
	    // to be a DocumentWithLibraries.
	    if ( piece != null ) piece.parent = (DocumentWithLibraries) this.parent;
	    return piece != null;
	}
	catch( IOException ioe ){
	    Context.get().setStatusInfo( 3, res.getString("Could not find library: ") + url +
					 ": " + ioe.getMessage() );
	    return false;
	}
    }
    /**
       Returns the path and name concatenated.
     */
    public String localPath(){
	String file = this.name;
	// For example name "shapes" gives "shapes.upic", while "shapes.upiz" is kept as is. No
	// separator is inserted, so a non-empty path must end with '/' for the result to be a valid
	// location.
	if ( file != null && file.indexOf(".") < 0 ) file += ".upic"; // default file extension
	return getPath() + file;
    }

    public void setLocalPath( File directory ){
	try {
	    // A file URL contains ':', so after this call the path counts as absolute.
	    setPath( directory.getAbsoluteFile().getParentFile().toURL().toString() );
	    String filename = directory.getName();
	    if ( filename.endsWith( ".upic" ) )
		filename = filename.substring( 0, filename.length() - 5);
	    setName( filename );
	}
	catch( MalformedURLException mfue ) {
	    System.err.println( MessageFormat.format( res.getString("Error: invalid file name {0}"), directory ) );
	}
    }

    /**
       Returns whether the referenced document has been loaded
     */
    public boolean isLoaded(){
	return piece != null;
    }
    /**
       Returns the parent
     */
    public ParentItem parent(){
	return parent;
    }

    /**
       Returns true if the path is a fully qualified
     */
    public boolean isAbsolute(){
	return isAbsolute;
    }

    /**
     * Supplies the empty placeholder document that getDocument uses when loading fails.
     */
    protected abstract DocumentWithLibraries makeChild();
    /**
       Returns the encapsulated document, or attempts to load one if unspecified
     */
    public DocumentWithLibraries getDocument(){
	if ( !isLoaded() ){
	    // This may block on user dialogs until a file is found or the user gives up.
	    RelativeItem.LoadHelper.load( this );
	    if ( piece == null ){
		Context.get().setStatusInfo( 2, res.getString("could not load ") +  getName() );
		// The placeholder counts as loaded, so later calls do not try to load again. It keeps the
		// parent and takes the name as its "name" property.
		piece = makeChild();
		piece.parent = (DocumentWithLibraries) this.parent;
		piece.setProp( "name", name );
	    }
	}
	return piece;
    }
    /**
       Returns the name of this document piece.
     */
    public String getName(){
	return name;
    }
    /**
       Sets the name of this document piece.
     */
    public void setName( String name ){
	this.name = name;
    }
    /**
       Returns the path from which this document piece will be loaded. If the
       path is relative, it is to be interpreted as a path relative to the
       path from which the parent document was loaded
     */
    public String getPath(){
	return path;
    }
    /**
       Sets the path from which this document piece will be loaded.
     */
    public void setPath( String path ){
	this.path = URLHandlingHelper.normalize( path );
	// The test uses the argument as passed, before normalization. A ':' covers URL schemes as well
	// as drive letters.
	this.isAbsolute = path.length() != 0 &&
	    ( path.indexOf(':') >= 0 || path.charAt( 0 ) == '/' );
    }
    /**
       Updates the path of this document piece when it is relative.
       A path that is not fully qualified is first resolved against the
       fallback URL, then a fully qualified path is made relative to the
       base URL when possible.
     */
    public void setBasePath(URL base, URL fallback)
    {
	if ( relative ){
	    String relativePath;
	    // The order matters. First a relative path is made absolute against the old location
	    // (fallback), then it is re-expressed relative to the new base when possible. Failures
	    // only print a trace and leave the path unchanged.
	    if ( fallback != null && !isAbsolute ){
		try{
		    URL url = new URL( fallback, this.path );
		    this.path = URLHandlingHelper.normalize( url.toString() );
		    isAbsolute = true;
		}catch( MalformedURLException mfue ){
		    mfue.printStackTrace();
		}
	    }
	    if ( base != null && isAbsolute ){
		try{
		    URL url = new URL( this.path );
		    relativePath = URLHandlingHelper.relativizePath( base, url );
		    if ( relativePath != null ){
			this.path = relativePath;
			isAbsolute = false;
		    }
		}catch( MalformedURLException mfue ){
		    mfue.printStackTrace();
		}
	    }
	}
    }
    /**
       Sets the parent of this document piece.
     */
    public void setParent( ParentItem parent )
    {
	this.parent = parent;
	// Only absolute paths are relativized. A path that is already relative is assumed to be
	// relative to the new parent as well.
	if ( relative && parent != null ){
	    if ( parent.baseURL() != null ){
		if ( isAbsolute ) {
		    try {
			URL url = new URL( this.path );
			String relativePath = URLHandlingHelper.relativizePath( parent.baseURL(), url );
			if ( relativePath != null ){
			    this.path = relativePath;
			    isAbsolute = false;
			}
		    }catch( MalformedURLException mfue ) {
			System.err.println( MessageFormat.format( res.getString("Error while setting the base path for {0}: {1}") , new Object[]{ getPath(), mfue.getMessage()} ) );
		    }
		}
	    }
	}
    }
    /**
       Returns if this link is actually a link to any of the default base libraries
     */
    public boolean isDefaultLibrary(){
	return isDefault;
    }
    /**
       Returns if this link is actually a link to any of the default base libraries
     */
    public boolean isDefault(){
	return isDefault;
    }
    /**
       Set if this link is actually a link to any of the default base libraries
     */
    public void setDefaultLibrary( boolean defaultLibrary ){
	this.isDefault = defaultLibrary;
    }
    /**
       Returns the document reference in textual form
     */
    public String toString(){
	return name;
    }
    /**
       Returns true if the file path is considered relative
    */
    public boolean isRelative()
    {
	return relative;
    }
    /**
       Sets the file path to relative or absolute
    */
    public void setRelative(boolean relative)
    {
	this.relative = relative;
    }
    /**
       Get the name of the default library.
     */
    public static String getDefaultLibraryName()
    {
	// Fixed name used for the built-in library.
	return "base";
    }
}
