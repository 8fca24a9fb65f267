/*
 * Adapts a tree of beans.BeanNode descriptors to a two-column tree table, parameter and value,
 * wrapping each descriptor in this package's own BeanNode through createNode. Setting a root first
 * picks and loads a BeanTreeTableStyle, then disposes the old root node, builds the new one and
 * fires a whole-structure change. The style supplies each node's editor level, and createNode
 * withholds child nodes whose level is above maxDepth. The tree queries delegate to the wrapper
 * nodes and treat a null node as the root.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.HighCContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.EditorValueNode;
import org.zennenor.util.beans.ValueNode;
import org.zennenor.util.gadget.tree.AbstractTreeModel;
import org.zennenor.util.gadget.tree.TreeTableModel;

public class BeanTreeTableModel extends AbstractTreeModel {

	private static ResourceBundle messages = HighCContext.getBundle(BeanTreeTableModel.class);

	/**
	 * A null object leaves the model with a root node whose bean is null.
	 */
	public BeanTreeTableModel(Object object) {
		super(null);
		setRootObject(object);
	}

	public BeanTreeTableModel(org.zennenor.util.beans.BeanNode rootBean) {
		super(null);
		setRoot(rootBean);
	}

	public final BeanNode createNode(org.zennenor.util.beans.BeanNode bean, BeanNode parent) {

		// Level 3 is the default level of BeanTreeTableStyle.getLevel, used here when there is no
		// bean, no parent or no style.
		int level = 3;

		if (bean != null && parent != null && style != null) {

			// A value node with a parent takes the level of that parent, so a value row is shaded
			// and filtered like the property it belongs to.
			if (bean.getParent() != null && (bean instanceof EditorValueNode || bean instanceof ValueNode)) {
				level = style.getLevel(bean.getParent());
			} else {
				level = style.getLevel(bean);
			}
		}

		// The root, having no parent, is always created; a child at level 4 (ADVANCED) with
		// maxDepth 3 yields null, while with no style loaded every child is created.
		if (parent != null && level > maxDepth && style != null)
			return null;
	
		return new BeanNode(this, bean, parent, level);
	}

	public final BeanTreeTableStyle getStyle() {
		return style;
	}

	public final void setRootObject(Object object) {
		setRoot(object == null ? null : org.zennenor.util.beans.BeanNode.forBean(object));
	}

	public final void setRoot(org.zennenor.util.beans.BeanNode rootBean) {

		org.zennenor.util.beans.BeanNode descriptor = rootBean;
		String style0 = null;
		boolean customStyle = false;

		/* The style name is the editionStyle property of the value,
		 * used as is, else it is derived from the class name.
		 */

		if (descriptor != null) {

			// The value's editionStyle property, when present, is used as the style name exactly
			// as given.
			if (descriptor.getValue() instanceof PropertyHolder)
				style0 = (String) ((PropertyHolder) descriptor.getValue()).getProp("editionStyle");
			
			if (style0 != null) {
				customStyle = true;
			} else
			if (style0 == null && descriptor.getValue() != null)
				style0 = ResourceLocator.getClassName(descriptor.getValue().getClass());
	
			if (style0 == null)
				style0 = ResourceLocator.getClassName(descriptor.getBeanClass());
		}

		if (style0 == null)
			style0 = null;
		else
		if (!customStyle)
			style0 = style0.replace('.', '/')+"Style";

		if (style0 != null && style0 != "") {

			/* Load the table style.
			 */
			style = BeanTreeTableStyle.load(style0);
		} else {

			style = null;
		}

		/* Delete the old root node, if any.
		 */
		if (rootNode != null) {

			// The previous root is disposed before it is replaced, so it is not reused after this
			// call.
			rootNode.dispose();
		}

		/* Create the new root node.
		 */
		this.rootNode = createNode(rootBean, null);
		// The count is discarded; the call is made only for its effect on the new root node before
		// listeners hear of it.
		this.rootNode.getChildCount();
		// The inherited root and the local rootNode are kept pointing at the same node.
		this.root = rootNode;

		/* Tell the listeners that the whole tree
		 * structure has changed.
		 */
		fireTreeStructureChanged(this, new Object[] { rootNode }, null, null);
	}

	public final org.zennenor.util.beans.BeanNode getRootDescriptor() {

		// Returns null until a root has been set.
		if (rootNode == null)
			return null;

		return rootNode.getBean();
	}

	public boolean isLeaf(Object node) {

		if (node == null)
			return true;

		return ((BeanNode) node).isLeaf();
	}

	public Object getChild(Object node, int index) {

		// A null node stands for the root; with no root at all the result is null here and 0 in
		// getChildCount.
		if (node == null)
			node = getRoot();

		if (node == null)
			return null;

		return ((BeanNode) node).getChild(index);
	}

	public int getChildCount(Object node) {

		if (node == null)
			node = getRoot();

		if (node == null)
			return 0;

		return ((BeanNode) node).getChildCount();
	}

	public final String getColumnName(int column) {

		// Column 0 is headed by the Parameter text and every other column by the Value text, both
		// looked up in the message bundle.
		if (column == 0)
			return messages.getString("Parameter");

		return messages.getString("Value");
	}

	public final Class getChildClass(int column) {

		// Column 0 reports TreeTableModel as its class, marking it as the tree column; every other
		// column holds BeanNode values.
		if (column == 0)
			return TreeTableModel.class;

		return BeanNode.class;
	}

	public final boolean isChildTreeDataModel(int column) {
		return true;
	}

	public final Object toNode(Object value) {
		return value;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {

		Object[] treePath = path.getPath();

		// A non-root path with a non-null value fires only a node change; a root path or a null
		// value fires a structure change instead.
		if (path.getParentPath() != null && newValue != null)
			fireTreeNodesChanged(this, treePath, null, null);
		else
			fireTreeStructureChanged(this, treePath, null, null);
	}

	/* Delegates to the superclass.
	 */
	public final void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		super.fireTreeNodesInserted(source, path, childIndices, children);
	}
	public final void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		super.fireTreeNodesRemoved(source, path, childIndices, children);
	}
	public final void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		super.fireTreeNodesChanged(source, path, childIndices, children);
	}
	public final void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		super.fireTreeStructureChanged(source, path, childIndices, children);
	}

	/**
	 * Root node.
	 */
	private BeanNode rootNode = null;

	/**
	 * Highest editor level for which child nodes are created.
	 */
	private int maxDepth = 3;

	/**
	 * Style of the edited bean.
	 */
	private BeanTreeTableStyle style = null;

	/**
	 * Component associated with this model.
	 */
	private Component component;

	/**
	 * A generic listener.
	 */
	private DocumentWindow listener;

	public final int getMaxDepth() {
		return maxDepth;
	}

	public final Component getComponent() {
		return component;
	}

	public final void setComponent(Component component) {
		this.component = component;
	}

	public final void setListener(DocumentWindow listener) {
		this.listener = listener;
	}

	public final DocumentWindow getListener() {
		return listener;
	}
}
