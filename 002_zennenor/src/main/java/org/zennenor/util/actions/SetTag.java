/*
 * Adds a tag to, or removes a tag from, each selected object. It edits the "tags" child bean of
 * each selected entry under the selection root rather than the object itself. Every edit is
 * wrapped in one undo command, so a single undo reverts the whole batch. The tag is taken from the
 * "tag" parameter or from an input dialog, and cancelling that dialog aborts the action.
 */
package org.zennenor.util.actions;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.ObjectSelection;

/** Sets a tag on an object. */
public class SetTag extends DocumentAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(SetTag.class);

	boolean set = true;

	public SetTag(DocumentManager cont) {
		this(cont,true);
	}

	public SetTag(DocumentManager cont, boolean s ) {
		super(cont, s?res.getString("Set"):res.getString("Unset"));
		set = s;
	}

	public void actionPerformed(java.awt.event.ActionEvent a) {
		SimpleDocumentManager c = (SimpleDocumentManager)context;
		ObjectSelection sel = (ObjectSelection) c.getSelection();
		if ((sel==null) || (sel.getSelectionSetCount()==0)) {
			c.setStatusInfo(2,res.getString("Select some sounds to set/unset a tag."));
			return;
		}

		// get the user parameter
		String  t = (String)getParameter("tag",String.class);
		if (t==null) t = JOptionPane.showInputDialog(
						getMainWindow(), set?
							res.getString("Enter the tag to set"):
							res.getString("Enter the tag to unset"));
		if (t==null) return;
		// Interning matters because the unset branch compares tags with ==. A tag only matches
		// when it is this same interned instance.
		t = t.trim().intern();

		// run through and change all
		Bean root = sel.getSelectionRoot();
		root.getChildCount();
		List l = root.getChildrenList();
		// Opened after the prompt, so a cancelled prompt leaves no empty undo command.
		c.getUndoManager().startCommand(set?res.getString("Set Tag"):res.getString("Unset Tag"));
		for (int i = 0; i < l.size(); i++) {
			Bean b = (Bean) l.get(i);
			// Children whose value is not selected are skipped.
			if (!sel.isSelected(b.getValue())) continue;
			Taggable o = (Taggable) b.getValue();
			if (!set) {
				// Stays -1 when the object lacks the tag, and then nothing is removed.
				int indx = -1;
				for (int j = 0; j < o.getTagCount(); j++) {
					if (o.getTag(j)==t) {
						indx = j;
						break;
					}
				}
				// The tag is removed by its position, passed as a string; for example, a tag at
				// index 2 becomes key "2".
				if (indx>=0)
					b.getChild("tags").removeValue(String.valueOf(indx));
			} else if (!o.hasTag(t)) {
				b.getChild("tags").addValue("0",t);
			}
		}
		c.getUndoManager().endCommand();
		// The number reported is the selection count, which can include objects that needed no
		// change.
		c.setStatusInfo(1, MessageFormat.format(
			res.getString("{0} objects changed"), sel.getSelectionCount()));
	}

}
