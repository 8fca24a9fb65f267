/*
 * Copies the workspace selection to the clipboard. Each selected object is passed through
 * BeanNode.cloneBean, and the list of results is wrapped by the selection's toTransferable and
 * handed to the workspace clipboard. Every outcome ends in a status report. The accelerator is C
 * combined with the platform menu mask.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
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

@SuppressWarnings("serial")
public
class CopyAction extends DocumentAction
{
    private static
    ResourceBundle resources =
	HighCContext.getBundle (CopyAction.class);

    public
    CopyAction (DocumentWindow window)
    {
	super (window, resources.getString ("Copy"));
    }

    public
    void actionPerformed (ActionEvent actionEvent)
    {
	    // The context must be a Workspace, or this cast throws.
	    Workspace workspace = (Workspace) context;
 	    SelectionApi sm = workspace.getSelection ();

            // An empty item set reports "No objects to select.", while items with none selected
            // report the prompt below.
            if (sm != null && sm.getItemCount() != 0) {
                Collection<Object> items = sm.getSelectedItems();

                if (items.size() == 0) {
                    workspace.reportStatus
                        (2,
                        resources.getString
                            ("Select the objects to copy."));

                    return;
                }

		// The clipboard receives the results of cloneBean, not the selected objects themselves.
		List<Object> clones = new ArrayList<Object> ();
		Iterator<Object> it = items.iterator();
		while (it.hasNext()) {
		    Object obj = it.next ();
		    Object clone = BeanNode.cloneBean (obj);
		    clones.add (clone);
		}

                workspace.setClipboardContents
                    (sm.toTransferable (clones));

                // The count comes from the selected items, so three selected objects give "3
                // objects copied" through the {0} placeholder.
                workspace.reportStatus
                    (1,
                    MessageFormat.format
                        (resources.getString ("{0} objects copied"),
                        new Integer (items.size())));

            } else {
                workspace.reportStatus
                    (2,
                    resources.getString ("No objects to select."));
            }
    }

    public
    Object getValue (String key)
    {
        // Only the accelerator is replaced here; every other key falls through to DocumentAction.
        if (key == ACCELERATOR_KEY) {
	    KeyStroke accelerator =
               KeyStroke.getKeyStroke
                    (java.awt.event.KeyEvent.VK_C, getAcceleratorMask());
	
	    return accelerator;
        }

        return super.getValue (key);
    }
}
