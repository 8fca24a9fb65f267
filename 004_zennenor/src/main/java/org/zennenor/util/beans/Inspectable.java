/*
 * Declares the deep-property listener contract: introspectable objects also let listeners
 * register, unregister and receive fired deep property change events.
 */
package org.zennenor.util.beans;

import org.zennenor.util.Introspectable;

public interface Inspectable extends Introspectable {
  public void addDeepPropertyChangeListener(org.zennenor.util.beans.DeepPropertyListener listener);
  public void removeDeepPropertyChangeListener(org.zennenor.util.beans.DeepPropertyListener listener);
  public void fireDeepPropertyChange(org.zennenor.util.beans.DeepPropertyChangeEvent evt);
}
