package org.zennenor.upic.app;

import org.zennenor.util.actions.ClassBackedAction;

final class OpenPieceAction extends ClassBackedAction {
	public OpenPieceAction( UpicApplication upic ) {
		super( upic );
	}
	/**
	 * The flag's value is ignored; this constructor always passes true to the superclass.
	 */
	public OpenPieceAction( UpicApplication upic, boolean junk ) {
		super( upic, true );
	}
	/**
	 * The class is loaded by name on the first call and cached in MainMenuBar.
	 */
	public final Class getActionClass() {
		return MainMenuBar.openPieceClass == null ? MainMenuBar.openPieceClass = MainMenuBar.loadClass("org.zennenor.upic.app.actions.OpenPiece") : MainMenuBar.openPieceClass;
	}
}
