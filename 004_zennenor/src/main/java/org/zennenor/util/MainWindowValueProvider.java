/*
 * Supplies the owning window's main window, read at each call, as this named value.
 */
package org.zennenor.util;

final class MainWindowValueProvider extends ValueProvider {
	private final DocumentWindow owner;

	MainWindowValueProvider(DocumentWindow owner, String name, Class type) {
		super(name, type);
		this.owner = owner;
	}

	public final Object getValue() {
		return owner.mainWindow;
	}
}
