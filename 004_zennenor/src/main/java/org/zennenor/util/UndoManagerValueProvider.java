/*
 * A value provider whose value is the owner window's undoManager field, read anew at each getValue
 * call.
 */
package org.zennenor.util;

final class UndoManagerValueProvider extends ValueProvider {
	private final DocumentWindow owner;

	UndoManagerValueProvider(DocumentWindow owner, String name, Class type) {
		super(name, type);
		this.owner = owner;
	}

	public final Object getValue() {
		return owner.undoManager;
	}
}
