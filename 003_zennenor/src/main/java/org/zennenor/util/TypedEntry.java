package org.zennenor.util;

/**
 * A named, typed entry of a Scope.
 */
public abstract class TypedEntry {
	protected final String name;
	protected final Class type;

	public TypedEntry(String name, Class type) {
		this.name = name;
		this.type = type;
	}

	public Class getType() {
		return type;
	}

	public abstract Object getValue();
}
