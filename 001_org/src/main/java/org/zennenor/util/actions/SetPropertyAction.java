package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionModel;

/**
* An action to set a bean property of all selected objects to a new value.
* See {@link #computeValue computeValue()} for additional information.
*/
@SuppressWarnings("serial")
public
abstract class SetPropertyAction extends DocumentAction
{
    private static
    ResourceBundle resources =
	HighCContext.getBundle (SetPropertyAction.class);

    private String propertyName;

    /**
     * The label is the localized "Set {0}" pattern with the display name filled in. propertyName
     * is the bean property written on each selected object.
     */
    public
    SetPropertyAction (DocumentWindow window, String propertyName, String name)
    {
	super (window, MessageFormat.format (resources.getString ("Set {0}"),
						name));

	this.propertyName = propertyName;
    }

    /**
     * Subclasses return false to make activation do nothing when there is a selection.
     */
    public
    boolean canAssign ()
    {
	return true;
    }

    /**
    * Compute the new value, which will be assigned to the property of all
    * selected objects. Returning <code>null</code> means to abort the
    * assignment of new values.
    */
    public abstract
    Object computeValue (Object input);

    /**
    * Called after the value has been assigned to one or more objects.
    */
    public
    void onAssigned ()
    {
    }

    /**
    * Called when the Action is activated.
    */
    public
    void actionPerformed (ActionEvent event)
    {
	Workspace workspace = (Workspace) context;
	SelectionModel sm
	    = (SelectionModel) workspace.getSelection ();

	// A missing selection model or an empty selection only reports a status message. Nothing is
	// computed or assigned.
	if (sm == null || sm.getSelectedCount () <= 0) {
	    workspace.reportStatus
		(2,
		 resources.getString
		    ("Select the objects to assign a value to."));

	} else if (canAssign ()) {
	    BeanNode root = sm.getSelectable ();
	    root.getChildCount ();
	    List rootObjects = root.getChildren ();

	    // All assignments go into one undo edit named after this action, so a single undo reverts
	    // every object changed by this activation.
	    int changed = 0;
	    workspace.getUndoManager().beginCommand ((String) getValue (NAME));
	    for (int ii = 0; ii < rootObjects.size (); ii++) {
		BeanNode node = (BeanNode) rootObjects.get (ii);

		// Only direct children of the selectable root are visited. Selected objects deeper in the
		// tree are not assigned here.
		if (sm.isSelected (node.getValue ())) {
		    Object value = computeValue (node.getValue ());

		    // A null from computeValue stops the loop. Objects already assigned keep their new
		    // value, and the edit is still closed below.
		    if (value == null) {
			break;
		    }
		    node.setProperty (propertyName, value);
		    changed++;
		}
	    }
	    workspace.getUndoManager().endCommand ();

	    if (changed > 0) {
		onAssigned ();
	    }
	    workspace.reportStatus
		(1, MessageFormat.format
		    (resources.getString ("{0} objects changed"),
		     new Integer (changed)));
	}
    }
}
