package org.zennenor.util;

/**
 * Utility class to coerce a property or variable to the given class
 */
final class ValueCoercer extends ObjectFactory
{
    
    /**
     * Coerces the given object into the specified class. Throws a NumberFormatException if the
     * string form of the object cannot be parsed.
     * @param aclass the class to turn the object into (e.g. int.class or Double.class)
     * @param obj the object to be cast
     * @return the coerced object.
     */
    public final Object newInstance(Class aclass, Object obj) {
        // return the object immediately if coercion is not needed
        if (obj!=null && aclass.isAssignableFrom(obj.getClass()))
        	return obj;

        // turn numbers into the destination type (sometimes positions are double instead of integer etc.)
        Object o = null;
        String s;

        // A null input becomes zero of the target type: FALSE for Boolean, and Double 0 for any
        // class not listed.
        if (obj == null) {
            if (aclass == Integer.class || aclass==Integer.TYPE) {
                o=new Integer(0);
            } else if (aclass == Float.class || aclass==Float.TYPE) {
                o=new Float(0);
            } else if (aclass == Long.class || aclass==Long.TYPE) {
                o=new Long(0);
            } else if (aclass == Character.class || aclass==Character.TYPE) {
                o=new Character((char)0);
            } else if (aclass == Byte.class || aclass==Byte.TYPE) {
                o=new Byte((byte)0);
            } else if (aclass == Boolean.class || aclass==Boolean.TYPE) {
                o=Boolean.FALSE;
            } else {
                o=new Double(0);
            }
        }

        else if (aclass == Integer.class || aclass==Integer.TYPE) {
            s = obj.toString();
            // A Double or Float is truncated to int; any other object is parsed from its string
            // form.
            o = (obj instanceof Double || obj instanceof Float) ? new Integer(((Number)obj).intValue()) : new Integer(s);
        } else if (aclass == Float.class || aclass==Float.TYPE) {
            s = obj.toString();
            o=new Float(s);
        } else if (aclass == Long.class || aclass==Long.TYPE) {
            s = obj.toString();
            o=new Long(s);
        } else if (aclass == Character.class || aclass==Character.TYPE) {
            // A Character target always yields char 0, whatever the input.
            o=new Character((char)0);
        } else if (aclass == Byte.class || aclass==Byte.TYPE) {
            s = obj.toString();
            o=new Byte(s);
        } else if (aclass == Boolean.class || aclass==Boolean.TYPE) {
            s = obj.toString();
            // This never throws. Any string other than "true", ignoring case, gives false.
            o=Boolean.valueOf(s);
        } else {
            s = obj.toString();
            // Any class not listed is parsed as a Double, so the result need not be an instance of
            // aclass.
            o=new Double(s);
        }

        return o;
    }
}
