package org.zennenor.util;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * An ObjectFactory for Color objects.
 */
final class ColorConverter extends ObjectFactory {
    /**
     * Returns an instance of a requested Color. The parameter is decoded as
     * an integer (a hex number is allowed). Other classes are passed on to
     * the superclass.
     *
     * @param c the class to get an instance of
     * @param params an Object that supposedly contains the hexadecimal value 
     * for the Color. If this parameter is null, the color will always be 
     * Black.
     * @return a new Color instance
     */
    public final Object newInstance(Class c, Object params) 
    throws IllegalAccessException, 
    InstantiationException, InvocationTargetException {
        // Only Color is handled here; other classes go to the superclass.
        if (c != Color.class) {
            return super.newInstance(c, params);
        }

        if (params != null) {
            int color;
            String arg = params.toString();
            try {
                // Integer.decode accepts "0xFF0000", "#FF0000" and decimal. Color(int) uses the
                // low 24 bits as RGB with full alpha, so "0xFF0000" is red.
                color = Integer.decode(arg).intValue();
            }
            catch (NumberFormatException ex) {
                // The doubled quote is MessageFormat escaping for a single quote.
                System.err.println(MessageFormat.
                                   format("Color instantiation: couldn''t " +
                                          "parse {0} as an integer", arg));
                // An unparsable value gives black, the same result as a null parameter.
                color = 0;
            }
            return new Color(color);
        }
        return Color.black;
    }
}
