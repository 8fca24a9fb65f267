package org.zennenor.util;

/**
The Binding class holds a name, a type and a value.
@see org.zennenor.util.Scope
*/
public final class Binding extends TypedEntry
{
	private Object value;

	public Binding(String name, Class type, Object value)
	{
		super(name, type);
		this.value=value;
	}

	public final Class getType()
	{
		return this.type;
	}

	public final Object getValue()
	{
		return this.value;
	}
}
