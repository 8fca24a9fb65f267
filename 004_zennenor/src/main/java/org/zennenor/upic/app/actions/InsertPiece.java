/*
 * Menu action that lets the user pick a UPIC piece to insert, but it only reports a status message
 * and drops the loaded piece.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.util.ResourceBundle;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.util.AppContext;
import org.zennenor.util.actions.OpenDocument;

public class InsertPiece extends OpenDocument
{
	private static ResourceBundle bundle = AppContext.getBundle(
		InsertPiece.class);
	public InsertPiece(UpicApplication pp)
	{
		super(pp, "", bundle.getString("Insert Piece...")); 
	}
	public String getExtensionsDescription()
	{
		return "UPIC Pieces (*.upic|*.upiz)";
	}
	protected final synchronized void handleFile(File f)
	{
		if (loaded!=null) {
			setStatusInfo(3, "not implemented yet.");
		}
		// Cleared whether or not a piece was loaded, so nothing from this pick carries over.
		loaded=null;
	}
}
