/*
 * Special-cases reflective creation so that a String target comes from the argument's toString,
 * with null giving an empty string; every other type goes to ObjectFactory.
 */
package org.zennenor.util;

import java.lang.reflect.InvocationTargetException;

final class StringAwareFactory extends ObjectFactory
{
    public final Object newInstance(Class clazz,Object arg)
        throws IllegalAccessException, InstantiationException, InvocationTargetException
    {
        if (clazz == String.class)
        {
            if (arg != null)
            {
                return arg.toString();
            }
            return "";
        }
        return super.newInstance(clazz,arg);
    }
}
