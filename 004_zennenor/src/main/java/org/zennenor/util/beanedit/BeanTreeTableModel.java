/*
 * Presents BeanTreeNodes to Swing as a TreeModel and hands every structural query to the nodes
 * themselves. The model holds the style, the depth limit, the owning component and the document
 * window for the nodes to read. createNode makes child nodes and drops any bean the style places
 * past maxLevel. The fire methods build one event and pass it to each registered listener in the
 * order they were added.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;

/**
 * Tree of BeanTreeNodes over a bean, shown in a component of a document window. The style, when
 * given, decides what is shown; nodes below maxLevel are left out.
 */
public class BeanTreeTableModel implements TreeModel {
  private BeanTreeNode root;
  private BeanTreeTableStyle style;
  private int maxLevel;
  private Component owner;
  private DocumentWindow context;
  private List listeners = new ArrayList();

  public BeanTreeTableModel(Bean bean, BeanTreeTableStyle style, int maxLevel, Component owner, DocumentWindow context) {
    this.style = style;
    this.maxLevel = maxLevel;
    this.owner = owner;
    this.context = context;
    // The root is built without createNode, so the style never hides it; it gets level 0.
    root = new BeanTreeNode(this, bean, null, 0);
  }

  /** the node of bean under parent, or null when the style hides it */
  public BeanTreeNode createNode(Bean bean, BeanTreeNode parent) {
    int level = parent == null ? 0 : parent.getLevel() + 1;
    // Hiding uses the style's level for the bean, not the tree level from the line above. With
    // maxLevel 2, a bean of style level 3 gets null and one of level 2 is kept. With no style,
    // nothing is hidden.
    if (bean == null || style != null && style.getLevel(bean) > maxLevel)
      return null;
    return new BeanTreeNode(this, bean, parent, level);
  }

  public BeanTreeTableStyle getStyle() {
    return style;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public Component getOwner() {
    return owner;
  }

  public DocumentWindow getContext() {
    return context;
  }

  public Object getRoot() {
    return root;
  }

  public Object getChild(Object parent, int index) {
    return ((BeanTreeNode) parent).getChild(index);
  }

  public int getChildCount(Object parent) {
    return ((BeanTreeNode) parent).getChildCount();
  }

  public boolean isLeaf(Object node) {
    return ((BeanTreeNode) node).isLeaf();
  }

  public int getIndexOfChild(Object parent, Object child) {
    BeanTreeNode p = (BeanTreeNode) parent;
    // Children are matched by identity, and -1 is returned when child is not under parent.
    for (int i = 0; i < p.getChildCount(); i++)
      if (p.getChild(i) == child)
        return i;
    return -1;
  }

  /**
   * The new value is not stored anywhere; listeners are only told that the node at path changed.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    TreeModelEvent e = new TreeModelEvent(this, path);
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener) listeners.get(i)).treeNodesChanged(e);
  }

  public void fireNodesInserted(Object source, Object[] path, int[] indices, Object[] children) {
    // The event carries the caller's source, which need not be this model.
    TreeModelEvent e = new TreeModelEvent(source, path, indices, children);
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener) listeners.get(i)).treeNodesInserted(e);
  }

  public void fireNodesRemoved(Object source, Object[] path, int[] indices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, indices, children);
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener) listeners.get(i)).treeNodesRemoved(e);
  }

  public void fireStructureChanged(Object source, Object[] path, int[] indices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, indices, children);
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener) listeners.get(i)).treeStructureChanged(e);
  }

  public void addTreeModelListener(TreeModelListener l) {
    // The same listener can be added twice and then gets each event twice. remove takes out one
    // occurrence only.
    listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}
