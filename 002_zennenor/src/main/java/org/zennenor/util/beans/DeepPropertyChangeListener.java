package org.zennenor.util.beans;

/** Tracks property changes in depth.
**/

public interface DeepPropertyChangeListener
{
  /**
   * Bean calls this when an ancestor's object implements it but not Inspectable.
   */
  public void deepPropertyChanged(DeepPropertyChangeEvent event);
}
