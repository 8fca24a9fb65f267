package org.zennenor.util;

/**
 * Gets and sets a property value on a given object.
 */
public interface PropertyAccessor
{
  /**
   * The target object is passed on each call, so one accessor can serve many objects.
   */
  public abstract void setProp(Object obj, Object val);
  
  public abstract Object getProp(Object obj);
}
