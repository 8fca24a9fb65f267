/*
 * Offers the open dialog for UPIC piece files; a loaded piece only produces a status message, and
 * the loaded document is cleared after every attempt.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.util.Context;
import org.zennenor.util.actions.OpenDocument;

public class InsertPiece extends OpenDocument
{	
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(InsertPiece.class);
	
		
	public InsertPiece(PieceManager context)
	{
		super(context,"",res.getString("Insert Piece..."));
	}
	
	public String getExtensionsDescription()
	{ 
		return "UPIC Pieces (*.upic|*.upiz)";
	}

	protected synchronized void finishInvokedLater(File file)
	{
		
		if (document!=null)
		{
			setStatusInfo(3,"not implemented yet.");
		}
		
		document = null;
		
	}
	
}
