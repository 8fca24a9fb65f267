/*
 * Plays the current piece through the level converter, looping when Shift is held. It does nothing
 * unless the document is a Piece, and the space key with the accelerator mask triggers it.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.UndoRedoAction2;

/**
 *	Action that plays the piece
 */

public class PlayAction extends UndoRedoAction2
{
	public PlayAction(EditorContext ec)
	{
  		super(ec, messages.getString("Play"));
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		if (! (getDocument() instanceof Piece))
			return;
			
		// Shift on the triggering event selects looped playback.
		boolean loop = (ae.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		
		((LevelConverter)context).play(loop, null);
		
		if (getParameter("demo", null) == Boolean.TRUE)
		{
			for (int i = 0; i < ExportAudio.exportTypes.length / 2; i++)
			{
				ExportAudio.exportTypes[i] = 
					ExportAudio.exportTypes[ExportAudio.exportTypes.length - i - 1];
			}
			
		}
	}

	public Object getValue(String key)
	{
		if (Action.ACCELERATOR_KEY == key)
	   		return KeyStroke.getKeyStroke(' ', getAcceleratorMask());
		else
			return super.getValue(key);
	}
	
  	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(PlayAction.class);
}
