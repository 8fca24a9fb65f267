package org.zennenor.util.beans;

/**
 * Callback that receives a DeepPropertyChangeEvent for each reported change.
 */
public interface DeepPropertyListener {
  void deepPropertyChanged(DeepPropertyChangeEvent evt);
}
