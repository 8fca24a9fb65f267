package org.zennenor.util.beans;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * A change somewhere below an inspectable object: type 1 a value was replaced, 2 a value was
 * added, 3 a value was removed. path leads from the source to the changed value, whose last
 * component is the key; item is the value added or removed.
 */
public class DeepPropertyChangeEvent extends EventObject {
  public final int type;
  public final String key;
  public final Object oldValue;
  public Object newValue;
  public final TreePath path;
  public final Object item;

  public DeepPropertyChangeEvent(Object source, String key, Object oldValue, Object newValue, TreePath path) {
    this(source, 1, key, oldValue, newValue, path);
  }

  public DeepPropertyChangeEvent(Object source, int type, String key, Object oldValue, Object newValue, TreePath path) {
    super(source);
    this.type = type;
    this.key = key;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.path = path;
    this.item = type == 3 ? oldValue : newValue;
  }

  public TreePath getParentPath() {
    return path == null ? null : path.getParentPath();
  }
}
