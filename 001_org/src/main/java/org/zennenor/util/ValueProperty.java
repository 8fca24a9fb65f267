/*
 * A named property whose value is fixed when it is created and returned unchanged by getValue.
 */
package org.zennenor.util;

public final class ValueProperty extends FieldBase
{
	private Object value;


	public ValueProperty(String name,Class type,Object value)
	{
		super(name, type);
		this.value = value;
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
