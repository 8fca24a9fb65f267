/*
 * Toggles playback of the selection in the current piece. Holding Shift asks for playback with
 * context, and the accelerator is the mask plus Space. When the demo parameter is Boolean.TRUE,
 * the action also rewrites the static ExportPiece.formats array in place.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.actions.DocumentAction;

public class PlayPiece extends DocumentAction
{
	static ResourceBundle res = Context.getResources(PlayPiece.class);
	private static final long serialVersionUID = 1L;
	public PlayPiece(DocumentManager context)
	{
		super(context, res.getString("Play"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if ( !(getDocument() instanceof Piece ) )
			return;
		// The Shift bit of the event's modifiers decides withContext.
		boolean withContext = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		((PieceManager)context).togglePlaySelection(withContext, null);
		if ( getParameter("demo", null) == Boolean.TRUE )
		{
			// In demo mode, the first half of the export formats is overwritten
			// with the second half in reverse order.
			for (int i=0; i < ExportPiece.formats.length/2; ++i)
			{
				ExportPiece.formats[i] = 
					ExportPiece.formats[ExportPiece.formats.length - i - 1];
			}
		}
	}

	public Object getValue(String key)
	{
		if ( key == ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
					getAcceleratorMask());
		return super.getValue(key);
	}

}
