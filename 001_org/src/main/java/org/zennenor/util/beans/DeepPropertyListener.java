/*
 * Callback for changes reported as a TreePathEvent, delivered through deepPropertyChanged.
 */
package org.zennenor.util.beans;

public interface DeepPropertyListener {
  void deepPropertyChanged(TreePathEvent e);
}
