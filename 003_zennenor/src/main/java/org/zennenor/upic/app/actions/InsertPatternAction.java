/*
 * Inserts a new pattern instance into the current selection context, using the pattern chosen in
 * the pattern tree. actionPerformed checks the context and turns the selected tree path into a
 * full name. It then hands off to the static insertPattern, which callers can also invoke directly
 * with a name. The paste is wrapped in one compound undo edit. Status level 2 reports that no
 * pattern is chosen, and level 1 reports the added name.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.selection.BeanSelection;

/**
 *	Insert a SoundInstance2 linked to a Pattern
 */
public class InsertPatternAction extends ViewAction
{
	public InsertPatternAction(WorkspaceController wc)
	{
		super(wc, messages.getString("Insert Pattern"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Returns silently when the view has no usable document; the cast to LevelConverter below
		// relies on this check.
		if (isValidContext() == null)
			return;
			
		LevelConverter server = (LevelConverter) context;
		
		TreePath tp = server.getSelectedPatternPath();
		
		// A null path or a null last component means nothing is chosen in the pattern tree, so the
		// user gets a prompt instead.
		if (tp == null || tp.getLastPathComponent() == null)
		{
			server.setStatus(2, 
				messages.getString("Select a pattern to replace the selection with."));
			return;
		}
		
	  	String fullName = Piece.pathToFullName(tp);
	  	
	  	insertPattern(server, fullName);
	}

	public Object getValue(String key)
	{
		if (Action.ACCELERATOR_KEY == key)
		{
	  	   	KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_I, getAcceleratorMask());
			return ks;
		}
		else
			return super.getValue(key);
	}
	
	public static void insertPattern(LevelConverter server, String fullName)
	{
		// The value held by the selection is the context the new instance is created in and then
		// initialised from.
		ContextProvider context =
			(ContextProvider)((BeanSelection)server.getSelection()).getValue();
		
		SoundInstance2 instance = new SoundInstance2(context, fullName);

		instance.initModel(context);
		
		// Wrapping the paste means a single undo removes the inserted instance.
		server.getUndoManager().beginCompoundEdit(messages.getString("Insert Pattern"));
		server.getSelection().pasteItem(instance);
		server.getUndoManager().endCompoundEdit();

		server.setStatus(1, 
			messages.getString("added ") + fullName);
	}

	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(InsertPatternAction.class);
}
