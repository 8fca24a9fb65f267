/*
 * Declares registration, removal and firing of deep property-change listeners on top of
 * Introspectable.
 */
package org.zennenor.util.beans;

import org.zennenor.util.Introspectable;

public interface Inspectable extends Introspectable
{
  void addDeepPropertyChangeListener( DeepPropertyChangeListener listener );
  void removeDeepPropertyChangeListener( DeepPropertyChangeListener listener );
  void fireDeepPropertyChange( DeepPropertyChangeEvent evt );
}
