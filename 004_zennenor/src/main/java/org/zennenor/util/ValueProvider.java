/*
 * Base for a value source whose declared type is fixed when it is constructed; subclasses supply
 * getValue.
 */
package org.zennenor.util;

public abstract class ValueProvider {
	Class type;
	
	public ValueProvider(String name, Class type) {
		this.type = type;
	}
	
	public Class getType() {
		return type;
	}

	public abstract Object getValue();
}
