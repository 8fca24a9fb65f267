/*
 * Supplies the owning window's document bean, read at each call, as this named value.
 */
package org.zennenor.util;

final class DocumentBeanValueProvider extends ValueProvider {
	private final DocumentWindow owner;

	DocumentBeanValueProvider(DocumentWindow owner, String name, Class type) {
		super(name, type);
		this.owner = owner;
	}

	public final Object getValue() {
		return owner.documentBean;
	}
}
