package org.zennenor.util.beans;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * An event indicating that a property of a BeanNode has been changed.
 * In opposition to the java.beans.PropertyChangeEvent, this also
 * contains the tree path to the object tracked,
 * so lower levels of the object can be updated.
 *
 */
public final class DeepPropertyChangeEvent extends EventObject
{
	public TreePath path;
	public Object oldValue;
	public Object newValue;
	public String propertyName;
	private int type;

	public DeepPropertyChangeEvent(Object from, String propertyName, Object oldValue, Object newValue, TreePath path)
	{
	    // Type 1 is a value change, the same code BeanNode.fireChange uses.
	    this(from, propertyName, oldValue, newValue, path, 1);
    }
	public DeepPropertyChangeEvent(Object from, String propertyName, Object oldValue, Object newValue, TreePath path, int type)
	{
		super(from);
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The stored path holds only names. BeanNode elements become getName and other elements
		// their toString. A null path here throws.
		this.path = DeepPropertyChangeEvent.toNamePath(path);
		this.propertyName = propertyName;
        this.type = type;
	}

	static private TreePath toNamePath(TreePath tp)
	{
		Object[] p = tp.getPath();
		String[] sp = new String[p.length];
		for (int i = 0; i < p.length; i++)
		{
			if (p[i] instanceof org.zennenor.util.beans.BeanNode)
				sp[i] = ((org.zennenor.util.beans.BeanNode) p[i]).getName();
			else
				sp[i] = p[i].toString();
		}
		return new TreePath(sp);
	}

	/**
	 * Joins the names with dots, root first: [a, b, x] gives "a.b.x". The casts rely on the stored
	 * path holding only Strings.
	 */
	public final String getFullPath()
	{
		if (path == null)
			return "";
		TreePath p = path;
		String path = null;

		while (p != null)
		{
			if (path == null)
				path = (String) p.getLastPathComponent();
			else
				path = ((String) p.getLastPathComponent()) + "." + path;
			p = p.getParentPath();
		}
		return path;
	}

	/**
	 * Like getFullPath without the last element: [a, b, x] gives "a.b". A path of one element
	 * gives null, not "".
	 */
	public final String getParentPath()
	{
		if (path == null)
			return "";
		TreePath p = path.getParentPath();
		String path = null;

		while (p != null)
		{
			if (path == null)
				path = (String) p.getLastPathComponent();
			else
				path = ((String) p.getLastPathComponent()) + "." + path;
			p = p.getParentPath();
		}
		return path;
	}

    /**
     * Returns the new  value for the property, expressed as an Object.
     * @return The new value for the property, expressed as an Object
     */
	public final Object getNewValue()
	{
		return newValue;
	}

    /**
     * Returns the old value of the property, expressed as an Object.
     * @return The old value of the property as an Object
     */
    public final Object getOldValue()
	{
		return oldValue;
	}

    /**
     * Returns the tree path from the source object of the event up to the object changed.
     * CAUTION: The source of this event is *not* necessarily the object
     * whose field has changed.
     *
     * @return The property's TreePath
     */
    public final TreePath getPath()
	{
		return path;
	}

    /**
     * Returns the name of the property, expressed as a String object
     * @return The name of the property as a String
     */
    public final String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * Returns the type of the change.
	 */
	public final int getType()
	{
	    // 1 is a value change; any other value is a structure change whose path ends with the
	    // property name.
	    return type;
	}
}
