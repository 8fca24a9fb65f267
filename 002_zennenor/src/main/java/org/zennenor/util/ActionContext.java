/*
 * Keeps named values in a chain of scopes. Each context has its own map, created on first write. A
 * lookup that misses locally, or finds a value of the wrong type, falls back to the parent context
 * and continues up the chain.
 */
package org.zennenor.util;

import java.util.HashMap;

public class ActionContext {

	public static abstract class ActionParameter {
		String name;
		Class type;
	
		public ActionParameter(String name) {
			this(name, Object.class);
		}
		public ActionParameter(String name, Class type) {
			this.name = name;
			this.type = type;
		}
	
		public Class getType() { return type; }
		public abstract Object getValue();
	}
	
	public static class LocalParameter extends ActionParameter {
		Object value;
		
		
		public LocalParameter(String name) {
			this(name, Object.class);
		}
		public LocalParameter(String name, Class type) {
			this(name, type, null);
		}
		public LocalParameter(String name, Class type, Object value) {
			super(name, type);
			this.value = value;
		}

		public Class getType() { return type; } 
		public Object getValue() { return value; }
		public void setValue(Object value) { this.value = value; } 
		
	}

	ActionContext parent;
	protected HashMap parameters;
	
	
	
	public ActionContext() {}
	
	
	public ActionContext(ActionContext parent) {
		this.parent = parent;
	}
	
	/**
	 * Stores the value's runtime class as its type, so typed lookups succeed for that class and
	 * its supertypes. A null value removes the name instead.
	 */
	public void setLocalParameter(String name, Object value) {
		if (parameters == null) parameters = new HashMap();
		
		if(value != null)
			parameters.put(name, new LocalParameter(name, value.getClass(), value));
		else
			parameters.remove(name);
	}
	
	/**
	 * Yields null when nothing is stored, when type is null, or when the stored type is not
	 * assignable to it; a stored Integer is found with Number.class but not String.class.
	 */
	public Object getLocalParameter(String name, Class type) {
		if (parameters != null) {
			ActionParameter value = (ActionParameter)parameters.get(name);
			if (value != null && type != null && type.isAssignableFrom(value.getType())) 
				return value.getValue();
		}
		return null;

	}
	
	public Object getParameter(String name, Class type) {
		Object value = getLocalParameter(name, type);
		if (value != null) return value;
		if (parent != null) return parent.getParameter(name, type);
		
		return null;
	}

	
	
	
}
