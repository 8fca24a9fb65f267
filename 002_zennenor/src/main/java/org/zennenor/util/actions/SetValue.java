package org.zennenor.util.actions;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.ObjectSelection;

/** Sets a value onto the selected items, at the simplest level.
 * The attribute of each selected bean is set to the value returned
 * by getSetValue(), as one undoable command. */
abstract public class SetValue  extends DocumentAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(SetValue.class);

	/**
	 * Bean attribute key written on each selected item. It differs from the display name shown in
	 * the title.
	 */
	String attr;
	
	public SetValue(DocumentManager cont , String key, String attribute) {
		super(cont, MessageFormat.format(res.getString("Set {0}"), attribute ) );
		attr = key;
	}

		/** Returns whether to go ahead with setting the value.
		 * Subclasses may override this to ask the user first. */
	public boolean promptValue() { return true; }


			/** Gets the final set value. If it return null the op is aborted.
			 * This is used for prompts */
	public abstract Object getSetValue(Object item) ;

	public void releaseSetValue() { ; }

	/** Set the value on all selected items. */
	public void actionPerformed(java.awt.event.ActionEvent a) {
		SimpleDocumentManager c = (SimpleDocumentManager)context;
		
		ObjectSelection sel = (ObjectSelection) c.getSelection();
		// Needs at least one selected object, not just selectable ones.
		if ((sel==null) || (sel.getSelectionCount()<=0)) {
			c.setStatusInfo(2, res.getString("Select the objects to assign a value to."));
			return;
		}

		// A false result ends the action before any undo command starts.
		if (!promptValue()) return;

		// run through and change all
		Bean root = sel.getSelectionRoot();
		root.getChildCount();
		List l = root.getChildrenList();
		int changed = 0;
		c.getUndoManager().startCommand((String) getValue(NAME));
		for (int i = 0; i < l.size(); i++) {
			Bean b = (Bean) l.get(i);
			if (!sel.isSelected(b.getValue())) continue;
			// Called for each selected item. A null value stops the loop, and items already set
			// stay changed inside the same undo command.
			Object o = getSetValue(b.getValue());
			if (o==null) break;
			b.setValue(attr, o);
			changed++;
		}
		c.getUndoManager().endCommand();
		// Runs after endCommand so subclasses can drop cached input before the next run.
		releaseSetValue();
		// Reports the number of items actually changed.
		c.setStatusInfo(1, MessageFormat.format(res.getString("{0} objects changed"), changed));
	}



	
}
