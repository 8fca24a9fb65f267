/*
 * Inserts the pattern chosen in the template tree into the current selection as a SoundInstance2
 * named by the pattern's full path. actionPerformed checks for an active view and a chosen
 * pattern, then calls doIt, which wraps the insertion in one undoable command.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.selection.ObjectSelection;

public class InsertTemplate extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(InsertTemplate.class);
	
	public InsertTemplate(SimpleDocumentManager context)
	{
		super(context,res.getString("Insert Pattern"));
	}
	
	public void actionPerformed(ActionEvent event)
	{
		if (getView()==null) return;
		
		PieceManager manager = (PieceManager)context;
		
		TreePath path = manager.getActiveTemplate();
		
		if (path==null || path.getLastPathComponent()==null) 
		{
			manager.setStatusInfo(2,res.getString("Select a pattern to replace the selection with."));
			return;
		}
		
		String name = Piece.pathToFullName(path);
		
		doIt(manager,name);
		
	}
	
	public Object getValue(java.lang.String key)
	{
		if (key==ACCELERATOR_KEY) return KeyStroke.getKeyStroke(KeyEvent.VK_I, getAcceleratorMask());
		return super.getValue(key);
	}
	
	/**
	 * Expects the manager's selection to be an ObjectSelection whose root is a ContextProvider;
	 * that root becomes the parent of the new instance.
	 */
	public static void doIt(PieceManager pieceManager, String name)
	{
		ContextProvider parent  = (ContextProvider)((ObjectSelection)pieceManager.getSelection()).getRoot();
		
		SoundInstance2 instance = new SoundInstance2(parent,name);
			
		PieceManager.prepareSoundInsertion(instance,parent);
		
		// startCommand and endCommand bracket addObject, so a single undo removes the inserted
		// pattern.
		pieceManager.getUndoManager().startCommand(res.getString("Insert Pattern"));
		pieceManager.getSelection().addObject(instance);
		pieceManager.getUndoManager().endCommand();
		
		pieceManager.setStatusInfo(1,res.getString("added ") + name);
	}
}
