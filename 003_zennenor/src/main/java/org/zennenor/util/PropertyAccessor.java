/*
 * Reads and writes one property on the target object passed to each call.
 */
package org.zennenor.util;

public interface PropertyAccessor{
  public void setProp(Object target, Object value);

  public Object getProp(Object target);
}
