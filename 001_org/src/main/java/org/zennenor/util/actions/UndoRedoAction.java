/*
 * Runs undo or redo on the window's DocumentUndoManager. The constructor registers the action with
 * that manager, and every run ends by having the manager refresh the actions.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;

/**
 * Edit > Undo, or Edit > Redo, on the undo manager of the window, which keeps the action's name
 * and enabled state up to date.
 */
@SuppressWarnings ("serial")
public class UndoRedoAction extends DocumentAction
{
    private static ResourceBundle resources = HighCContext.getBundle (UndoRedoAction.class);
    private boolean redo;

    public UndoRedoAction (DocumentWindow context, boolean redo)
    {
	super (context, redo ? resources.getString ("Redo") : resources.getString ("Undo"));
	this.redo = redo;
	// Starts disabled, and only later changes through the manager it is registered with below.
	setEnabled (false);
	if (redo)
	    context.getUndoManager ().setRedoAction (this);
	else
	    context.getUndoManager ().setUndoAction (this);
    }

    public void actionPerformed (ActionEvent e)
    {
	DocumentUndoManager um = ((DocumentWindow) context).getUndoManager ();
	try {
	    // The can-check makes a run with nothing to undo or redo do nothing, and an exception from
	    // the manager is printed, not rethrown.
	    if (redo && um.canRedo ())
		um.redo ();
	    else if (!redo && um.canUndo ())
		um.undo ();
	} catch (Exception ex) {
	    System.err.println (resources.getString ("Undo or Redo failed."));
	    ex.printStackTrace ();
	}
	// Runs after a failure too, so the actions are refreshed either way.
	um.updateActions (null);
    }

    public Object getValue (String key)
    {
	// Redo adds Shift, so it is Z with the mask plus SHIFT_MASK, while undo is Z with the mask
	// alone.
	if (key == ACCELERATOR_KEY)
	    return KeyStroke.getKeyStroke (KeyEvent.VK_Z, getAcceleratorMask () | (redo ? InputEvent.SHIFT_MASK : 0));
	return super.getValue (key);
    }
}
