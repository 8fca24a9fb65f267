/*
 * Reports the application's activePatternPath, read fresh on each getValue call.
 */
package org.zennenor.upic.app;

import org.zennenor.util.ValueProvider;

final class PieceValueAction extends ValueProvider {
	private final UpicApplication upic;

	PieceValueAction(UpicApplication upic, String name, Class theClass) {
		super(name, theClass);
		this.upic = upic;
	}

	public final Object getValue() {
		return upic.activePatternPath;
	}
}
