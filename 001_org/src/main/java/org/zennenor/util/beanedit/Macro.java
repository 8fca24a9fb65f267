package org.zennenor.util.beanedit;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.Inspectable;

/**
 * A macro that can be installed on and executed
 * against bean nodes.
 */
public interface Macro extends Inspectable, PropertyHolder {

	/**
	 * Returns the macro name.
	 */
	public String getName();

	/**
	 * install takes a root descriptor and a window; execute takes a node and a second descriptor.
	 */
	public void install(org.zennenor.util.beans.BeanNode root, DocumentWindow panel);

	public void execute(org.zennenor.util.beans.BeanNode node, org.zennenor.util.beans.BeanNode nodeCopy);
}
