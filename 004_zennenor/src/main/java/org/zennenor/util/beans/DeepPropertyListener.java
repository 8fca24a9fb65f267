package org.zennenor.util.beans;

/**
 * Callback that receives a DeepPropertyEvent for each reported change.
 */
public interface DeepPropertyListener {
  void deepPropertyChanged(DeepPropertyEvent evt);
}
