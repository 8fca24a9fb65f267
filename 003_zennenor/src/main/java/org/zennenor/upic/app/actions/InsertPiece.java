/*
 * Menu action offering piece files for insertion; openFile only posts a status message when a
 * document is set, then clears the document field so each call starts empty.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.util.ResourceBundle;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.OpenDocument;

public class InsertPiece extends OpenDocument {

	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(org.zennenor.upic.app.actions.InsertPiece.class);

	public InsertPiece(LevelConverter context) {
		super(context, "", bundle.getString("Insert Piece..."));
	}
	
	public String getExtensionsDescription() {
		return "UPIC Pieces (*.upic|*.upiz)";
	}
	
	protected final synchronized void openFile(File source) {
		if (document != null) {
			setStatusInfo(3, "not implemented yet.");
		}
		document = null;
	}
}
