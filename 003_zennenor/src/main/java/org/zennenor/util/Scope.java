package org.zennenor.util;

import java.util.HashMap;

/**
Scope objects encapsulate a set of name/value pairs.
*/
public class Scope
{
	Scope parent;

	protected HashMap bindings;

	public Scope() {}

	/**
	Creates a new Scope, registering the parent.
	@param parent the enclosing scope
	*/
	public Scope(Scope parent)
	{
		this.parent=parent;
	}

	/**
	This method stores a new value, or overrides the previous value, for the specified name.	The static type of the value is discarded, and is stored as the runtime type of the value, derived from the value's Class.
	@param name the name of the value to store
	@param value the new value for that name
	*/
	public final void put(String name, Object value)
	{
		if (bindings==null)
			bindings=new HashMap();
		if (value!=null)
		{
			Binding binding=new Binding(name, value.getClass(), value);
			bindings.put(name, binding);
		}
		else
		{
			bindings.remove(name);
		}
	}

	/**
	Searches for a name/value binding according to the specified name and type, or bubbles up to parent scopes until one matching is found.	If the type is not assignable from the binding's type, the search is continued.
	@param name the name of the value to find
	@param type the expected type of the value
	@return the value found, or null if it could not be found
	*/
	public final Object find(String name, Class type)
	{
		Scope current=this;
		while(true)
		{
			Object result=null;

			// see if the bindings contain the name AND if the type is right
			if (current.bindings!=null)
			{
				// unwrap the contents
				TypedEntry wrapper=(TypedEntry)current.bindings.get(name);
				if (wrapper!=null && type!=null && type.isAssignableFrom(wrapper.getType()))
				{
					result=wrapper.getValue();
				}
			}

			if (result!=null)
			{
				return result;
			}
			if (current.parent!=null)
			{
				current=current.parent;
				continue;
			}
			return null;
		}
	}
}
