package org.zennenor.util.project;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.misc.CharSubsequence;

/**
 * A document that refers to other documents through libraries,
 * which are addressed by library names separated by ':'.
 *
 */
public abstract class DocumentWithLibraries extends Document {

    protected 	DocumentWithLibraries 	parentDocument;
      
   
    /**
     * Holds Library objects; each one gets this document as parent when set.
     */
    private     List 				librarys 		= new ArrayList( );
   
    
    /**
     * A document with a single library still counts as empty.
     */
    public boolean isEmpty() {
        if (librarys.size() <= 1) {
            return true;
        } else {
            return false;
        }
    }
    
    
    public boolean equals(Object o) {
        if (!super.equals( o )) {
            return false;
        } else {

            // The cast holds because super.equals has already checked that the classes are the
            // same. Libraries are compared pairwise and in order.
            DocumentWithLibraries d = (DocumentWithLibraries) o;

            if (d.librarys.size() != librarys.size()) {
                return false;
            }

            for (int l = 0;l < librarys.size( );l++) {
                if (!librarys.get( l ).equals( d.librarys.get( l ) )) {
                    return false;
                }
            }

            return true;
        }
    }
    
    
    public void setBaseURL (URL url) {
       // Libraries are rebased while baseUrl still holds the old value, because setBasePath
       // resolves against it; calling super first would lose the old base.
       for (int i = 0; i < librarys.size(); i++) {
          Library lib = (Library)librarys.get(i);
          lib.setBasePath (url, baseUrl);
       }
       super.setBaseURL (url);
    }

    
    /**
    * Accessor: parent
    */
    public DocumentWithLibraries getParent() {
    	return parentDocument;
   	}
   
   
   public DocumentWithLibraries getRoot() {
   		DocumentWithLibraries root = this;
   		while (root.parentDocument != null)
   			root = root.parentDocument;
   		return root;
   }
   
   

   
    /* Acccessor: librarys */
    public List getLibrarys () {
        // Returns the live list; changes to it bypass setParent.
        return librarys;
    }
                 
    /** Mutator: librarys */
    public void setLibrarys (List librarys) {
        // The given list itself is adopted, not copied.
        this.librarys = librarys; 
        for (int i = 0; librarys != null && i < librarys.size(); i++) {
           Library lib = (Library)librarys.get(i);
           lib.setParent (this);
        }        
    }
	

    public void setLibrary (int i, Library lib) {
        // A null library removes the entry at i and clears its parent.
        if (lib == null) {
            getLibrary (i).setParent (null);
            librarys.remove (i);
            return;
        }

		lib.setParent (this);
		
        // An index at or beyond the size appends, so i larger than size still lands at the end.
        if (librarys.size() > i) {
            librarys.set (i, lib);
        } else {
	        librarys.add (lib); 
	    }
    }                      
    
    
    public final Library getLibrary (int i) {
        return (Library) librarys.get(i);
    }
    
    
	/**
	 * Returns the library with the name str, or null if there is none.
	 */
	public Library getLibrary (CharSequence str) {
		// The first library whose name has the same characters is returned, so any CharSequence
		// type can be passed.
		for (int i = 0; i < librarys.size(); i++) {
			if (contentEquals(
			    ((Library)librarys.get(i)).getName(), str)) {
				return (Library)librarys.get(i);
			}
        }
		return null;
	}


    /**
     * Add a Library to the end of the library list.
     */
    public void addLibrary (Library c) {
        // Goes through setLibrary so the new library gets its parent.
        setLibrary (librarys.size(), c);
    }
    
    
    
    public final Object getCachedObject (String path, LibraryProvider prov, HashMap cache) {
		/* return a cached element directly */
		Object obj = cache.get (path);
		// Only non-null results are cached, so names that cannot be found are resolved again on
		// each call.
		if (obj != null)
			return obj;
			
		/* split the element name after the last ':' from the
		    library context before it
	     */
	    int end;
	    // "a:b:Elem" gives element name "Elem" and context path "a:b"; with no ':' the whole path
	    // is the name and this document is the context.
	    CharSubsequence obName =
		   new CharSubsequence (path, ((end = path.lastIndexOf (':')) + 1), path.length());

		DocumentWithLibraries context =
		   (obName.length() == path.length()) ?
		     this :
		     getContext (new CharSubsequence (path, 0, end));
    
		if (context == null)
			return null;

		obj = findElement (obName, 
		                   prov.getLibraries (context));
		if (obj != null) {
			cache.put (path, obj);
		}
		
		return obj;
	}


    
  	/** 
	 * Returns the document referred to by the path 
     * that is a series of library names separated by ':'.
	 */
    public DocumentWithLibraries getContext (CharSequence path) {
		// An empty path is this document; a path ":x" therefore finds "x" in this document, not in
		// the root.
		if (path.length() == 0)
			return this;
		
	/* A leading ':' resolves the rest of the path from the root document.
    */
    int x = -1;
    for (int i=0; i < path.length(); i++) {
    	if (path.charAt(i) == ':') {
    		x = i;
    		break;
    	}
    }
   
	if (x == 0) {
	
		/* resolve from the root document */		
		DocumentWithLibraries c =
			getRoot().getContext (new CharSubsequence (path, 1, path.length()));
		return c;
	}
		
		/* a single library name */ 
    else if (x == -1) {

    	/* ".." alone refers to the parent document */
    	if (path.length() == 2 && path.charAt(0) == '.' && path.charAt(1) == '.')
    		return parentDocument;

    	Library lib;
    	// Library.getDocument may supply an empty document when loading fails, so a found library
    	// rarely yields null here.
    	if ((lib = getLibrary (path)) == null)
			return null;
		else
			return lib.getDocument();
    }         
	else if (x == 2 && path.charAt(0) == '.' && path.charAt(1) == '.') {
		
		/* ".." refers to the parent document */
    	DocumentWithLibraries doc;
		if (parentDocument != null) {
 			doc = parentDocument.getContext (new CharSubsequence (path, 3, path.length()));
		} else
			doc = null;
		return doc;
	}
	
	else {
		/* resolve the rest of the path in the named library
		*/
    	Library lib;
    	DocumentWithLibraries doc;
		// The first segment names a library; null if that library or its document is missing.
		if ((
		lib = getLibrary (new CharSubsequence (path, 0, x))) == null ||
		(doc = lib.getDocument()) == null)
			return null;
		else	        
			return doc.getContext (new CharSubsequence (path, x + 1, path.length()));
	}
    }
	

	
	/**
	* Returns a default TreePath: the first element provided for this
	*  document, or else the first default path found in its libraries,
	*  prefixed with this document.
	*/
    public TreePath getDefaultPath (String totalName, LibraryProvider prov) {
		DocumentWithLibraries doc;
		TreePath rootPath = null;
		// If the provider lists objects for this document, the path is this document plus the
		// first of them; otherwise libraries are searched depth-first.
		if (prov.getLibraries (this) != null && prov.getLibraries (this).size( ) > 0) {
	        rootPath = new TreePath (new Object[]{ this, prov.getLibraries (this).get ( 0 )});
        } else if (getLibrarys () != null) {
	        for (int i = 0; i < getLibrarys( ).size( ); i++) {
				Library lib = getLibrary
				  (i);
				// The first library whose document yields a path wins.
				if ( (doc = lib.getDocument()) != null &&
				  (rootPath = doc.getDefaultPath (null, prov)) != null) {
					break;
				}
	        }
			if (rootPath != null) {
				Object[] docPath = rootPath.getPath();
				// The path found is rebuilt with this document at its head.
				rootPath = new TreePath (this);
				for (int i = 0; i < docPath.length; i++) {
					rootPath = rootPath.pathByAddingChild (docPath[i]);
				}
			}
		}
        return rootPath;
	}
	
	
	/**
	 * Marks documents affected by renaming an element as dirty.
	 */
    public abstract void markDirty (List libraries, String oldFullName, String newFullName);


    /**
	 * Converts the full name String into a tree path from the root
	 * document through the library documents to the named element.
	 * Returns null if the name cannot be resolved.
	 */
    public TreePath fullNameToPath (String fullName, LibraryProvider prov) {
    	CharSubsequence obName;
    	DocumentWithLibraries context;
	    int i;
		if ((obName = new CharSubsequence (fullName, 
		       (i = fullName.lastIndexOf (':')) + 1, fullName.length())).length() == fullName.length()) {
			context = this;
		} else {
			context = getContext (new CharSubsequence (fullName, 0, i));
		}
		
		if (context == null)
			return null;
					
		Object obj = findElement (obName, 
		                          prov.getLibraries (context));
		
		if (obj == null)
			return null;
			
		// The path runs from the root down the parent chain to the element, e.g. "a:Elem" in root
		// R gives [R, document of a, Elem].
		ArrayList u = new ArrayList();
		u.add (obj);
		while (context != null) {
			u.add (0, context);
			context = context.getParent();
		}	
		
		TreePath path = new TreePath (u.toArray());	
		return path;
	}

	
	/**
	 * Returns name, or if an element of the list already has that name,
	 *  the name without its number suffix followed by the first free number.
	 * Names shorter than two characters are replaced by "default".
	 *
	 * @param name any valid string
	 */
	public String checkUniqueName (String name, List list) {
		// Names shorter than two characters, the empty name included, become "default".
		if (name.equals("") || name.length() < 2)
			name = "default";

		// take out any number suffix
		int cutIdx = name.length() - 1;
		// Stops at index 0 so the prefix keeps at least one character: "12" gives prefix "1".
		while (cutIdx > 0 && Character.isDigit (name.charAt (cutIdx)))
			cutIdx--;
		String prefix = name.substring (0, cutIdx + 1);
			
		boolean dup = true;
		int numberSuffix = 0;
		// The name itself is tried first, then prefix0, prefix1, ...; with "item12" and "item0"
		// taken, "item12" becomes "item1". List entries must be DocumentElements with non-null
		// names.
		while (dup) {
			dup = false;
			for (int j = 0; j < list.size(); j++) {
				if (((DocumentElement)
				                        list.get (j)).getName().equals (name)) {
					dup = true;
					break;
				}
			}
			if (dup) {
				name = prefix + numberSuffix;
				numberSuffix++;
			}
		}
		
		return name;
	}

	
	
    
	/**
	 * Joins the names of the path's components below the root with ':'.
	 * Inverse of fullNameToPath.
	 *
	 * @return the full name, or null if a component is null
	 */
	public static String pathToFullName (TreePath path) {
		StringBuffer sb = new StringBuffer();
		Object next = null;
		// The root component is not named: the path [R, A, X] gives "A:X".
		while (path != null && path.getParentPath() != null) {
			next = path.getLastPathComponent();
			if (next == null)
				return null;
			
			sb.insert (0, next.toString());
			
			path = path.getParentPath();
			// The separator goes only between names, never before the first.
			if (path != null && path.getParentPath () != null)
				sb.insert (0, libKeySep);
		}
		return sb.toString();
	}


	/**
	 * @param list list of model tree objects
	 * @return the index of the identical object in the list, or -1
	 */
	public static int getLocalIndex (Object obj, List list) {
		for (int i=0; i < list.size(); i++)
			if (list.get(i) == obj)
				return i;
		return -1;
	}

	
	
	
	private static final String libKeySep = ":";
	
	/**
	 * Retrieves the first DocumentElement with the given name from a list of objects.
	 *
     * @param obName name not including a context prefix
	 * @param obs the list of model objects
	 */
	private static DocumentElement findElement (CharSequence obName, List obs) {

		for (int i = 0; i < obs.size(); i++) {
			Object obj = obs.get (i);
			if (obj instanceof DocumentElement
			  && contentEquals (((DocumentElement)obj).getName(), obName)) {
				return (DocumentElement)obj;
			}
		}
	    return null;
	}
	
	
	/**
	 * check whether the given character sequences contain the same chars,
	 * regardless of class.
	 */
	public static boolean contentEquals (CharSequence a, CharSequence b) {
		// Two nulls are equal; one null and one non-null are not.
		if (a == null || b == null) {
			if (a == b)
				return true;
			else
				return false;
		}
		
		if (a.length() != b.length())
			return false;
		
		for (int i=0; i < a.length(); i++)	
			if (a.charAt(i) != b.charAt (i))
				return false;
	
		return true;
	}

   
}
