package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionModel;

/**
* Base class for actions that change the selection of the elements according
* to whether they match a value computed by the subclass.
*/
@SuppressWarnings("serial")
public abstract
class ToggleSelectionAction extends DocumentAction
{
    private static
    ResourceBundle resources =
	HighCContext.getBundle (ToggleSelectionAction.class);

    protected
    ToggleSelectionAction (DocumentWindow window, String name)
    {
	super (window, name);
    }

    /**
    * Return the value the elements are compared with; <code>null</code>
    * aborts the action.
    */
    protected abstract
    Object computeTarget ();

    /**
    * Check wether the given object should be selected (indicated by a
    * <code>true</code> value returned).
    */
    protected abstract
    boolean matches (Object toCompare, Object obj);

    /**
    * Return the key for the accelerator.
    */
    protected abstract
    char acceleratorKey();

    /**
     * Every item is compared with the target, not just the selected ones. A null target leaves the
     * selection untouched and reports nothing.
     */
    public
    void actionPerformed (ActionEvent e)
    {
	Object obj = computeTarget ();

	if (obj == null)
	    return;

	SelectionModel sm =
	    (SelectionModel) ((Workspace) context).getSelection ();

	// All setSelected calls happen between beginUpdate and endUpdate; any early exit from the loop
	// must still reach endUpdate.
	sm.beginUpdate();

        for (Iterator<Object> it = sm.getItems2().iterator(); it.hasNext();) {
            Object item = it.next();
            boolean equal = matches (item, obj);
            boolean wasOn = (sm.isSelected (item));

            // A matching item that is not yet selected is turned on; a matching item already
            // selected is left alone.
            if (equal && !wasOn) {// turn it on
                sm.setSelected (item, true);

            } else if (wasOn && !equal) {
                sm.setSelected (item, false);
            }
	}
	// The reported count is the whole selection after the update, including items that were
	// selected before.
	sm.endUpdate();

	((Workspace) context).reportStatus (1,
	    MessageFormat.format (resources.getString
				    ("Selected {0} objects"),
				    new Integer (sm.getSelectedCount())));
    }

    public
    Object getValue (String key)
    {
	// The accelerator is the subclass key with Shift added to the platform mask, e.g.
	// acceleratorKey 'A' gives mask+Shift+A. ACCELERATOR_KEY is matched by identity.
	if (key == ACCELERATOR_KEY) {
	    int modifiers = getAcceleratorMask() | InputEvent.SHIFT_DOWN_MASK;

	    return KeyStroke.getKeyStroke (acceleratorKey(), modifiers);

	} else {
	    return super.getValue (key);
	}
    }
}
