/*
 * Holds one node of a tree of style settings: an optional string value plus child settings stored
 * by name. BeanTreeTableStyle.lookup walks these trees with getChild(start, path), following the
 * names of the bean nodes on a tree path, and reads the value where the walk ends.
 */
package org.zennenor.util.beanedit;

import java.util.HashMap;
import java.util.Map;

import org.zennenor.util.Introspectable;

public class BeanNodeSetting implements Introspectable {

	private String value = null;
	private Map children = new HashMap();

	/**
	 * Only the exact runtime class and the value are compared, so two settings with different
	 * children are still equal.
	 */
	public boolean equals(Object on) {

		if (on == null || on.getClass() != this.getClass())
			return false;

		return value == null ? ((BeanNodeSetting) on).value == null : value.equals(((BeanNodeSetting) on).value);
	}
	
	/**
	 * Returns the child corresponding to the path starting
	 * at the given start index, navigating into the setting
	 * hierarchy.
	 */
	public BeanNodeSetting getChild(int start, Object[] path) {

		// If start is at or past path.length the loop does not run and this setting itself is
		// returned.
		BeanNodeSetting setting = this;

		for (int i = start; i < path.length; i++) {

			// Each path element must be a beans.BeanNode, and its name is the child key; for path
			// [root, a, b] and start 1, the walk follows child "a", then its child "b".
			BeanNodeSetting child = setting.getChild(((org.zennenor.util.beans.BeanNode)path[i]).getName());

			if (child == null)
				return null;

			setting = child;
		}

		return setting;
	}

	public Object clone() {

		Object ret = org.zennenor.util.beans.BeanNode.forBean(this);

		if (ret != null) {

			ret = ((org.zennenor.util.beans.BeanNode) ret).copy();

		} else {
			org.zennenor.util.beans.BeanNode.reportError("Could not clone {1} by bean serialization.",
								 this, null);
			// When bean copying fails, the caller gets this same instance back, not a copy.
			ret = this;
		}

		return ret;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Map getChild() {
		return children;
	}

	public void setChild(Map children) {
		this.children = children;
	}

	public BeanNodeSetting getChild(Object name) {
		return (BeanNodeSetting) children.get(name);
	}

	public void setChild(Object name, BeanNodeSetting child) {
		children.put(name, child);
	}

}
