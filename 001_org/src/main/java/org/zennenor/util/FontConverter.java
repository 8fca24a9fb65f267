/*
 * Extends the object factory so Font values are parsed from their string form with Font.decode,
 * passing other types to the inherited factory.
 */
package org.zennenor.util;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;

final class FontConverter extends ObjectFactory {
  public final Object newInstance(Class returnType, Object initialValue)
    throws IllegalAccessException, InstantiationException, InvocationTargetException
  {
    if (returnType == Font.class) {
      // A null value falls back to plain 12-point SansSerif.
      if (initialValue != null)
        return Font.decode(initialValue.toString());
      else
	return new Font("SansSerif", Font.PLAIN, 12);
    }

    return super.newInstance(returnType, initialValue);
  }
}
