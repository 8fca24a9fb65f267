package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.view.interaction.State;

/**
 * This node must be used in visual models to provide
 * interaction capabilities through the use of a shape as the model
 * and a transform as the coordinate system.
 * The visual model needs to update these fields if it supports the
 * intuitive interaction model in order to produce meaningful events
 * for the active model
 */
public class Graphic {

/** Annotations for an object: a label, an icon, etc.
    that can be used to annotate the shape or modify the shape as needed
    for escalating interactions. */
public List tags;

/** The local shape for the graphic. */
public Shape lastShape;

/** State of the interactor. */
public State lastInteractor;

/** Local coordinate system.
    This is what the current transform object represents in the current
    transformations of the graphic context. The tranform in this field 
    should not be modified. */
public AffineTransform localTransform;

/** Local position for text visualization. */
public Point2D localPosition;

public boolean containsChildren = false;

/**
 * The tree uses parent, first-child and next-sibling links.
 */
public Graphic parent;
public Graphic sibling;
public Graphic child;

public int index = -1;
public Object object;

public Graphic(Object _object, int _index, boolean _containsChildren) {
    object = _object;
    index = _index;
    containsChildren = _containsChildren;
  }

/**
 * Clears every field so the node can be reused. Other nodes that still point to this one are not
 * updated.
 */
public void reset(Object _object, int _index, boolean _containsChildren) {
    object = _object;
    index = _index;
    tags = null;
    localPosition = null;
    containsChildren = _containsChildren;
    lastShape = null;
    lastInteractor = null;
    localTransform = null;
    parent = null;
    child = null;
    sibling = null;
  }

public void addAnnotation(Object o) {
  if(tags == null)
    tags = new ArrayList();
  tags.add(o);
  }

public String toString() {
  return "Graphic "+index+" "+object+" "+localPosition+" "+lastShape;
  }

/**
Get the root of the tree of shapes the indicated leaf belongs to.
@return the root node of the tree the node belongs to.
 */
public Graphic root() {
  // Follows parent links up to the node that has no parent.
  Graphic c = this;
  while(c.parent != null)
    c = c.parent;
  return c;
  }

/**
Add a node to the front of this node's children.
@param n the item to add to this node's children.
 */
public void addChild(Graphic n) {
  // Prepends, so children appear in reverse insertion order. addChild(b) then addChild(a) gives a,
  // b. Any existing sibling link of n is overwritten.
  n.parent = this;
  n.sibling = child;
  child = n;
  }

/**
Iterator that provides an ordered list of leaves for a tree whose
nodes are graphics.
*/

public static class Iterator {
public Graphic root;
public TreePath current;
  
/**
 * With a null root, current stays null and hasNext returns false.
 */
public Iterator(Graphic _root) {
  root = _root;
  if(root != null)
    current = nextLeaf(new TreePath(root));
  }
  
/**
 * Follows first-child links down to the leftmost leaf. A childless node is its own leaf.
 */
TreePath nextLeaf(TreePath p) {
  Graphic n = (Graphic)p.getLastPathComponent();
  while(n.child != null) {
    p = p.pathByAddingChild(n.child);
    n = (Graphic)p.getLastPathComponent();
    }
  return p;
  }
  
/**
 * Climbs until a node has a next sibling. The root's sibling is never followed because the root
 * has no parent path. Returns null when the traversal is done.
 */
TreePath firstSibling(TreePath p) {
  while(p != null) {
    Graphic n = (Graphic)p.getLastPathComponent();
    if((n.sibling != null) && (p.getParentPath() != null))
      return p.getParentPath().pathByAddingChild(n.sibling);
    p = p.getParentPath();
    }
  return null;
  }
  
/**
 * Returns the current leaf and advances to the next. hasNext must be true before calling, or
 * current is null.
 */
public Graphic next() {
  Graphic n = (Graphic)current.getLastPathComponent();
  current = firstSibling(current);
  if(current != null)
    current = nextLeaf(current);
  return n;
  }
  
public boolean hasNext() {
  return (current != null) && (current.getLastPathComponent() != null);
  }
  
/**
 * Does nothing; leaves cannot be removed through the iterator.
 */
public void remove() {}
}
}
