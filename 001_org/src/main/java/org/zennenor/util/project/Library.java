package org.zennenor.util.project;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.zennenor.util.EditorFactory;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;

/**
 * Library Entry
 *
 */
public abstract class Library implements Introspectable, ProjectResource  {
	
	private static ResourceBundle messages
	  = HighCContext.getBundle(Library.class);

    private BaseUrlProvider 	parentNode;
    private DocumentWithLibraries  document;
    private boolean relative = true;
    private boolean absolute = false;
    private boolean defaultLibrary = false;    
    private String 			   name = "";
    private String 			   path = "";
   
    /**
     * No-argument form for bean reading; the name and path start empty.
     */
    public Library() {}
    
    /** 
     * Constructor with no document
     */
    public Library(String name, String basePath)  {
    	this (name, basePath, null);
    }

    /** 
     * Constructor with a given document
     */
    public Library (String name, String basePath, DocumentWithLibraries parent)  {
    	this (name, basePath, parent, false);
    }
    
    /** 
     * General Constructor
     * @param relativeSpec if true, the library is a default library that is not relative;
     * an absolute <code>basePath</code> is made relative to the base URL where possible
     */
    public Library (String name, String basePath, DocumentWithLibraries parent, boolean relativeSpec)  {
		this.name = name;
		// relativeSpec marks a non-relative default library; a path counts as absolute if it has a
		// ':' or starts with '/'.
		if (relativeSpec) {
	    	this.relative = false;
	    	this.defaultLibrary = true;
		    this.path = EditorFactory.toForwardSlashes (basePath);
		    this.absolute = basePath.length() != 0 && (basePath.indexOf (':') >= 0 || basePath.charAt (0) == '/');
		    if (absolute) {
		    	try {
		    		URL urlBasePath = new URL (basePath);
		    		String relPath = null;
		    		// Made relative to the application base URL where possible; a path with no
		    		// protocol, such as "/lib/x.upiz", throws here and stays absolute.
		    		if ((relPath = EditorFactory.relativize (
		    				HighCContext.getBaseUrl(), urlBasePath)) != null) {
		    			this.path = relPath;
		    			this.absolute = false;
		    		}
		    	} catch (MalformedURLException mue) {
		    		System.err.println (
		    			MessageFormat.format (
		    			    messages.getString ("Error while setting the base path for {0}: {1}"),
		    			    new Object[] { this.getPath(), mue.getMessage() }));
		    	}
		    }
		} else {
	    	setPath (basePath);
	    }
		// The third argument becomes this library's document, so isLoaded() is true when it is
		// non-null.
		this.document = parent;		
    }
    
    public Object clone() throws CloneNotSupportedException {
    	// The copy shares the document and parent with the original.
    	Library clone = (Library)super.clone();
    	return clone;
    }
    
    
    public boolean equals (Object o) {
   	 	if (o == null || o.getClass() != getClass()) 
    	  	return false;
    	 	
   	 	Library lib = (Library)o;
    	// Equality ignores the document, the parent and the absolute flag.
    	if (defaultLibrary != lib.defaultLibrary
    	  || lib.relative != this.relative
    	  || !lib.name.equals (this.name)
    	  || !lib.path.equals (this.path))
    	  	return false;
    	  
    	return true;
    }
    
    
    
	/**
	 * @return false if reading the document failed
	 */
	public boolean load (URL basePath)  {
        try {
	  	    // Only names ending in ".upiz", ".gz" or ".gzip" are unzipped. Returns false on
	  	    // IOException or when the content is not a document, which leaves document null.
	  	    document = (DocumentWithLibraries)Document.load (basePath, null, ".upiz");
	  	    if (document != null)
	  	    	document.parentDocument = (DocumentWithLibraries)parentNode;
			return document != null;
        } catch (IOException ioe) {
       	 	HighCContext.getInstance().showStatus (3,
				messages.getString ("Could not find library: ") + 
							basePath + ": " + ioe.getMessage());
				return false;
		}
	}
	

    /**
     * Accessor: return String pathname of local file
     */
    public String localPath() {
    	String pname = name;
        // A name without '.' gets ".upic"; e.g. "base" gives getPath() + "base.upic", with no
        // separator added.
        if (pname != null && pname.indexOf (".") < 0) 
            pname = pname + ".upic";
        return getPath() + pname;
    }
    
    
    /** 
     * Mutator: local path
     */
    public void setLocalPath (File path)  {
	   try {
	   		setPath (path.getAbsoluteFile().getParentFile().toURL().toString());
	   		// Only ".upic" is dropped from the name: localPath adds it back, but would give a
	   		// ".upiz" file the wrong suffix.
	   		String nameAndPath = path.getName();
    		if (nameAndPath.endsWith(".upic")) {
    			nameAndPath = nameAndPath.substring (0, nameAndPath.length() - 5);
    		}
       		setName (nameAndPath);
	   } catch (java.net.MalformedURLException _e)  {
		  System.err.println ( MessageFormat.format ( messages.getString ("Error: invalid file name {0}"), path ) );
	   }         
    }

    
	public boolean isLoaded()  {
		if (document != null)
	 		return true;
	 	else
	 		return false;
	}
     
    
    /** 
     * Accessor: parent for relative paths 
     */
    public BaseUrlProvider parent  ()  {
    	return parentNode;
    }
        
        
    /**
     * Accessor: whether the path is absolute
     */
    public boolean isAbsolute  ()  {
    	return absolute;
    }
    
    
    /** 
     * Creates the empty document used when loading fails
     */
    abstract protected DocumentWithLibraries createDocument();
	
    /**
     * Document is loaded lazily and on-demand, or a new empty
     * document is created if for some reason it didn't load.
     * @return the unique Document of the library
     */
    public DocumentWithLibraries getDocument()  {

        if (!isLoaded()) {
       	 	// If loading still leaves no document, an empty one is created with this name and
       	 	// parent, so later calls get the same document.
       	 	ProjectLoader.ensureLoaded(this);
            // if the loader failed, create a new element 
	        if (document == null) {
    		    HighCContext.getInstance().showStatus (2, messages.getString ("could not load ") + getName());
      		    document = createDocument();
      		    document.parentDocument = (DocumentWithLibraries)parentNode;
                document.setProp ("name", name);
            }
        }
        return document;
    }
    

    /**
     * Accessor: name
     */
    public String getName()  {
    	return name;
  	}
  	

    /** 
     * Mutator: name
     */
    public void setName (String name)  {
       this.name = name;
    }
 
	 
    /** 
     * Accessor: getPath
     */
    public String getPath()  {
    	return path;
	}
   
    /** 
     * Mutator: path
     */
	public void setPath (String s)  {
	    this.path = EditorFactory.toForwardSlashes (s);
	    // "lib/x.upiz" is relative; "file:/x" and "/x" are absolute.
	    this.absolute = s.length() != 0 && (s.indexOf (':') >= 0 || s.charAt (0) == '/');
	}
   
        
    /** 
     * Resolves a relative path against the parent's path, then makes it
     * relative to basePath where possible
     */
    public void setBasePath (URL basePath, URL parentObPath) {
       // Only relative libraries are rebased: a relative path is first resolved against the old
       // parent URL, then made relative to the new base where possible, otherwise left absolute.
       if (relative) {
       	   URL url = null;
           if (parentObPath != null && !absolute) {
                  
        	  try {
          	  	  url = new URL (parentObPath, path);
          	  	  path = EditorFactory.toForwardSlashes (url.toString());
                  absolute = true;
              } catch (MalformedURLException mue) {
              		mue.printStackTrace();
              }                      
           }
           
           if (basePath != null && absolute) {
			   try {
               		URL libURL = new URL (path);
               		String relPath = null;
               		if ((relPath = EditorFactory.relativize (basePath, libURL)) != null) {
                   		path = relPath;
                   		absolute = false;
               		}
               } catch (MalformedURLException mue) {
              		mue.printStackTrace();
               }
           }
	   }  
    }
        
                 
    /** 
     * Mutator: parentNode
     */
    public void setParent (BaseUrlProvider parentNode)  {
	  this.parentNode = parentNode;

      // An absolute path is made relative to the new parent's base URL where possible.
      if (relative && parentNode != null && parentNode.baseURL() != null && absolute) {
      	  try {
              URL libURL = new URL (path);
              String relPath = null;
              if ((relPath = EditorFactory.relativize (parentNode.baseURL(),
                libURL)) != null) {
                  path = relPath;
                  absolute = false;
              }
          } catch (MalformedURLException mue) {
          		System.err.println (
			 		 MessageFormat.format (
			 		     messages.getString ("Error while setting the base path for {0}: {1}"),
			 		     new Object[] { this.getPath(), mue.getMessage() }  ));
          }
      }
      
    }
    
    
    /**
     * Property: defaultLibrary
     */
    public boolean isDefaultLibrary() {
    	return defaultLibrary;
    }

    /**
     * Property: defaultLibrary
     */
    public boolean isDefault() {
    	return defaultLibrary;
    }
    
    /**
     * Property: defaultLibrary
     */
    public void setDefaultLibrary (boolean dl) {
    	this.defaultLibrary = dl;
    }
    

    public String toString() {
    	return name;
    }



	/**
	 * Accessor: relative
	 */
	public boolean isRelative() {    		
		return relative;
	}
	
	public void setRelative (boolean relative) {
		this.relative = relative;
	}

    
    /**
     * Always "base".
     */
    public static String getDefaultLibraryName() {
		return "base";
	}
}
