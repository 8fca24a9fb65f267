/*
 * Pastes the workspace's clipboard contents through its selection, wrapped in one undo command,
 * and uses V with the accelerator mask as its shortcut.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.BeanTransferable;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;

/**
 * Pastes the clipboard contents into the selection's items as one undoable edit.
 */
@SuppressWarnings ("serial")
public class PasteAction extends DocumentAction
{
    private static ResourceBundle resources = HighCContext.getBundle (PasteAction.class);

    public PasteAction (DocumentWindow context)
    {
	super (context, resources.getString ("Paste"));
    }

    public void actionPerformed (ActionEvent event)
    {
	Workspace workspace = (Workspace) context;
	SelectionApi sm = workspace.getSelection ();
	BeanTransferable contents = workspace.getClipboardContents ();
	// Either missing value stops the paste with a level 2 status message, before any undo command
	// is opened.
	if (sm == null || contents == null) {
	    workspace.reportStatus (2, resources.getString ("No objects to paste."));
	    return;
	}
	// beginCommand and endCommand bracket the paste, so the changes it makes are grouped under the
	// "Paste" name for undo.
	workspace.getUndoManager ().beginCommand (resources.getString ("Paste"));
	sm.paste (contents);
	workspace.getUndoManager ().endCommand ();
    }

    public Object getValue (String key)
    {
	if (key == ACCELERATOR_KEY)
	    return KeyStroke.getKeyStroke (KeyEvent.VK_V, getAcceleratorMask ());
	return super.getValue (key);
    }
}
