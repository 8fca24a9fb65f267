/*
 * A value provider whose value is the owner controller's selection, fetched anew at each getValue
 * call.
 */
package org.zennenor.util;

final class SelectionProperty extends ValueProvider {
	private final DocumentController owner;

	SelectionProperty(DocumentController owner, String name, Class type) {
		super(name, type);
		this.owner = owner;
	}

	public final Object getValue() {
		return owner.getSelection();
	}
}
