/*
 * Selects or deselects the objects that carry a tag the user names. The tag comes from the "tag"
 * parameter or, failing that, from an input dialog. The objects in the selection set are then
 * walked inside one startChanges/endChanges block. Unlike SelectAction, objects without the tag
 * keep their current state.
 */
package org.zennenor.util.actions;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.ObjectSelection;

/** Select objects based on a tag */
public class SelectTagged extends DocumentAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(SelectTagged.class);
	
	/**
	 * True adds tagged objects to the selection; false removes them.
	 */
	boolean select = true;
	
	public SelectTagged(DocumentManager cont) {
		this(cont,true);
	}
	
	public SelectTagged(DocumentManager cont, boolean selnd) {
		super(cont, (selnd?res.getString("Select"):res.getString("Deselect")) ) ;
		select = selnd;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent a) {
		SimpleDocumentManager c = (SimpleDocumentManager)context;
		ObjectSelection sel = (ObjectSelection) c.getSelection();
		if ((sel==null) || (sel.getSelectionSetCount()==0)) {
			c.setStatusInfo(2,res.getString("No objects to select"));
			return;
		}

		// get the user parameter
		String  t = (String)getParameter("tag",String.class);
		// A dialog is shown only when no "tag" parameter was given.
		if (t==null) t = JOptionPane.showInputDialog(
						getMainWindow(), select?
							res.getString("Enter the tag to select"):
							res.getString("Enter the tag to deselect"));
		// A cancelled dialog returns null, which ends the action with no change.
		if (t==null) return;
		// Surrounding spaces are removed, so " drums " and "drums" name the same tag.
		t = t.trim().intern();

		// run through and change all
		sel.startChanges();
		for (Taggable o : ((Collection<Taggable>)sel.selectionSet())) {
			if (o==null) continue;
			if (select) {
				// In select mode a tagged object is added only if it is also selectable.
				if (o.hasTag(t) && sel.isSelectable(o))
					sel.setSelected(o, true);
			} else if (o.hasTag(t)) sel.setSelected(o,false);
		}
		sel.endChanges();

		// The count shown is the whole selection afterwards, not just the objects changed here.
		setStatusInfo(1,MessageFormat.format(res.getString("Selected {0} objects"),sel.getSelectionCount()));

	}

}
