/*
 * Converts a value to a requested wrapper or primitive type. A value that is already of the type
 * is returned as it is. Null becomes that type's zero, false or '\0', and any unlisted type gets a
 * Double zero. Any other value is converted from its text.
 */
package org.zennenor.util;

final class WrapperFactory extends ObjectFactory
{
	public final Object newInstance(Class type,Object obj)
	{
	    // A primitive class such as int.class is never assignable from a wrapper's class, so an
	    // Integer requested as int goes on to the conversion below.
	    if (obj != null && type.isAssignableFrom(obj.getClass()))
		{
			return obj;
		}
	    if (obj == null)
		{
			if( type == Integer.class
				|| type == int.class
			  )
			{
				{
					return new Integer(0);
				}
			}
		    else if (type == Float.class
				|| type == float.class )
			{

				return new Float(0);
			}
		    else if (type == Long.class
				|| type == long.class )
			{
			    return new Long(0);
			}
		    else if (type == Character.class
				|| type == char.class )
			{
			    return new Character('\0');
			}
		    else if (type == Byte.class
				|| type == byte.class )
			{
			    return new Byte((byte) 0);
			}
		    else if (type == Boolean.class
				|| type == boolean.class )
			{
			    return Boolean.FALSE;
			}
			// Any type not listed above, such as Short or String, gets a Double zero.
			return new Double(0);
		}
		// Other input is parsed from toString(), so "12" for int gives 12 and text that is not a
		// number throws NumberFormatException. A Double or Float is truncated to int.
		if (type == Integer.class
			|| type == int.class )
		{
		    return (obj instanceof Double || obj instanceof Float) ? new Integer(((Number) obj).intValue()) : new Integer(obj.toString());
		}
		if (type == Float.class
			|| type == float.class )
		{
			// Float, Long and Byte parse the text as well; for example, a Double 2.5 requested as
			// long throws NumberFormatException, because "2.5" is not a long.
			return new Float(obj.toString());
		}
		if (type == Long.class
			|| type == long.class )
		{
			return new Long(obj.toString());
		}
		if (type == Character.class
			|| type == char.class )
		{
			// Only the first character of the text is kept, and empty text gives '\0'.
			return new Character(obj.toString().length() == 0 ? '\0' : obj.toString().charAt(0));
		}
		if (type == Byte.class
			|| type == byte.class )
		{
			return new Byte(obj.toString());
		}
		if (type == Boolean.class
			|| type == boolean.class )
		{
			// Boolean.valueOf gives TRUE only for text equal to "true", ignoring case; any other
			// text gives FALSE.
			return Boolean.valueOf(obj.toString());
		}
		// Double and every unlisted type, such as Short or String, are parsed as a Double, so text
		// that is not a number throws NumberFormatException.
		return new Double(obj.toString());
	}
}
