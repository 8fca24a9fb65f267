package org.zennenor.upic.app;

import org.zennenor.util.actions.SaveAction;

/**
 * Save action whose document class is OpenPiece, loaded by name.
 */
final class OpenPieceAction extends SaveAction {

/**
 * Creates a new OpenPieceAction.
 *
 * @param model the underlying application.
 */
public OpenPieceAction(final PieceWorkspace model) {
	super(model);
}

/**
 * Creates a new OpenPieceAction.
 *
 * @param model the underlying application.
 */
public OpenPieceAction(final PieceWorkspace model, boolean b) {
	super(model, true);
}

/**
 * Load the OpenPieceClass.
 *
 * @return the OpenPieceClass.
 */
public final Class getOpenDocumentClass() {
	// The OpenPiece class is loaded by name once and cached in MainMenuBar.openPieceClass, a field h also
	// holds.
	if (MainMenuBar.openPieceClass == null)
		return MainMenuBar.openPieceClass = MainMenuBar.loadClass("org.zennenor.upic.app.actions.OpenPiece");
	else	return MainMenuBar.openPieceClass;
}

}
