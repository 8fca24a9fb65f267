/*
 * Returns the owner window's document field each time, so it follows later document changes.
 */
package org.zennenor.util;

final class ComponentValueProvider extends ValueProvider {
	private final DocumentWindow owner;
	
	ComponentValueProvider(DocumentWindow owner, String name, Class type) {
		super(name, type);
		this.owner = owner;
	}
	
	public final Object getValue() {
		return owner.document;
	}
}
