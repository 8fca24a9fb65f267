/*
 * Menu action that lets the user choose a UPIC piece file through OpenDocument; once a document
 * has been loaded, processFile only posts a status message at index 3, and then it clears the
 * loaded document.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.OpenDocument;

///////////////////////////////////////////////////////////////////////////////
/**
 *  A menu item to import a piece into the current piece.
 *
 *  @see org.zennenor.util.actions.OpenDocument
 */

public class InsertPiece extends OpenDocument
{	private static ResourceBundle bundle = HighCContext.getBundle(InsertPiece.class);

	// =============================================================== //
	// Constructors
	// =============================================================== //

	public InsertPiece(PieceWorkspace app)
	{
		super(app, "", bundle.getString("Insert Piece..."));
	}

	// =============================================================== //
	// Implementation of AbstractOpenFile
	// =============================================================== //


	public String getExtensionsDescription()
	{
		// Description text shown in the file chooser for the piece formats.
		return "UPIC Pieces (*.upic|*.upiz)";
	}

	protected final synchronized void processFile(File file)
	{
	if(document != null)
	{
		setStatusInfo(3, "not implemented yet.");
	}
		// document is cleared whether or not a file was loaded, so nothing from this read stays on
		// the action.
		document = null;
	}
}
