package org.zennenor.util;

import java.util.HashMap;

/**
 * Lookups fall back to the parent store when the key is missing or its type does not fit.
 */
public class ValueStore
{
  ValueStore parent;
  protected HashMap values;
  
  public ValueStore()
  {
  }

  public ValueStore(ValueStore parentStore)
  {
    parent = parentStore;
  }

  public final void setValue(String key, Object value)
  {
    if (values == null)
      values = new HashMap();
    // A null value removes the key, so null is never stored.
    if (value != null)
    {
      // Records the runtime class, so a stored Integer is found when asking for Number.
      values.put(key, new TypedValue(key, value.getClass(), value));
    }
    else
    {
      values.remove(key);
    }
  }

  public final Object getValue(String key, Class type)
  {
    ValueProvider vp;
    Object value = null;
    if (values != null)
    {
      vp = (ValueProvider)values.get(key);
      // A null type never matches here, so the lookup falls through to the parent.
      if (vp != null && type != null && type.isAssignableFrom(vp.getType()))
        value = vp.getValue();
    }
    if (value == null)
    {
      if (parent != null)
      {
        value = parent.getValue(key, type);
      }
    }
    return value;
  }
}
