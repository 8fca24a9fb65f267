package org.zennenor.util;

/**
 * A named entry of a PropertyContainer with the type of the value it gives.
 */
public abstract class FieldBase
{
	private String name;
	protected Class type;

	public FieldBase(String name, Class type)
	{
		this.name = name;
		this.type = type;
	}

	public Class getType()
	{
		return type;
	}

	public abstract Object getValue();
}
