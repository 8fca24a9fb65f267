package org.zennenor.util.beans;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * An event indicating that the given path has been marked as changed. 
 * 
 *
 */
public final class TreePathEvent extends EventObject {
	
	/**
	 * The old value of the path corresponding to this node.
	 */
	public Object oldValue;
	
	/**
	 * The new value of the path corresponding to this node.
	 */
	public Object newValue;
	
	/**
	 * the name of the property/value that has been changed.
	 */
	public String name;
	
	/**
	 * The path to the node that has been changed
	 */
	public javax.swing.tree.TreePath path;
	
	/**
	 * What kind of event is this ? Defaults to 1.
	 */
	public int kind;
	
	public TreePathEvent(Object node, String name, Object oldValue, Object newValue, TreePath path) {
		this(node, name, oldValue, newValue, path, 1);
	}
	
	public TreePathEvent(Object node, String name, Object oldValue, Object newValue, TreePath path, int kind) {
		super(node);
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The path is kept as names only: BeanNodes become getName(), other components become
		// toString(). Listeners therefore see strings, not nodes.
		this.path = toStringPath(path);
		this.name = name;
		this.kind = kind;
	}
	
	private static TreePath toStringPath(TreePath p) {
		Object[] l = p.getPath();
		String[] result = new String[l.length];
		
		for(int i = 0; i < l.length; i++) {
			if(l[i] instanceof BeanNode)
				result[i] = ((BeanNode) l[i]).getName();
			else 
				result[i] = l[i].toString();
		}
		
		return new TreePath(result);
	}
	
	
	/**
	 * Returns a human readable string representing the parent of the node that has been
	 * changed. The label will look like this:<br> 
	 * <code> parent.subnode </code>
	 */
	public final String getDottedPath() {
		// The last component is left out. For example, [root, a, b] gives "root.a". A path with a
		// single component gives null, not "".
		if(path == null) return "";
		
		TreePath p = path.getParentPath();
		
		String result = null;
		
		while(p != null) {
			// Built from the end toward the root, so each step prepends its name and a dot.
			if(result == null) result = (String) p.getLastPathComponent();
			else result = ((String) p.getLastPathComponent()) + "." + result;
			p = p.getParentPath();
		}
		
		return result;
	}
	
}
