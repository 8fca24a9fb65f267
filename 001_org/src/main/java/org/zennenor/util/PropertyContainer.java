/*
 * Holds named values in a lazily created map and resolves lookups through a chain of parents.
 * setValue wraps each value in a ValueProperty typed by the value's runtime class, and a null
 * value removes the name. getValue walks from this container up the parent chain and returns the
 * first entry whose value is non-null and whose type fits the requested type, or null when the
 * chain ends.
 */
package org.zennenor.util;

import java.util.HashMap;

public class PropertyContainer
{
	PropertyContainer parent;
	/**
	 * Every entry must be a FieldBase, because getValue casts each one found.
	 */
	protected HashMap values;

	public PropertyContainer()
	{
	}

	public PropertyContainer(PropertyContainer parent)
	{
		this.parent = parent;
	}

	public final void setValue(final String name,final Object value)
	{
	    if (values == null)
		{
	        values = new HashMap();
	    }

	    if (value != null)
		{
		    values.put(name, new ValueProperty(name, value.getClass(), value));
	    }
		else
		{
	        values.remove(name);
	    }
	}

	public final Object getValue(final String name,Class type)
	{
		PropertyContainer container = this;
		Object obj = null;

		do
		{
		    if (container.values != null)
			{
		        FieldBase entry;

		        // A null type never matches, so getValue(name, null) returns null. For example, a
		        // value stored as an Integer is found for Number.class but skipped for
		        // String.class, and the search then moves on to the parent.
		        if ((entry = (FieldBase) container.values.get(name)) !=  null  && type != null && type.isAssignableFrom(entry.getType()))
				{
		            obj = entry.getValue();
		        }
		    }
		    if (obj != null)
			{
				break;
			}
		    while ( container.parent == null )
			{
				return null;
			}

			container = container.parent;
		} while (true);
		return obj;
	}
}
