/*
 * Contract for inspectable property holders that walk an object graph with a ViewVisitor and react
 * to TreePathEvent model changes.
 */
package org.zennenor.util.view;

import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.beans.TreePathEvent;

public interface Visualization
	extends Inspectable, PropertyHolder {

	public abstract void visit(ViewVisitor visitor, Object graph);

	public abstract void modelChanged(TreePathEvent change);
}
