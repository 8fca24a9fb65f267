/*
 * Adds each item that the workspace selection reports as selectable to the current selection, and
 * uses A with the accelerator mask as its shortcut.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;

/**
 * Selects every selectable item.
 */
@SuppressWarnings ("serial")
public class SelectAllAction extends DocumentAction
{
    private static ResourceBundle resources = HighCContext.getBundle (SelectAllAction.class);

    public SelectAllAction (DocumentWindow context)
    {
	super (context, resources.getString ("Select All"));
    }

    public void actionPerformed (ActionEvent event)
    {
	SelectionApi sm = ((Workspace) context).getSelection ();
	// Without a selection the action does nothing and reports no status. Items that are already
	// selected are passed along with the rest.
	if (sm != null)
	    sm.addToSelection (sm.getSelectableItems ());
    }

    public Object getValue (String key)
    {
	if (key == ACCELERATOR_KEY)
	    return KeyStroke.getKeyStroke (KeyEvent.VK_A, getAcceleratorMask ());
	return super.getValue (key);
    }
}
