package org.zennenor.util.beans;

/** Describes a property change made somewhere below the source, reached along a path.
**/

public class DeepPropertyChangeEvent extends java.util.EventObject {

   private static final long serialVersionUID = 1L;
   
   // the path that is traversed from source has an array of strings
  public javax.swing.tree.TreePath path;
  // these are not only the old and new value of the source.
  // they are the values returned from the matching treePath.
  public Object oldValue;
  public Object newValue;
  // this is the property so that path.lastIndex() is equal to the name of the property.
  // however, depending on the source object, it may make no difference :
  public String property; 

    public static final int EDIT = 1;
    public static final int ADD = 2;
    public static final int REMOVE = 3;
    
    public int type;

  public DeepPropertyChangeEvent(Object source, String prop,Object oldV, Object newV, javax.swing.tree.TreePath treePath) {
    this(source,prop,oldV,newV,treePath, EDIT);
  }
    
	public DeepPropertyChangeEvent(Object source, String prop,Object oldV, Object newV, javax.swing.tree.TreePath treePath, int type) {
      super(source);
      oldValue = oldV;
      newValue=newV;
      // Beans become their names, so path holds only Strings, which the accessors below cast to.
      path = convertPath(treePath);
      property = prop;
      this.type = type;
    }

    protected javax.swing.tree.TreePath convertPath(javax.swing.tree.TreePath initialPath) {
	Object[] fullPath = initialPath.getPath();
	String[] path = new String[fullPath.length];
	for (int i=0;i<fullPath.length;++i) 
	    if (fullPath[i] instanceof Bean)
		path[i] = ((Bean)fullPath[i]).getName();
	    else path[i] = fullPath[i].toString();
	return new javax.swing.tree.TreePath(path);
    }
    
    /**
     * Joins path elements with dots: [A, B, c] gives "A.B.c". A null path gives "".
     */
    public String getPathAsString() {
	if (path == null) return "";
	else {
	    javax.swing.tree.TreePath aPath = path;
	    String rawPath = null;
	    while (aPath != null) {
		if (rawPath == null) rawPath = (String)aPath.getLastPathComponent();
		else rawPath = (String)aPath.getLastPathComponent() + "." + rawPath;
		aPath = aPath.getParentPath();
	    }
	    return rawPath;
	}
    }

    /**
     * Like getPathAsString without the last element: [A, B, c] gives "A.B". A one-element path
     * gives null.
     */
    public String getParentPathAsString() {
	if (path == null) return "";
	else {
	    javax.swing.tree.TreePath aPath = path;
	      aPath = path.getParentPath();
	    String rawPath = null;
	    while (aPath != null) {
		if (rawPath == null) rawPath = (String)aPath.getLastPathComponent();
		else rawPath = (String)aPath.getLastPathComponent() + "." + rawPath;
		aPath = aPath.getParentPath();
	    }
	    return rawPath;
	}
    }
    
public Object getNewValue()
  {
    return(newValue);
  }

  public Object getOldValue()
  {
    return(oldValue);
  }

  public javax.swing.tree.TreePath getPath()
  {
    return(path);
  }
  
  public String getProperty() { return property; }
  public void setProperty(String p) { property = p; }
  
  /**
   * Must hold Strings for the string accessors to work.
   */
  public void setPath(javax.swing.tree.TreePath p) {
  	path = p;
  }
  
  public void setOldValue(Object o) {
  	oldValue = o;
  }
  
    public void setNewValue(Object o) {
	newValue = o;
    }
    
    public int getType() { return type; }
    
    public void setType(int t) { this.type = t; }
 
  }
