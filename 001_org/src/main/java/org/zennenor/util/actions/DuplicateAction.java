/*
 * Duplicates the selection of a context that must be a Workspace. Each selected item is cloned
 * with BeanNode.cloneBean, and the clones are wrapped by the selection's toTransferable and pasted
 * back through that selection. The paste sits between beginCommand and endCommand, so one undo
 * removes every copy. A missing or empty selection only reports a status message.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionApi;

/**
 * Pastes copies of the selected items, without going through the clipboard, as one undoable
 * edit.
 */
@SuppressWarnings ("serial")
public class DuplicateAction extends DocumentAction
{
    private static ResourceBundle resources = HighCContext.getBundle (DuplicateAction.class);

    public DuplicateAction (DocumentWindow context)
    {
	super (context, resources.getString ("Duplicate"));
    }

    public void actionPerformed (ActionEvent event)
    {
	Workspace workspace = (Workspace) context;
	SelectionApi sm = workspace.getSelection ();
	Collection items;
	// items is assigned only when sm is non-null, so a missing selection and an empty one both end
	// here with a level-2 status.
	if (sm == null || (items = sm.getSelectedItems ()).size () == 0) {
	    workspace.reportStatus (2, resources.getString ("Select the objects to duplicate."));
	    return;
	}
	List clones = new ArrayList ();
	for (Iterator it = items.iterator (); it.hasNext (); )
	    clones.add (BeanNode.cloneBean (it.next ()));
	workspace.getUndoManager ().beginCommand (resources.getString ("Duplicate"));
	sm.paste (sm.toTransferable (clones));
	workspace.getUndoManager ().endCommand ();
	workspace.reportStatus (1, MessageFormat.format (resources.getString ("{0} objects duplicated."), new Integer (clones.size ())));
    }

    // Gives D with the menu shortcut mask as accelerator; every other key uses the superclass
    // value.
    public Object getValue (String key)
    {
	if (key == ACCELERATOR_KEY)
	    return KeyStroke.getKeyStroke (KeyEvent.VK_D, getAcceleratorMask ());
	return super.getValue (key);
    }
}
