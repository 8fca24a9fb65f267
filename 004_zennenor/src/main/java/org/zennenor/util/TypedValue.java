package org.zennenor.util;

/**
 * Holds a fixed value together with the type given when it was built.
 */
public final class TypedValue extends ValueProvider
{
  private Object value;

  public TypedValue(String n, Class t, Object v)
  {
    super(n, t);
    value = v;
  }

  public final Class getType()
  {
    return type;
  }

  public final Object getValue()
  {
    return value;
  }
}
